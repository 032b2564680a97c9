package com.lormevio.accounting.dao;

import android.content.Context;
import android.support.annotation.z;

import c.bi;

import com.lormevio.accounting.data.BudgetSpendData;
import com.lormevio.accounting.data.TitledCountData;
import com.lormevio.accounting.db.BooksType;
import com.lormevio.accounting.db.Budget;
import com.lormevio.accounting.db.User;

import java.sql.SQLException;
import java.util.Date;
import java.util.List;

/**
 * Access to budgets per user and books type. Parameters marked z are handled as required.
 */
public interface BudgetDao {

    bi<Integer> insert(Context mContext,@z Budget budget);

    bi<Integer> insertForDate(Context mContext,Budget budget,@z Date date);

    /**
     * Insert variant for a given date with an extra enabled switch, alongside insert and
     * insertForDate.
     */
    bi<Integer> insertWithRollover(Context context,Budget budget,@z Date date,boolean enabled);

    /**
     * Totals come back as a raw double array, so callers rely on index positions.
     */
    bi<double[]> getTotals(Context mContext,User user);

    bi<List<Budget>> getByUserAndTime(Context mContext,User user,long time);

    bi<List<Budget>> getByBooksType(Context context,User user,BooksType booksType);

    bi<Budget> getByName(Context context, @z User user, @z String name);

    bi<List<BudgetSpendData>> getSpendData(Context context,User user,List<TitledCountData> countList);

    bi<List<Budget>> getByBooksName(Context context,String booksName,boolean isType);


    boolean checkOverlap(Context context, List<Budget> budgets,long starttime,long endtime);

    /**
     * Returns directly and can throw SQLException, unlike the bi-returning calls.
     */
    int countByUser(Context context, User user) throws SQLException;


    bi<Integer> updateByName(Context context, @z User user, String oldName);

    bi<List<TitledCountData>> getSpendNames(Context mContext, User user);

    bi<Integer> deleteByName(Context mContext, @z User user, String name);

    bi<BudgetSpendData> getSpendDataByName(final Context mContext,final User user, String name);
}
