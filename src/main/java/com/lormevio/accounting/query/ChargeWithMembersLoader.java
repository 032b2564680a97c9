/*
 * OnSubscribe that, when subscribed, reads one charge by id and attaches the member rows whose
 * ichargeid matches it. It emits that charge once and completes; an SQLException goes to onError
 * instead.
 */
package com.lormevio.accounting.query;

import android.content.Context;

import com.lormevio.accounting.db.DBHelper;
import com.lormevio.accounting.db.MemberCharge;
import com.lormevio.accounting.db.UserCharge;

import java.sql.SQLException;

class ChargeWithMembersLoader implements rx.Observable.OnSubscribe {
    ChargeStoreImpl owner;
    Context context;
    String chargeId;

    ChargeWithMembersLoader(ChargeStoreImpl owner, Context context, String chargeId){
        this.owner = owner;
        this.context = context;
        this.chargeId = chargeId;
    }

    @Override
    public void call(Object o) {
        loadChargeWithMembers((rx.Subscriber<? super UserCharge>) o);
    }

    public void loadChargeWithMembers(rx.Subscriber<? super UserCharge> subscriber) {
        DBHelper dbHelper = DBHelper.getInstance(context);
        try {
            // Expects a stored charge with this id, because the member list is set on the object
            // this lookup returns.
            UserCharge userCharge = dbHelper.getUserChargeDao().queryForId(chargeId);
            com.j256.ormlite.stmt.QueryBuilder<MemberCharge, String> builder = dbHelper.getMemberChargeDao().queryBuilder();
            builder.where().eq("ichargeid", chargeId);
            // builder.query() returns every matching row, or an empty list when there are none.
            userCharge.setMemberCharges(builder.query());
            subscriber.onNext(userCharge);
            subscriber.onCompleted();
        } catch (SQLException e) {
            subscriber.onError(e);
        }
    }
}
