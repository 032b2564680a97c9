/*
 * Soft-deletes a books type. It sets operation type 2, the current time and the given version plus
 * one, then updates the row by id instead of removing it. The count of rows changed, 1 when the
 * row exists and 0 otherwise, is emitted as a single value. Stamping and writing happen under the
 * BooksType.class lock shared with the other books writers, and a SQLException is rethrown
 * unchecked.
 */
package com.lormevio.accounting.query;

import android.content.Context;

import com.lormevio.accounting.db.BooksType;
import com.lormevio.accounting.db.DBHelper;

import java.sql.SQLException;
import java.util.Date;

class BooksTypeDelete implements rx.functions.Func1<Long, rx.Observable<Integer>> {

    final Context context;
    final BooksType type;

    final BooksTypeRepository repository;

    BooksTypeDelete(BooksTypeRepository repository, Context context, BooksType type){
        this.repository = repository;
        this.context = context;
        this.type = type;
    }

    @Override
    public rx.Observable<Integer> call(Long version) {
        return delete(version);
    }

    public rx.Observable<Integer> delete(Long version){
        DBHelper dbHelper = DBHelper.getInstance(context);

        try {
            com.j256.ormlite.dao.Dao<BooksType, String> booksTypeDao = dbHelper.getBooksTypeDao();

            synchronized (BooksType.class) {
                type.setOperationType(2);
                type.setUpdateTime(new Date());
                type.setVersion(version + 1);

                return rx.Observable.just(booksTypeDao.update(type));
            }
        } catch (SQLException e) {

            throw new RuntimeException(e);
        }
    }
}
