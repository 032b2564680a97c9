/*
 * Contract for AutoConfig rows tied to users and fund accounts. It covers saving, lookups by
 * account or user, sync and date queries, bulk insert, restore and deletion. restoreAutoConfigs
 * and dropUserData return plain values; every other call returns an Observable. DaoProvider builds
 * AutoConfigService for it with the shared UserDataDao.
 */
package com.lormevio.accounting.dao;

import android.content.Context;

import rx.Observable;

import com.lormevio.accounting.db.AutoConfig;
import com.lormevio.accounting.db.FundAccount;
import com.lormevio.accounting.db.User;

import java.sql.SQLException;
import java.util.Date;
import java.util.List;

/**
 * Access to AutoConfig rows. dropUserData is the only call that returns directly and can throw
 * SQLException.
 */
public interface AutoConfigDao {

    Observable<Integer> saveAutoConfig(Context mContext,AutoConfig autoConfig);

    Observable<List<AutoConfig>> getByFundAccount(Context mContext,FundAccount fundAccount);

    Observable<List<AutoConfig>> getByUser(Context mContext,User user);

    /**
     * The long time is the point the sync query is measured from, passed in as a number.
     */
    Observable<List<AutoConfig>> getSyncData(Context mContext,User user,long time);


    /**
     * The final parameters allow them to be captured by anonymous classes in implementations.
     */
    Observable<List<AutoConfig>> queryAutoConfigs(final Context mContext,final User user,final Date date);

    Observable<Integer> insertAll(final Context mContext,final List<AutoConfig> delayConfigs);

    /**
     * This returns a boolean directly and is bounded by a start and end time given as longs.
     */
    boolean restoreAutoConfigs(Context context,List<AutoConfig> configList,long starttime,long endtime);

    /**
     * Returns directly, unlike the Observable-returning calls, so callers must handle SQLException
     * themselves.
     */
    int dropUserData(final Context context, final User user) throws SQLException;

    /**
     * deleteAutoConfig and delete take the same arguments; how they differ is set by the
     * implementation.
     */
    Observable<Integer> deleteAutoConfig(Context mContext, AutoConfig config);

    Observable<Integer> delete(Context mContext, AutoConfig config);

    Observable<List<String>> getNamesByUser(Context mContext, User user);

    /**
     * This is scoped to one user and yields an Integer count from the Observable.
     */
    Observable<Integer> deleteDuplicateCharges(Context context,User user);
}
