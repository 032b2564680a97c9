/*
 * Looks up one books type by its id and emits it once per subscription. queryForId gives null when
 * no row has that id, so a subscriber can receive null through onNext before onCompleted. A
 * SQLException is logged through the repository's logger and passed to onError.
 */
package com.lormevio.accounting.query;

import android.content.Context;

import com.lormevio.accounting.db.BooksType;
import com.lormevio.accounting.db.DBHelper;

import java.sql.SQLException;

class BooksTypeByIdQuery implements rx.Observable.OnSubscribe<BooksType>{

    final Context context;
    final String id;

    final BooksTypeRepository repository;

    BooksTypeByIdQuery(BooksTypeRepository repository, Context context, String id){
        this.repository = repository;
        this.context = context;
        this.id = id;
    }

    @Override
    public void call(rx.Subscriber<? super BooksType> subscriber) {
        query(subscriber);
    }

    public void query(rx.Subscriber<? super BooksType> subscriber) {
        BooksType booksType;

        try {
            DBHelper dbHelper = DBHelper.getInstance(context);
            booksType = (dbHelper.getBooksTypeDao()).queryForId(this.id);

            subscriber.onNext(booksType);
            subscriber.onCompleted();
        } catch (SQLException e) {

            repository.logger.d("getUserBooksTypeById failed!", e);
            subscriber.onError(e);
        }
    }
}
