/*
 * Contract for Budget rows. It covers inserts, enabling or updating budgets for a date, totals,
 * lookups by books type and name, and spend reports built from TitledCountData. Budget arguments
 * marked @NonNull must not be null. restoreBudgets and dropUserData return directly; the rest
 * return Observables.
 */
package com.lormevio.accounting.dao;

import android.content.Context;
import android.support.annotation.NonNull;

import rx.Observable;

import com.lormevio.accounting.data.BudgetSpendData;
import com.lormevio.accounting.data.TitledCountData;
import com.lormevio.accounting.db.BooksType;
import com.lormevio.accounting.db.Budget;
import com.lormevio.accounting.db.User;

import java.sql.SQLException;
import java.util.Date;
import java.util.List;

public interface BudgetDao {

    Observable<Integer> insert(Context mContext,@NonNull Budget budget);

    Observable<Integer> insertForDate(Context mContext,Budget budget,@NonNull Date date);

    Observable<Integer> updateBudgets(Context context,Budget budget,@NonNull Date date,boolean enabled);

    /**
     * Totals come back as a double array whose slot layout is set by the implementation.
     */
    Observable<double[]> getTotals(Context mContext,User user);

    Observable<List<Budget>> getSyncData(Context mContext,User user,long time);

    Observable<List<Budget>> getBooksBudgets(Context context,User user,BooksType booksType);

    Observable<Budget> getByName(Context context, @NonNull User user, @NonNull String name);

    /**
     * The countList has the same element type that getSpendNames emits, so its output can be
     * passed straight in.
     */
    Observable<List<BudgetSpendData>> getSpendData(Context context,User user,List<TitledCountData> countList);

    /**
     * This takes a books name and an isType flag, with no User parameter.
     */
    Observable<List<Budget>> getAdjacentBudget(Context context,String booksName,boolean isType);


    boolean restoreBudgets(Context context, List<Budget> budgets,long starttime,long endtime);

    /**
     * Returns directly and can throw SQLException, unlike the Observable-returning calls.
     */
    int dropUserData(Context context, User user) throws SQLException;


    Observable<Integer> updateByName(Context context, @NonNull User user, String oldName);

    Observable<List<TitledCountData>> getSpendNames(Context mContext, User user);

    Observable<Integer> deleteByName(Context mContext, @NonNull User user, String name);

    /**
     * This returns the spend data for a single named budget, unlike getSpendData, which returns a
     * list.
     */
    Observable<BudgetSpendData> getBudgetSpendData(final Context mContext,final User user, String name);
}
