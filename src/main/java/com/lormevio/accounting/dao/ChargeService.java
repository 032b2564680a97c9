/*
 * Declares the charge, fund-account and sync operations callers use on one user's records. Most
 * methods return an rx Observable of counts, records, dates or names, so the work runs only when
 * the caller subscribes. restoreUserCharges and dropUserData return their result directly instead,
 * and dropUserData reports database failure by throwing SQLException rather than through a stream.
 */
package com.lormevio.accounting.dao;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import rx.Observable;

import com.lormevio.accounting.data.SortableItemData;
import com.lormevio.accounting.db.FundAccount;
import com.lormevio.accounting.db.User;
import com.lormevio.accounting.db.UserCharge;

import java.sql.SQLException;
import java.util.Date;
import java.util.List;

/**
 * Charge operations; each returns a deferred Observable stream except restoreUserCharges and dropUserData, which
 * run synchronously.
 */
public interface ChargeService {


    Observable<List<SortableItemData>> getUserSummaries(Context context, User user);

    Observable<List<UserCharge>> getSyncData(Context context, User mUser, long version);

    Observable<Integer> transferFund(Context context, User user, FundAccount srcFundAccount, FundAccount
            targetFundAccount, String remarkName, double money);

    Observable<Integer> addFundCharge(Context context, User user, FundAccount srcFundAccount, Date now, String
            reduceRemarkName, double money, String fundAccountState);

    Observable<Integer> saveCharge(Context context, @NonNull UserCharge charge);

    Observable<Integer> saveChargeWithFlag(Context context, @NonNull UserCharge charge, boolean recalculate);

    Observable<Integer> saveCharge(Context context, @NonNull UserCharge charge, boolean recalculate);

    Observable<UserCharge> getChargeById(Context context, @NonNull String id);

    Observable<UserCharge> getCharge(Context context, @NonNull String id);

    Observable<Date> getFirstChargeDate(Context context, String billName, @Nullable String booksId);

    /**
     * Runs synchronously and returns its outcome as a boolean. It takes lastVersion and newVersion
     * with the remote list, the same shape as restoreBudgets uses for budgets.
     */
    boolean restoreUserCharges(Context context, List<UserCharge> remoteCharges, long lastVersion, long newVersion);

    int dropUserData(Context context, User user) throws SQLException;

    Observable<Integer> deleteCharge(Context context, @NonNull UserCharge charge);

    Observable<Integer> deleteChargeById(Context context, @NonNull String chargeId);

    Observable<Integer> deleteCharge(Context context, @NonNull String chargeId);

    Observable<Integer> addFlowMembers(Context context, User user);

    Observable<String> getBooksName(Context applicationContext, String chargeId);

    Observable<Double> queryAccountMoney(Context context, FundAccount account);

    Observable<Integer> saveFundAccount(Context context, FundAccount account, double balance);


}
