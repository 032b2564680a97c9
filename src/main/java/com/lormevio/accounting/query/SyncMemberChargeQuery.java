package com.lormevio.accounting.query;

import android.content.Context;

import com.lormevio.accounting.db.DBHelper;
import com.lormevio.accounting.db.MemberCharge;
import com.lormevio.accounting.db.User;
import com.lormevio.accounting.db.UserCharge;

import java.sql.SQLException;
import java.util.List;

/**
 * Emits member charges that pass the iversion comparison, limited to charges joined with the
 * user's UserCharge rows.
 */
class SyncMemberChargeQuery implements c.bi.a_2 {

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
        fetchSyncMemberCharges((c.cy<? super List<MemberCharge>>) subscriber);
    }

    public void fetchSyncMemberCharges(c.cy<? super List<MemberCharge>> subscriber) {
        DBHelper helper = DBHelper.getInstance(context);
        try {
            com.a.a.g.k<UserCharge, String> sqb = helper.getUserChargeDao().c();
            com.a.a.g.k<MemberCharge, String> mcb = helper.getMemberChargeDao().c();
            sqb.p().a("cuserid", user.getUserId());

            // The join with sqb restricts charges to those whose user charge belongs to this user.
            mcb.c(sqb);
            // The chain also orders by ichargeid. a(2) is applied on the where builder as the
            // final call.
            mcb.p().c("iversion", version).b("ichargeid").a(2);

            List<MemberCharge> charges = mcb.h();
            subscriber.onNext(charges);
            subscriber.onCompleted();
        } catch (SQLException e) {
            repository.logger.d("getSyncMemberCharge failed", e);
            subscriber.onError(e);
        }
    }
}
