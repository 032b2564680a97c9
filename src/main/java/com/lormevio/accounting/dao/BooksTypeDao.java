package com.lormevio.accounting.dao;

import android.content.Context;

import c.bi;

import com.lormevio.accounting.db.BooksType;
import com.lormevio.accounting.db.User;

import java.sql.SQLException;
import java.util.List;

/**
 * Access to BooksType rows per user, including time-based and batch queries.
 */
public interface BooksTypeDao {

    bi<Integer> insert(Context context,BooksType booksType);

    bi<List<BooksType>> getByUser(Context context,User user);

    bi<List<BooksType>> getByUserAndTime(Context context,User user,long time);

    bi<Integer> insertAll(final Context mContext,final User user,final List<BooksType> typeList);

    bi<BooksType> getByName(Context context, String booksName);

    /**
     * Checks the given list against the window from start to end and returns the answer directly.
     */
    boolean checkOverlap(Context context, List<BooksType> typeList,long start,long end);

    int countByUser(final Context context, final User user) throws SQLException;

    bi<Integer> update(Context context, BooksType booksType);

}
