package com.lormevio.accounting.query;

import android.content.Context;

import com.lormevio.accounting.db.BooksType;
import com.lormevio.accounting.db.DBHelper;
import com.lormevio.accounting.db.User;

import java.sql.SQLException;
import java.util.List;

/**
 * Emits every row of the user with iversion above the given value, deleted rows included, so that
 * sync also sends deletions.
 */
class BooksTypeSyncQuery implements c.bi.a_2<List<BooksType>>{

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
    public void call(c.cy<? super List<BooksType>> subscriber) {
        query(subscriber);
    }

    public void query(c.cy<? super List<BooksType>> subscriber) {
        List<BooksType> booksTypes;

        DBHelper dbHelper = DBHelper.getInstance(context);

        try {
            com.a.a.g.k<BooksType, String> booksTypeDao = dbHelper.getBooksTypeDao().c();

            booksTypeDao.p()
                    .a("cuserid", user)
                    .a()
                    .c("iversion", version);

            booksTypes = booksTypeDao.h();

            subscriber.onNext(booksTypes);
            subscriber.onCompleted();
        } catch (SQLException e) {

            repository.logger.d("getSyncBooksType failed", e);
            subscriber.onError(e);
        }
    }
}
