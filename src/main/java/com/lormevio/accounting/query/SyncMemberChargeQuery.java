/*
 * Collects member charges changed after a given version for one user. On subscription it builds a
 * member charge query left-joined to the user's charges, emits the result as one list and
 * completes, or logs the failure and calls onError.
 */
package com.lormevio.accounting.query;

import android.content.Context;

import com.lormevio.accounting.db.DBHelper;
import com.lormevio.accounting.db.MemberCharge;
import com.lormevio.accounting.db.User;
import com.lormevio.accounting.db.UserCharge;

import java.sql.SQLException;
import java.util.List;

class SyncMemberChargeQuery implements rx.Observable.OnSubscribe {

    final MemberChargeRepository repository;
    final Context context;
    final User user;
    final long version;

    SyncMemberChargeQuery(MemberChargeRepository repository, Context context, User user, long version) {
        this.repository = repository;
        this.context = context;
        this.user = user;
        this.version = version;
    }

    @Override
    public void call(Object subscriber) {
        fetchSyncMemberCharges((rx.Subscriber<? super List<MemberCharge>>) subscriber);
    }

    public void fetchSyncMemberCharges(rx.Subscriber<? super List<MemberCharge>> subscriber) {
        DBHelper helper = DBHelper.getInstance(context);
        try {
            com.j256.ormlite.stmt.QueryBuilder<UserCharge, String> sqb = helper.getUserChargeDao().queryBuilder();
            com.j256.ormlite.stmt.QueryBuilder<MemberCharge, String> mcb = helper.getMemberChargeDao().queryBuilder();
            // The user charge builder is limited to this user id before it is joined into the
            // member charge query.
            sqb.where().eq("cuserid", user.getUserId());

            mcb.leftJoin(sqb);
            // and(2) joins the two clauses before it, giving iversion > version AND ichargeid IS
            // NOT NULL. version is the lastSyncTime passed to the repository, so with 20 a row at
            // 21 is returned and one at 20 is not.
            mcb.where().gt("iversion", version).isNotNull("ichargeid").and(2);

            List<MemberCharge> charges = mcb.query();
            subscriber.onNext(charges);
            subscriber.onCompleted();
        } catch (SQLException e) {
            repository.logger.d("getSyncMemberCharge failed", e);
            subscriber.onError(e);
        }
    }
}
