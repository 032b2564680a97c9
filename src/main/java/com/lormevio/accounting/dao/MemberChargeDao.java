/*
 * Bulk-only operations on MemberCharge rows for a user: dropping them, a sync query from a time,
 * and a restore over a time range. Only getSyncData returns an Observable.
 */
package com.lormevio.accounting.dao;

import android.content.Context;

import rx.Observable;

import com.lormevio.accounting.db.MemberCharge;
import com.lormevio.accounting.db.User;

import java.sql.SQLException;
import java.util.List;

public interface MemberChargeDao {

    int dropUserData(final Context context, final User user) throws SQLException;

    Observable<List<MemberCharge>> getSyncData(Context context,User user,long time);

    /**
     * The list parameter is named billTypes but holds MemberCharge rows; start and end bound the
     * restore.
     */
    boolean restoreMemberCharges(Context context, List<MemberCharge> billTypes,long start,long end);

}
