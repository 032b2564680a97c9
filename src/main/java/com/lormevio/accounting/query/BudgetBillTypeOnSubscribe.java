/*
 * Emits, once per subscription, the ids and names of a user's bill types that have itype 1, an
 * istate other than 2 and a non-empty name. The data comes from one raw SQL join of bk_user_bill
 * and bk_bill_type. A SQLException is logged and delivered through onError instead of onNext.
 */
package com.lormevio.accounting.query;

import android.content.Context;

import com.lormevio.accounting.db.DBHelper;
import com.lormevio.accounting.db.User;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

class BudgetBillTypeOnSubscribe implements rx.Observable.OnSubscribe {
    final BillServiceImpl owner;
    final Context context;
    final User user;

    BudgetBillTypeOnSubscribe(BillServiceImpl owner, Context context, User user) {
        this.owner = owner;
        this.context = context;
        this.user = user;
    }

    @Override
    public void call(Object o) {
        queryBudgetBillTypes((rx.Subscriber<? super List<String[]>>) o);
    }

    public void queryBudgetBillTypes(rx.Subscriber<? super List<String[]>> subscriber) {
        try {
            DBHelper helper = DBHelper.getInstance(context);
            // Raw results are positional: column 0 is cbillid and column 1 is cname, in the order
            // of the select list.
            List<String[]> q1 = helper.getBudgetDao().queryRaw("select ub.cbillid, bt.cname from bk_user_bill ub, bk_bill_type bt " +
                            "where ub.cuserid = ? and ub.cbillid = bt.id and bt.itype = 1 and bt.istate <> 2 and bt.cname != '' ",
                    user.getUserId()).getResults();
            List<String[]> item = new ArrayList<>();
            // Both arrays are sized to the row count and filled at the same index, so ids[i] and
            // names[i] always come from the same row; no rows yields an empty list.
            String[] ids = new String[q1.size()];
            String[] names = new String[q1.size()];
            for (int i = 0; i < q1.size(); i++) {
                ids[i] = q1.get(i)[0];
                names[i] = q1.get(i)[1];
                item.add(ids);
                item.add(names);
            }
            subscriber.onNext(item);
            subscriber.onCompleted();
        } catch (SQLException e) {
            owner.logger.d("getId failed", e);
            subscriber.onError(e);
        }
    }
}
