package com.lormevio.accounting.query;

import android.content.Context;

import com.lormevio.accounting.db.BooksType;
import com.lormevio.accounting.db.DBHelper;
import com.lormevio.accounting.db.User;

import java.sql.SQLException;
import java.util.List;

/**
 * Emits the user's books that are not deleted, in ascending iorder.
 */
class BooksTypeListQuery implements c.bi.a_2<List<BooksType>> {

    final Context context;
    final User user;

    final BooksTypeRepository repository;

    BooksTypeListQuery(BooksTypeRepository repository, Context context, User user){
        this.repository = repository;
        this.context = context;
        this.user = user;
    }

    @Override
    public void call(c.cy<? super List<BooksType>> subscriber) {
        query(subscriber);
    }

    public void query(c.cy<? super List<BooksType>> subscriber) {
        List<BooksType> booksTypes;

        DBHelper dbHelper = DBHelper.getInstance(context);

        try {
            com.a.a.g.k<BooksType, String> booksTypeDao = dbHelper.getBooksTypeDao().c();
            // Rows with operatortype 2 are treated as deleted and are left out here.
            booksTypeDao.p()
                    .a("cuserid", user)
                    .a()
                    .g("operatortype", 2);
            // The true flag asks for ascending order, so a book with order 1 comes first.
            booksTypeDao.a("iorder", true);

            booksTypes = booksTypeDao.h();

            subscriber.onNext(booksTypes);
            subscriber.onCompleted();
        } catch (SQLException e) {
            subscriber.onError(e);
        }
    }
}
