/*
 * Saves the list order of a user's books types under a version taken from the sync time. It
 * computes version plus one and a single timestamp, then runs BooksTypeOrderTask in one
 * transaction while holding the BooksType.class lock, so the renumbering commits or rolls back as
 * a whole. On success it emits the size of the parent's list, which includes any entry the task
 * skips, and completes; a SQLException goes to onError.
 */
package com.lormevio.accounting.query;

import com.lormevio.accounting.db.BooksType;
import com.lormevio.accounting.db.DBHelper;

import java.sql.SQLException;
import java.util.Date;

class BooksTypeOrderSaver implements rx.Observable.OnSubscribe<Integer> {

    final Long version;

    final BooksTypeSyncSaver parent;

    BooksTypeOrderSaver(BooksTypeSyncSaver parent, Long version){
        this.parent =parent;
        this.version = version;
    }

    @Override
    public void call(rx.Subscriber<? super Integer> subscriber) {
        save(subscriber);
    }

    public void save(rx.Subscriber<? super Integer> subscriber){
        long newVersion = version + 1;
        Date syncTime = new Date();
        DBHelper dbHelper = DBHelper.getInstance(parent.context);

        try {
            com.j256.ormlite.dao.Dao<BooksType, String> booksTypeDao = dbHelper.getBooksTypeDao();

            synchronized (BooksType.class) {
                com.j256.ormlite.misc.TransactionManager.callInTransaction(dbHelper.getConnectionSource(), new BooksTypeOrderTask(this, newVersion, syncTime, booksTypeDao));
            }

            subscriber.onNext(parent.list.size());

            subscriber.onCompleted();
        } catch (SQLException e) {
            subscriber.onError(e);
        }
    }
}
