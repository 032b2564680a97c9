package com.lormevio.accounting.dao;

import android.content.Context;

import c.bi;

import com.lormevio.accounting.db.FundAccount;
import com.lormevio.accounting.db.User;

import java.sql.SQLException;
import java.util.List;

/**
 * Access to FundAccount rows. getByName and findByName both take a user and a name.
 */
public interface FundAccountDao {

    bi<FundAccount> getFirst(final Context mContext);

    bi<Integer> insert(Context mContext,FundAccount fundAccount);

    bi<List<FundAccount>> getByUser(Context mContext,User user);

    bi<List<FundAccount>> getByUserAndTime(Context context,User user,long time);

    bi<FundAccount> getByName(Context mContext,User user,String name);

    bi<Integer> insertAll(Context context,List<FundAccount> fundAccounts);

    /**
     * Returns the answer directly for the given accounts and time window.
     */
    boolean checkOverlap(final Context context, List<FundAccount> items,long starttime,long endtime);

    int countByUser(final Context context, final User user) throws SQLException;

    bi<List<FundAccount>> getAll(Context mContext);

    /**
     * The result is a Boolean, not a row count as in the other update calls.
     */
    bi<Boolean> update(Context mContext, FundAccount account);

    bi<FundAccount> findByName(Context mContext, User user, String fundName);
}
