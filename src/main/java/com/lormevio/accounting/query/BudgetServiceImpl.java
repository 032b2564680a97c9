package com.lormevio.accounting.query;

import android.content.Context;
import android.support.annotation.NonNull;

import c.bi;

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

/**
 * Writes first fetch the user's sync time so each saved budget gets a version one above it; reads
 * are built straight from loaders.
 */
public class BudgetServiceImpl implements BudgetDao {

    Logger logger = new Logger();
    private UserDataDao userDataDao;

    public BudgetServiceImpl(UserDataDao userDataDao) {
        this.userDataDao = userDataDao;
    }


    //保存或更新预算信息
    @Override
    public bi<Integer> insert(final Context context, @NonNull final Budget budget) {
        // Unlike the other writes, this passes the caller's context on unchanged instead of its
        // application context.
        return userDataDao.getSyncTime(context, budget.getUser().getUserId())
                .r(new BudgetUpdater(this, context, budget));
    }

    @Override
    public bi<double[]> getTotals(Context context, User user) {
        Context appCxt = context.getApplicationContext();
        return bi.a(new BudgetMoneyLoader(this, appCxt, user));
    }

    @Override
    public bi<Budget> getByName(Context context, @NonNull User user, @NonNull String id) {
        Context appCxt = context.getApplicationContext();
        return bi.a(new GetBudgetById(this, appCxt, id));
    }

    @Override
    public bi<Integer> insertForDate(Context context, Budget budgetInfo, @NonNull Date date) {
        // Same as insertWithRollover with rollover set to false.
        return insertWithRollover(context, budgetInfo, date, false);
    }

    @Override
    public bi<Integer> insertWithRollover(Context context, Budget budgetInfo, @NonNull Date date, boolean rollover) {
        Context appCxt = context.getApplicationContext();
        return userDataDao.getSyncTime(appCxt, budgetInfo.getUser().getUserId())
                .r(new AddFixedDateBudget(this, appCxt, date, budgetInfo, rollover));
    }

    @Override
    public bi<Integer> updateByName(Context context, @NonNull User user, String id) {
        Context appCxt = context.getApplicationContext();
        return userDataDao.getSyncTime(appCxt, user.getUserId())
                .r(new UpdateBudget(this, appCxt, id, user));
    }

    @Override
    public bi<Integer> deleteByName(Context context, @NonNull User user, String id) {
        Context appCxt = context.getApplicationContext();
        return userDataDao.getSyncTime(appCxt, user.getUserId())
                .r(new DeleteBudget(this, appCxt, id));
    }

    @Override
    public bi<List<Budget>> getByUserAndTime(Context context, User user, long version) {
        Context appCxt = context.getApplicationContext();
        return bi.a(new GetSyncBudgets(this, appCxt, user, version));
    }


    @Override
    public boolean checkOverlap(Context context, List<Budget> budgets, long lastVersion, long newVersion) {
        boolean result = false;
        if (budgets == null || budgets.size() == 0) {
            return true;
        }
        Context appCxt = context.getApplicationContext();
        // Locks on Budget.class, the same monitor BudgetUpdater uses, so a merge and a local save
        // never interleave.
        synchronized (Budget.class) {
            DBHelper helper = DBHelper.getInstance(appCxt);
            try {
                // Note the argument order: newVersion comes before lastVersion in the MergeBudgets
                // constructor.
                result = com.a.a.f.d_2.a(helper.getConnectionSource(), new MergeBudgets(this, helper, newVersion, lastVersion, budgets));
            } catch (SQLException e) {
                // On SQLException the failure is logged and false is returned; the exception is
                // not rethrown.
                logger.d("mergeBudgets failed", e);
            }
        }
        return result;
    }

    @Override
    public int countByUser(Context context, User user) throws SQLException {
        // Runs on the calling thread and uses the given context directly, not its application
        // context.
        com.a.a.b.l<Budget, String> dao = DBHelper.getInstance(context).getBudgetDao();
        com.a.a.g.d_2<Budget, String> builder = dao.e();
        builder.p().a("cuserid", user.getUserId());
        return builder.b();
    }

    @Override
    public bi<List<Budget>> getByBooksType(Context context, @NonNull User user, BooksType booksType) {
        Context appCxt = context.getApplicationContext();
        return bi.a(new GetBudgetsByBooksType(this, appCxt, user, booksType));
    }

    @Override
    public bi<List<BudgetSpendData>> getSpendData(Context context, @NonNull User user, List<TitledCountData> data) {
        Context appCxt = context.getApplicationContext();
        return bi.a(new BudgetSpendLoader(this, user, data, appCxt));
    }

    @Override
    public bi<BudgetSpendData> getSpendDataByName(Context context, User user, String budgetId) {
        Context appCxt = context.getApplicationContext();
        return bi.a(new BudgetSpendByIdLoader(this, appCxt, budgetId));
    }

    @Override
    public bi<List<TitledCountData>> getSpendNames(Context context, User user) {
        Context appCxt = context.getApplicationContext();
        return bi.a(new BudgetPeriodLoader(this, appCxt, user));
    }

    @Override
    public bi<List<Budget>> getByBooksName(Context context, String bookingName, boolean unStarted) {
        Context appCxt = context.getApplicationContext();
        return bi.a(new BudgetListLoader(this, appCxt, bookingName, unStarted));
    }

}
