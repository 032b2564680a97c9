/*
 * Contract for FundAccount rows: single and list lookups, sync and type queries, inserts, deletes,
 * ordering, a validity check, restore and per-user drop. restoreFundAccounts and dropUserData
 * return directly; the rest return Observables. DaoProvider builds FundAccountService for it with
 * the shared UserDataDao.
 */
package com.lormevio.accounting.dao;

import android.content.Context;

import rx.Observable;

import com.lormevio.accounting.db.FundAccount;
import com.lormevio.accounting.db.User;

import java.sql.SQLException;
import java.util.List;

/**
 * Access to FundAccount rows. getFundAccount and findFundAccount take a user and an id; findByName takes a user and a name.
 */
public interface FundAccountDao {

    /**
     * getFirst takes only a context, with no user filter.
     */
    Observable<FundAccount> getFirst(final Context mContext);

    Observable<Integer> deleteFundAccount(Context mContext,FundAccount fundAccount);

    Observable<Integer> insert(Context mContext,FundAccount fundAccount);

    Observable<List<FundAccount>> getFundAccounts(Context mContext,User user);

    Observable<List<FundAccount>> getFundAccountByUser(Context mContext,User user);

    Observable<List<FundAccount>> getSyncData(Context context,User user,long time);

    /**
     * The string parameter here is a name, so getFundAccount and findByName both look up by user
     * and name.
     */
    Observable<FundAccount> getFundAccount(Context mContext,User user,String name);

    /**
     * findFundAccount is the lookup by user and fund id.
     */
    Observable<FundAccount> findFundAccount(Context mContext,User user,String fundId);

    /**
     * The new order is given as the list of accounts passed in.
     */
    Observable<Integer> updateFundAccountsOrder(Context context,List<FundAccount> fundAccounts);

    /**
     * This returns a boolean directly and is bounded by start and end times as longs.
     */
    boolean restoreFundAccounts(final Context context, List<FundAccount> items,long starttime,long endtime);

    int dropUserData(final Context context, final User user) throws SQLException;

    Observable<List<FundAccount>> getFundAccountTypes(Context mContext);

    /**
     * The check yields an Observable Boolean for the given account.
     */
    Observable<Boolean> checkAccount(Context mContext, FundAccount account);

    Observable<FundAccount> findByName(Context mContext, User user, String fundName);
}
