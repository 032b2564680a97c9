/*
 * Contract for BooksType rows per user: save, load, sync, bulk insert, lookup by name, restore and
 * delete. Only restoreBooksTypes and dropUserData return plain values. DaoProvider creates
 * BooksTypeRepository for it with the shared UserDataDao.
 */
package com.lormevio.accounting.dao;

import android.content.Context;

import rx.Observable;

import com.lormevio.accounting.db.BooksType;
import com.lormevio.accounting.db.User;

import java.sql.SQLException;
import java.util.List;

public interface BooksTypeDao {

    Observable<Integer> saveBooksType(Context context,BooksType booksType);

    Observable<List<BooksType>> loadBooksTypes(Context context,User user);

    Observable<List<BooksType>> getUserBooksTypes(Context context,User user);

    Observable<List<BooksType>> getSyncData(Context context,User user,long time);

    Observable<Integer> insertAll(final Context mContext,final User user,final List<BooksType> typeList);

    /**
     * The lookup is by name alone, with no User parameter.
     */
    Observable<BooksType> getByName(Context context, String booksName);

    /**
     * The result comes back directly, bounded by start and end given as longs.
     */
    boolean restoreBooksTypes(Context context, List<BooksType> typeList,long start,long end);

    /**
     * Like the other dropUserData methods, this returns an int directly and can throw
     * SQLException.
     */
    int dropUserData(final Context context, final User user) throws SQLException;

    Observable<Integer> deleteBooksType(Context context, BooksType booksType);

}
