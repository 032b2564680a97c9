package com.lormevio.accounting.query;

import android.content.Context;
import android.text.TextUtils;

import com.lormevio.accounting.db.DBHelper;
import com.lormevio.accounting.db.User;
import com.lormevio.accounting.db.UserBill;

import java.sql.SQLException;

class MaxOrderOnSubscribe implements c.bi.a_2 {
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
        queryMaxOrder((c.cy<? super Integer>) o);
    }

    public void queryMaxOrder(c.cy<? super Integer> subscriber) {
        try {
            DBHelper helper = DBHelper.getInstance(context);
            com.a.a.b.l<UserBill, String> userBillLong = helper.getUserBillDao();
            String[] strings = (String[]) userBillLong.a("select max(ub.iorder) from bk_user_bill ub where ub.cuserid=? and ub.istate=1",
                    user.getUserId()).e();
            // When the user has no active bills the maximum is empty and 536870911 is used, so the
            // next order is 536870912.
            if (strings == null || strings.length <= 0 || TextUtils.isEmpty(strings[0])) {
                subscriber.onNext(536870911);
            } else {
                subscriber.onNext(Integer.valueOf(strings[0]));
            }
            subscriber.onCompleted();
        } catch (SQLException e) {
            subscriber.onError(e);
        }
    }
}
