/*
 * Adds a books type under a version from the sync-time stream unless the same user already has
 * another live one with that name. If a match exists it emits 0 and writes nothing. Otherwise it
 * sets operation type 1, the current time and version plus one, inserts or overwrites the row by
 * id and emits 1. A SQLException is rethrown unchecked, which RxJava turns into onError in the
 * flatMap chain.
 */
package com.lormevio.accounting.query;

import android.content.Context;

import com.lormevio.accounting.db.BooksType;
import com.lormevio.accounting.db.DBHelper;

import java.sql.SQLException;
import java.util.Date;

class BooksTypeAddIfAbsent implements rx.functions.Func1<Long, rx.Observable<Integer>> {

    final Context context;
    final BooksType type;

    final BooksTypeRepository repository;

    BooksTypeAddIfAbsent(BooksTypeRepository repository, Context context, BooksType type){
        this.repository = repository;
        this.context = context;
        this.type = type;
    }

    @Override
    public rx.Observable<Integer> call(Long version) {
        return addIfAbsent(version);
    }

    public rx.Observable<Integer> addIfAbsent(Long version){
        DBHelper dbHelper = DBHelper.getInstance(context);

        try {
            com.j256.ormlite.dao.Dao<BooksType, String> booksTypeDao = dbHelper.getBooksTypeDao();

            com.j256.ormlite.stmt.QueryBuilder<BooksType, String> query = booksTypeDao.queryBuilder();

            // 同一用户下已有未删除的同名账本时不再添加
            query.where()
                    .eq("cbooksname", type.getName())
                    .ne("cbooksid", type.getBooksId())
                    .eq("cuserid", type.getUser())
                    .ne("operatortype", 2)
                    .and(4);

            // The ne on the books id stops the row being saved from matching itself, so re-saving
            // a type under its unchanged name is written again; and(4) joins the four clauses
            // above with AND.
            BooksType result = query.queryForFirst();

            if (result != null) {
                return rx.Observable.just(0);
            }

            type.setOperationType(1);
            type.setUpdateTime(new Date());
            // For example, a sync time of 41 stores the row with version 42.
            type.setVersion(version + 1);

            // The write holds the BooksType.class lock, the same lock taken by delete, order save
            // and merge, so within this process it cannot interleave with them.
            synchronized (BooksType.class) {
                booksTypeDao.createOrUpdate(type);
            }

            return rx.Observable.just(1);
        } catch (SQLException e) {

            throw new RuntimeException(e);
        }
    }
}
