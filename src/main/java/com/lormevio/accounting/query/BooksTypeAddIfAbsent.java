package com.lormevio.accounting.query;

import android.content.Context;

import com.lormevio.accounting.db.BooksType;
import com.lormevio.accounting.db.DBHelper;

import java.sql.SQLException;
import java.util.Date;

/**
 * Inserts the book only when its user has no other non-deleted book with the same name; emits 1
 * when inserted and 0 when not.
 */
class BooksTypeAddIfAbsent implements c.d.z<Long, c.bi<Integer>> {

    final Context context;
    final BooksType type;

    final BooksTypeRepository repository;

    BooksTypeAddIfAbsent(BooksTypeRepository repository, Context context, BooksType type){
        this.repository = repository;
        this.context = context;
        this.type = type;
    }

    @Override
    public c.bi<Integer> call(Long version) {
        return addIfAbsent(version);
    }

    public c.bi<Integer> addIfAbsent(Long version){
        DBHelper dbHelper = DBHelper.getInstance(context);

        try {
            com.a.a.b.l<BooksType, String> booksTypeDao = dbHelper.getBooksTypeDao();

            com.a.a.g.k<BooksType, String> query = booksTypeDao.c();

            // 同一用户下已有未删除的同名账本时不再添加
            query.p()
                    .a("cbooksname", type.getName())
                    .g("cbooksid", type.getBooksId())
                    .a("cuserid", type.getUser())
                    .g("operatortype", 2)
                    .a(4);

            // Only one match is needed to treat the name as taken.
            BooksType result = query.j();

            if (result != null) {
                return c.bi.a(0);
            }

            type.setOperationType(1);
            type.setUpdateTime(new Date());
            // The new row carries version + 1 with operation type 1, matching the other writes.
            type.setVersion(version + 1);

            synchronized (BooksType.class) {
                booksTypeDao.g(type);
            }

            return c.bi.a(1);
        } catch (SQLException e) {

            // Wrapped as unchecked because the mapping function cannot throw SQLException.
            throw new RuntimeException(e);
        }
    }
}
