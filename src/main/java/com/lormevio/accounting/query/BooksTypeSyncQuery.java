/*
 * Emits, once per subscription, all books types of a user whose iversion is strictly above the
 * given version, including rows marked with operation type 2. The repository's getSyncData passes
 * its syncTime argument as that version. The list may be empty, and a SQLException is logged and
 * passed to onError.
 */
package com.lormevio.accounting.query;

import android.content.Context;

import com.lormevio.accounting.db.BooksType;
import com.lormevio.accounting.db.DBHelper;
import com.lormevio.accounting.db.User;

import java.sql.SQLException;
import java.util.List;

class BooksTypeSyncQuery implements rx.Observable.OnSubscribe<List<BooksType>>{

    final Context context;
    final User user;
    final long version;

    final BooksTypeRepository repository;

    BooksTypeSyncQuery(BooksTypeRepository repository, Context context, User user, long version){
        this.repository = repository;
        this.context = context;
        this.user = user;
        this.version = version;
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
                    .gt("iversion", version);

            booksTypes = booksTypeDao.query();

            subscriber.onNext(booksTypes);
            subscriber.onCompleted();
        } catch (SQLException e) {

            repository.logger.d("getSyncBooksType failed", e);
            subscriber.onError(e);
        }
    }
}
