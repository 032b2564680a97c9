/*
 * Emits, once per subscription, a user's books types that are not marked with operation type 2,
 * sorted by iorder. The list may be empty and goes to onNext and then onCompleted. A SQLException
 * goes to onError without being logged, unlike the id and sync queries.
 */
package com.lormevio.accounting.query;

import android.content.Context;

import com.lormevio.accounting.db.BooksType;
import com.lormevio.accounting.db.DBHelper;
import com.lormevio.accounting.db.User;

import java.sql.SQLException;
import java.util.List;

class BooksTypeListQuery implements rx.Observable.OnSubscribe<List<BooksType>> {

    final Context context;
    final User user;

    final BooksTypeRepository repository;

    BooksTypeListQuery(BooksTypeRepository repository, Context context, User user){
        this.repository = repository;
        this.context = context;
        this.user = user;
    }

    @Override
    public void call(rx.Subscriber<? super List<BooksType>> subscriber) {
        query(subscriber);
    }

    public void query(rx.Subscriber<? super List<BooksType>> subscriber) {
        List<BooksType> booksTypes;

        DBHelper dbHelper = DBHelper.getInstance(context);

        try {
            com.j256.ormlite.stmt.QueryBuilder<BooksType, String> booksTypeDao = dbHelper.getBooksTypeDao().queryBuilder();
            booksTypeDao.where()
                    .eq("cuserid", user)
                    .and()
                    .ne("operatortype", 2);
            // true asks for ascending order, so the lowest iorder value comes first.
            booksTypeDao.orderBy("iorder", true);

            booksTypes = booksTypeDao.query();

            subscriber.onNext(booksTypes);
            subscriber.onCompleted();
        } catch (SQLException e) {
            subscriber.onError(e);
        }
    }
}
