package com.lormevio.accounting.dao;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import c.bi;

import com.lormevio.accounting.data.SortableItemData;
import com.lormevio.accounting.db.FundAccount;
import com.lormevio.accounting.db.User;
import com.lormevio.accounting.db.UserCharge;

import java.sql.SQLException;
import java.util.Date;
import java.util.List;

/**
 * Charge operations; each returns a deferred bi stream except mergeCharges and countCharges, which
 * run synchronously.
 */
public interface ChargeService {


    bi<List<SortableItemData>> getUserSummaries(Context context, User user);

    bi<List<UserCharge>> getChargesSince(Context context, User mUser, long version);

    bi<Integer> transferFund(Context context, User user, FundAccount srcFundAccount, FundAccount
            targetFundAccount, String remarkName, double money);

    bi<Integer> addFundCharge(Context context, User user, FundAccount srcFundAccount, Date now, String
            reduceRemarkName, double money, String fundAccountState);

    bi<Integer> saveCharge(Context context, @NonNull UserCharge charge);

    /**
     * recalculate chooses whether dependent totals are recomputed after the save; saveCharge is
     * the variant without this flag.
     */
    bi<Integer> saveChargeWithFlag(Context context, @NonNull UserCharge charge, boolean recalculate);

    bi<UserCharge> getChargeById(Context context, @NonNull String id);

    bi<Date> getBillDate(Context context, String billName, @Nullable String booksId);

    /**
     * Merges charges received from sync into the local store, moving from lastVersion to
     * newVersion; the boolean reports success.
     */
    boolean mergeCharges(Context context, List<UserCharge> remoteCharges, long lastVersion, long newVersion);

    /**
     * Runs on the calling thread and throws SQLException instead of reporting through a stream.
     */
    int countCharges(Context context, User user) throws SQLException;

    bi<Integer> deleteCharge(Context context, @NonNull UserCharge charge);

    bi<Integer> deleteChargeById(Context context, @NonNull String chargeId);

    bi<Integer> syncCharges(Context context, User user);

    bi<String> getBooksName(Context applicationContext, String chargeId);

    bi<Double> getFundBalance(Context context, FundAccount account);

    bi<Integer> updateFundBalance(Context context, FundAccount account, double balance);


}
