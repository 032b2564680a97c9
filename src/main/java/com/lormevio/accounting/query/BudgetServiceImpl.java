/*
 * Implements BudgetDao by pairing each operation with a small helper class in this package. Reads
 * wrap a loader such as BudgetMoneyLoader or BudgetPeriodLoader in Observable.create, so the query
 * runs only on subscription. Writes start from userDataDao.getSyncTime for the user and map that
 * sync time through a helper such as BudgetUpdater or DeleteBudget. restoreBudgets and
 * dropUserData run at once on the calling thread. The helpers log failures through the shared
 * logger field.
 */
package com.lormevio.accounting.query;

import android.content.Context;
import android.support.annotation.NonNull;

import rx.Observable;

import com.lormevio.accounting.dao.BudgetDao;
import com.lormevio.accounting.dao.UserDataDao;
import com.lormevio.accounting.data.BudgetSpendData;
import com.lormevio.accounting.data.TitledCountData;
import com.lormevio.accounting.db.BooksType;
import com.lormevio.accounting.db.Budget;
import com.lormevio.accounting.db.DBHelper;
import com.lormevio.accounting.db.User;
import com.lormevio.accounting.util.Logger;

import java.sql.SQLException;
import java.util.Date;
import java.util.List;

public class BudgetServiceImpl implements BudgetDao {

    /**
     * Package-visible so the loaders and updaters can log through the service instance they were
     * given.
     */
    Logger logger = new Logger();
    /**
     * Supplies the per-user sync time that the insert, updateBudgets, updateByName and
     * deleteByName paths map into their writes.
     */
    private UserDataDao userDataDao;

    public BudgetServiceImpl(UserDataDao userDataDao) {
        this.userDataDao = userDataDao;
    }


    //保存或更新预算信息
    @Override
    public Observable<Integer> insert(final Context context, @NonNull final Budget budget) {
        // insert passes the caller's context straight to BudgetUpdater, while the other methods
        // pass the application context.
        return userDataDao.getSyncTime(context, budget.getUser().getUserId())
                .map(new BudgetUpdater(this, context, budget));
    }

    @Override
    public Observable<double[]> getTotals(Context context, User user) {
        Context appCxt = context.getApplicationContext();
        return Observable.create(new BudgetMoneyLoader(this, appCxt, user));
    }

    @Override
    public Observable<Budget> getByName(Context context, @NonNull User user, @NonNull String id) {
        Context appCxt = context.getApplicationContext();
        // Only the id reaches GetBudgetById; user is not passed on.
        return Observable.create(new GetBudgetById(this, appCxt, id));
    }

    @Override
    public Observable<Integer> insertForDate(Context context, Budget budgetInfo, @NonNull Date date) {
        // Same as updateBudgets with rollover set to false.
        return updateBudgets(context, budgetInfo, date, false);
    }

    @Override
    public Observable<Integer> updateBudgets(Context context, Budget budgetInfo, @NonNull Date date, boolean rollover) {
        Context appCxt = context.getApplicationContext();
        return userDataDao.getSyncTime(appCxt, budgetInfo.getUser().getUserId())
                .map(new AddFixedDateBudget(this, appCxt, date, budgetInfo, rollover));
    }

    @Override
    public Observable<Integer> updateByName(Context context, @NonNull User user, String id) {
        Context appCxt = context.getApplicationContext();
        return userDataDao.getSyncTime(appCxt, user.getUserId())
                .map(new UpdateBudget(this, appCxt, id, user));
    }

    @Override
    public Observable<Integer> deleteByName(Context context, @NonNull User user, String id) {
        Context appCxt = context.getApplicationContext();
        return userDataDao.getSyncTime(appCxt, user.getUserId())
                .map(new DeleteBudget(this, appCxt, id));
    }

    @Override
    public Observable<List<Budget>> getSyncData(Context context, User user, long version) {
        Context appCxt = context.getApplicationContext();
        return Observable.create(new GetSyncBudgets(this, appCxt, user, version));
    }


    @Override
    public boolean restoreBudgets(Context context, List<Budget> budgets, long lastVersion, long newVersion) {
        // Stays false unless the transaction completes and MergeBudgets yields true. A null or
        // empty list returns true before any locking.
        boolean result = false;
        if (budgets == null || budgets.size() == 0) {
            return true;
        }
        Context appCxt = context.getApplicationContext();
        // Locking on Budget.class keeps this merge from interleaving with BudgetUpdater saves,
        // which take the same lock.
        synchronized (Budget.class) {
            DBHelper helper = DBHelper.getInstance(appCxt);
            try {
                // callInTransaction runs MergeBudgets inside one database transaction, so an
                // SQLException rolls the whole merge back. The error is then logged and false
                // returned.
                result = (Boolean) com.j256.ormlite.misc.TransactionManager.callInTransaction(helper.getConnectionSource(), new MergeBudgets(this, helper, newVersion, lastVersion, budgets));
            } catch (SQLException e) {
                logger.d("mergeBudgets failed", e);
            }
        }
        return result;
    }

    @Override
    public int dropUserData(Context context, User user) throws SQLException {
        // Deletes every budget row whose cuserid matches the user and returns the deleted count.
        // An SQLException reaches the caller.
        com.j256.ormlite.dao.Dao<Budget, String> dao = DBHelper.getInstance(context).getBudgetDao();
        com.j256.ormlite.stmt.DeleteBuilder<Budget, String> builder = dao.deleteBuilder();
        builder.where().eq("cuserid", user.getUserId());
        return builder.delete();
    }

    @Override
    public Observable<List<Budget>> getBooksBudgets(Context context, @NonNull User user, BooksType booksType) {
        Context appCxt = context.getApplicationContext();
        return Observable.create(new GetBudgetsByBooksType(this, appCxt, user, booksType));
    }

    @Override
    public Observable<List<BudgetSpendData>> getSpendData(Context context, @NonNull User user, List<TitledCountData> data) {
        Context appCxt = context.getApplicationContext();
        return Observable.create(new BudgetSpendLoader(this, user, data, appCxt));
    }

    @Override
    public Observable<BudgetSpendData> getBudgetSpendData(Context context, User user, String budgetId) {
        Context appCxt = context.getApplicationContext();
        return Observable.create(new BudgetSpendByIdLoader(this, appCxt, budgetId));
    }

    @Override
    public Observable<List<TitledCountData>> getSpendNames(Context context, User user) {
        Context appCxt = context.getApplicationContext();
        return Observable.create(new BudgetPeriodLoader(this, appCxt, user));
    }

    @Override
    public Observable<List<Budget>> getAdjacentBudget(Context context, String bookingName, boolean unStarted) {
        Context appCxt = context.getApplicationContext();
        // bookingName is handed over as the budget id. unStarted becomes the inclusive flag, which
        // selects budgets ending before (true) or after (false) that budget.
        return Observable.create(new BudgetListLoader(this, appCxt, bookingName, unStarted));
    }

}
