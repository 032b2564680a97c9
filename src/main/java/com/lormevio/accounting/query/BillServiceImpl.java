/*
 * Implements bill data access by wrapping each ORMLite operation in an RxJava 1 Observable. Reads
 * are deferred OnSubscribe classes. Writes first fetch the user's last sync time from the
 * UserDataDao provider and pass it to a Func that stamps changed rows with that time + 1; add
 * operations also zip in the current highest order from countByUser. The restore methods run
 * synchronously in an ORMLite transaction and turn SQL failures into false. The helper classes
 * reach the logger field through their owner reference.
 */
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

public class BillServiceImpl implements UserBillDao {

    /**
     * Source of the per-user sync time that every write uses as the base for its new version.
     */
    private UserDataDao provider;

    Logger logger = new Logger();

    public BillServiceImpl(UserDataDao provider) {
        this.provider = provider;
    }


    @Override
    public rx.Observable<List<UserBill>> getUserBills(Context context, @android.support.annotation.NonNull User user, int type, int state) {
        // Scope 2 selects bill types whose cparent is not root or is null, the same filter
        // UserBillListOnSubscribe applies for scope 3.
        return queryUserBills(context, user, type, state, 2);
    }

    @Override
    public rx.Observable<List<UserBill>> queryUserBills(Context context, @android.support.annotation.NonNull User user, int type, int state, int scope) {
        // Only the application context is captured, so the deferred query keeps no reference to
        // the caller's context.
        final Context appContext = context.getApplicationContext();
        return rx.Observable.create(new UserBillListOnSubscribe(this, appContext, type, scope, user, state));
    }

    @Override
    public rx.Observable<Void> deleteUserBill(Context context, UserBill bill) {
        final Context appContext = context.getApplicationContext();
        rx.Observable<Long> before = provider.getSyncTime(appContext, bill.getUser().getUserId());
        // Runs UserBillRemoveFunc, which sets the bill's state to 0.
        return before.map(new UserBillRemoveFunc(this, appContext, bill));
    }

    @Override
    public rx.Observable<Integer> addUserBill(Context context, UserBill bill) {
        final Context appContext = context.getApplicationContext();
        rx.Observable<Long> before = provider.getSyncTime(appContext, bill.getUser().getUserId());
        rx.Observable<Integer> topOrder = countByUser(appContext, bill.getUser());
        // Adding combines the sync time with the current top order, so the bill is moved to the
        // end of the order.
        return before.zipWith(topOrder, new UserBillAddFunc(this, appContext, bill));
    }

    @Override
    public rx.Observable<Integer> addCustomUserBill(Context context, UserBill bill) {
        final Context appContext = context.getApplicationContext();
        rx.Observable<Long> before = provider.getSyncTime(appContext, bill.getUser().getUserId());
        // Runs CustomUserBillAddFunc, which inserts a new custom bill type and its user
        // bill.
        return before.zipWith(countByUser(appContext, bill.getUser()), new CustomUserBillAddFunc(this, bill, appContext));
    }

    @Override
    public rx.Observable<Integer> countByUser(Context context, User user) {
        final Context appContext = context.getApplicationContext();
        // Emits the highest iorder of the user's active bills, not a row count; with no active
        // bills it emits a fixed fallback value.
        return rx.Observable.create(new MaxOrderOnSubscribe(this, appContext, user));
    }

    @Override
    public rx.Observable<List<String[]>> getTypeNames(Context context, User user) {
        final Context appContext = context.getApplicationContext();
        return rx.Observable.create(new BudgetBillTypeOnSubscribe(this, appContext, user));
    }

    @Override
    public rx.Observable<List<UserBill>> getSyncData(Context context, User user, long lastTime) {
        final Context appContext = context.getApplicationContext();
        return rx.Observable.create(new SyncUserBillOnSubscribe(this, appContext, user, lastTime));
    }

    @Override
    public rx.Observable<List<BillType>> getSyncBillTypes(Context context, User user, long maxVersion) {
        final Context appContext = context.getApplicationContext();
        return rx.Observable.create(new BillTypeQuery(this, appContext, user, maxVersion));
    }

    @Override
    public boolean restoreUserBills(Context context, List<UserBill> userBills, final long lastTime, final long newVersion) {
        // A null or empty list touches no table and reports success.
        if (userBills != null && userBills.size() != 0) {
            final Context appContext = context.getApplicationContext();
            // Holding the FundAccount.class monitor makes concurrent calls to this method run one
            // at a time.
            synchronized (FundAccount.class) {
                DBHelper helper = DBHelper.getInstance(appContext);
                try {
                    // callInTransaction commits when the task returns and rolls back when it
                    // throws, so a failed merge leaves no partial rows behind.
                    return (Boolean) com.j256.ormlite.misc.TransactionManager.callInTransaction(helper.getConnectionSource(), new MergeUserBillTask(this, helper, newVersion, lastTime, userBills));
                } catch (SQLException e) {
                    logger.d("mergeUserBillList failed", e);
                    return false;
                }
            }
        }
        return true;
    }

    @Override
    public boolean restoreBillTypes(Context context, final List<BillType> billTypes, final long lastTime, final long newVersion) {
        if (billTypes != null && billTypes.size() != 0) {
            final Context appContext = context.getApplicationContext();
            synchronized (BillType.class) {
                DBHelper helper = DBHelper.getInstance(appContext);
                try {
                    // BillTypeMergeCallable stores the third argument in its version field and the
                    // fourth in its newVersion field, so here version gets newVersion and
                    // newVersion gets lastTime.
                    return (Boolean) com.j256.ormlite.misc.TransactionManager.callInTransaction(helper.getConnectionSource(), new BillTypeMergeCallable(this, helper, newVersion, lastTime, billTypes));
                } catch (SQLException e) {
                    logger.d("mergeBillType failed", e);
                    return false;
                }
            }
        }
        return true;
    }

    @Override
    public int dropUserData(Context context, User user) throws SQLException {
        DBHelper dbHelper = DBHelper.getInstance(context);
        com.j256.ormlite.stmt.DeleteBuilder<UserBill, String> query = dbHelper.getUserBillDao().deleteBuilder();
        query.where().eq("cuserid", user.getUserId());
        return query.delete();
    }

    @Override
    public rx.Observable<Integer> updateBillOrder(Context context, List<UserBill> bills) {
        final Context appContext = context.getApplicationContext();
        // A null or empty list emits 0 at once, without reading the sync time.
        if (bills == null || bills.size() == 0) {
            return rx.Observable.just(0);
        }
        // The sync time is read for the first bill's user only, so the list must hold bills of a
        // single user.
        rx.Observable<Long> before = provider.getSyncTime(appContext, bills.get(0).getUser().getUserId());
        return before.map(new UserBillUpdateFunc(this, appContext, bills));
    }
}
