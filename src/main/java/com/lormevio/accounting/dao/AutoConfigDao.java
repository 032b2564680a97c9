package com.lormevio.accounting.dao;

import android.content.Context;

import c.bi;

import com.lormevio.accounting.db.AutoConfig;
import com.lormevio.accounting.db.FundAccount;
import com.lormevio.accounting.db.User;

import java.sql.SQLException;
import java.util.Date;
import java.util.List;

/**
 * Access to AutoConfig rows. countByUser is the only call that returns directly and can throw
 * SQLException.
 */
public interface AutoConfigDao {

    bi<Integer> insert(Context mContext,AutoConfig autoConfig);

    bi<List<AutoConfig>> getByFundAccount(Context mContext,FundAccount fundAccount);

    bi<List<AutoConfig>> getByUser(Context mContext,User user);

    bi<List<AutoConfig>> getByUserAndTime(Context mContext,User user,long time);


    bi<List<AutoConfig>> getByUserAndDate(final Context mContext,final User user,final Date date);

    bi<Integer> insertAll(final Context mContext,final List<AutoConfig> delayConfigs);

    /**
     * Returns a plain boolean for the given list and the time window from starttime to endtime.
     */
    boolean checkOverlap(Context context,List<AutoConfig> configList,long starttime,long endtime);

    /**
     * Returns directly, unlike the bi-returning calls, so callers must handle SQLException
     * themselves.
     */
    int countByUser(final Context context, final User user) throws SQLException;

    bi<Integer> update(Context mContext, AutoConfig config);

    bi<Integer> delete(Context mContext, AutoConfig config);

    bi<List<String>> getNamesByUser(Context mContext, User user);

    bi<Integer> countEnabled(Context context,User user);
}
