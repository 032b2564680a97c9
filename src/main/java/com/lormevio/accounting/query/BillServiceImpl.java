package com.lormevio.accounting.query;

import android.content.Context;

import com.lormevio.accounting.db.BillType;
import com.lormevio.accounting.db.DBHelper;
import com.lormevio.accounting.db.FundAccount;
import com.lormevio.accounting.db.User;
import com.lormevio.accounting.db.UserBill;
import com.lormevio.accounting.dao.UserBillDao;
import com.lormevio.accounting.dao.UserDataDao;
import com.lormevio.accounting.util.Logger;

import java.sql.SQLException;
import java.util.List;

/**
 * Bill operations first fetch the user's last sync time, so every write is tagged with that time
 * plus one.
 */
public class BillServiceImpl implements UserBillDao {

    private UserDataDao provider;

    Logger logger = new Logger();

    public BillServiceImpl(UserDataDao provider) {
        this.provider = provider;
    }


    @Override
    public c.bi<List<UserBill>> getPage(Context context, @android.support.annotation.z User user, int type, int state) {
        return getPageFiltered(context, user, type, state, 2);
    }

    @Override
    public c.bi<List<UserBill>> getPageFiltered(Context context, @android.support.annotation.z User user, int type, int state, int scope) {
        final Context appContext = context.getApplicationContext();
        return c.bi.a(new UserBillListOnSubscribe(this, appContext, type, scope, user, state));
    }

    @Override
    public c.bi<Void> insert(Context context, UserBill bill) {
        final Context appContext = context.getApplicationContext();
        c.bi<Long> before = provider.getSyncTime(appContext, bill.getUser().getUserId());
        // Despite the name insert, this runs UserBillRemoveFunc, which sets the bill's state to 0.
        return before.r(new UserBillRemoveFunc(this, appContext, bill));
    }

    @Override
    public c.bi<Integer> update(Context context, UserBill bill) {
        final Context appContext = context.getApplicationContext();
        c.bi<Long> before = provider.getSyncTime(appContext, bill.getUser().getUserId());
        c.bi<Integer> topOrder = countByUser(appContext, bill.getUser());
        // Update combines the sync time with the current top order, so the bill is moved to the
        // end of the order.
        return before.b(topOrder, new UserBillAddFunc(this, appContext, bill));
    }

    @Override
    public c.bi<Integer> delete(Context context, UserBill bill) {
        final Context appContext = context.getApplicationContext();
        c.bi<Long> before = provider.getSyncTime(appContext, bill.getUser().getUserId());
        // Delete runs CustomUserBillAddFunc, which inserts a new custom bill type and its user
        // bill.
        return before.b(countByUser(appContext, bill.getUser()), new CustomUserBillAddFunc(this, bill, appContext));
    }

    @Override
    public c.bi<Integer> countByUser(Context context, User user) {
        final Context appContext = context.getApplicationContext();
        return c.bi.a(new MaxOrderOnSubscribe(this, appContext, user));
    }

    @Override
    public c.bi<List<String[]>> getTypeNames(Context context, User user) {
        final Context appContext = context.getApplicationContext();
        return c.bi.a(new BudgetBillTypeOnSubscribe(this, appContext, user));
    }

    @Override
    public c.bi<List<UserBill>> getByUserAndTime(Context context, User user, long lastTime) {
        final Context appContext = context.getApplicationContext();
        return c.bi.a(new SyncUserBillOnSubscribe(this, appContext, user, lastTime));
    }

    @Override
    public c.bi<List<BillType>> getBillTypes(Context context, User user, long maxVersion) {
        final Context appContext = context.getApplicationContext();
        return c.bi.a(new BillTypeQuery(this, appContext, user, maxVersion));
    }

    @Override
    public boolean checkOverlap(Context context, List<UserBill> userBills, final long lastTime, final long newVersion) {
        // An empty or null list counts as success; nothing is written.
        if (userBills != null && userBills.size() != 0) {
            final Context appContext = context.getApplicationContext();
            // Holding a class-wide lock keeps merges in this process from interleaving; a failed
            // transaction returns false and is not thrown.
            synchronized (FundAccount.class) {
                DBHelper helper = DBHelper.getInstance(appContext);
                try {
                    boolean result = (Boolean) com.a.a.f.d_2.a(helper.getConnectionSource(), new MergeUserBillTask(this, helper, newVersion, lastTime, userBills));
                    return result;
                } catch (SQLException e) {
                    logger.d("mergeUserBillList failed", e);
                    return false;
                }
            }
        }
        return true;
    }

    @Override
    public boolean checkTypeOverlap(Context context, final List<BillType> billTypes, final long lastTime, final long newVersion) {
        if (billTypes != null && billTypes.size() != 0) {
            final Context appContext = context.getApplicationContext();
            synchronized (BillType.class) {
                DBHelper helper = DBHelper.getInstance(appContext);
                try {
                    boolean result = (Boolean) com.a.a.f.d_2.a(helper.getConnectionSource(), new BillTypeMergeCallable(this, helper, newVersion, lastTime, billTypes));
                    return result;
                } catch (SQLException e) {
                    logger.d("mergeBillType failed", e);
                    return false;
                }
            }
        }
        return true;
    }

    @Override
    public int countDeleted(Context context, User user) throws SQLException {
        DBHelper dbHelper = DBHelper.getInstance(context);
        com.a.a.g.d_2<UserBill, String> query = dbHelper.getUserBillDao().e();
        query.p().a("cuserid", user.getUserId());
        return query.b();
    }

    @Override
    public c.bi<Integer> insertAll(Context context, List<UserBill> bills) {
        final Context appContext = context.getApplicationContext();
        // An empty list returns 0 at once, so no sync time lookup happens, and the user id taken
        // from the first bill is never read from an empty list.
        if (bills == null || bills.size() == 0) {
            return c.bi.a(0);
        }
        c.bi<Long> before = provider.getSyncTime(appContext, bills.get(0).getUser().getUserId());
        return before.r(new UserBillUpdateFunc(this, appContext, bills));
    }
}
