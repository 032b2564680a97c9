/*
 * Creates a user-defined bill type and the user bill that links it to the user, acting as the zip
 * function that receives the last sync time and the current top order. Both rows get state 1,
 * operation type 0, version lastTime + 1 and order topOrder + 1, so they sort after every active
 * bill. A name already used by any of the user's bills aborts with a RuntimeException before
 * anything is written.
 */
package com.lormevio.accounting.query;

import android.content.Context;

import com.lormevio.accounting.db.BillType;
import com.lormevio.accounting.db.DBHelper;
import com.lormevio.accounting.db.UserBill;

import java.sql.SQLException;
import java.util.Date;

class CustomUserBillAddFunc implements rx.functions.Func2<Long, Integer, Integer> {
    final BillServiceImpl owner;
    final UserBill bill;
    final Context context;

    CustomUserBillAddFunc(BillServiceImpl owner, UserBill bill, Context context) {
        this.owner = owner;
        this.bill = bill;
        this.context = context;
    }

    @Override
    public Integer call(Long lastTime, Integer topOrder) {
        BillType bt = bill.getBillType();
        DBHelper helper = DBHelper.getInstance(context);
        int result = 0;
        try {
            //这里检查是否有重名
            com.j256.ormlite.dao.Dao<BillType, String> daoType = helper.getBillTypeDao();
            // Any row from this join means one of the user's bills already has a type with this
            // name, whatever that bill's state.
            if (daoType.queryRaw("select ub.id from bk_bill_type bt, bk_user_bill ub where bt.id = ub.cbillid " +
                            "and ub.cuserid = ? and bt.cname = ?",
                    bill.getUser().getUserId(),
                    bt.getName()).getResults().size() > 0) {
                throw new RuntimeException("已有相同名称了，换一个吧");
            }
            //第一步插入billtype表
            bt.setState(1);
            bt.setUpdateTime(new Date());
            bt.setOperationType(0);
            bt.setVersion(lastTime + 1);
            bt.setOrder(topOrder + 1);
            // result adds up the rows created by both inserts, so a full success normally returns
            // 2.
            result += helper.getBillTypeDao().create(bt);
            //第二步插入userbill表
            bill.setState(1);
            bill.setUpdateTime(new Date());
            bill.setOperationType(0);
            bill.setVersion(lastTime + 1);
            //更新该数据的排序为最新数据排序+1
            bill.setOrder(topOrder + 1);
            result += helper.getUserBillDao().create(bill);
            return result;
        } catch (SQLException e) {
            owner.logger.d("addCustomUserBill failed", e);
            // The unchecked rethrow lets the zipped Observable report the failure through onError.
            throw new RuntimeException(e);
        }
    }


}
