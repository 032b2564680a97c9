/*
 * Emits the highest iorder among a user's active (istate 1) bills. BillServiceImpl exposes this as
 * countByUser and zips it into the add operations so that new bills are placed last. The value
 * comes from a single raw max() query, and errors go to onError.
 */
package com.lormevio.accounting.query;

import android.content.Context;
import android.text.TextUtils;

import com.lormevio.accounting.db.DBHelper;
import com.lormevio.accounting.db.User;
import com.lormevio.accounting.db.UserBill;

import java.sql.SQLException;

class MaxOrderOnSubscribe implements rx.Observable.OnSubscribe {
    final BillServiceImpl owner;
    final Context context;
    final User user;

    MaxOrderOnSubscribe(BillServiceImpl owner, Context context, User user) {
        this.owner = owner;
        this.context = context;
        this.user = user;
    }

    @Override
    public void call(Object o) {
        queryMaxOrder((rx.Subscriber<? super Integer>) o);
    }

    public void queryMaxOrder(rx.Subscriber<? super Integer> subscriber) {
        try {
            DBHelper helper = DBHelper.getInstance(context);
            com.j256.ormlite.dao.Dao<UserBill, String> userBillLong = helper.getUserBillDao();
            String[] strings = (String[]) userBillLong.queryRaw("select max(ub.iorder) from bk_user_bill ub where ub.cuserid=? and ub.istate=1",
                    user.getUserId()).getFirstResult();
            // SQL max() over no rows yields NULL, so a missing or empty value falls back to the
            // fixed 536870911 instead of reaching Integer.valueOf.
            if (strings == null || strings.length <= 0 || TextUtils.isEmpty(strings[0])) {
                subscriber.onNext(536870911);
            } else {
                // Example: stored orders 3, 7 and 12 emit 12, and the next added bill gets order
                // 13.
                subscriber.onNext(Integer.valueOf(strings[0]));
            }
            subscriber.onCompleted();
        } catch (SQLException e) {
            subscriber.onError(e);
        }
    }
}
