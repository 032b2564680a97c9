/*
 * Emits one budget's amount together with the sum of charges booked inside that budget's date
 * range. A single raw query left-joins the budget to a subquery. The subquery totals
 * bk_user_charge rows of the same user and books whose cbilldate lies between csdate and cedate
 * and whose bill type has itype 1. Rows with operatortype 2 or bill-type istate 2 are excluded.
 * Errors of any kind go to the subscriber.
 */
package com.lormevio.accounting.query;

import android.content.Context;

import rx.Observable;
import rx.Subscriber;

import com.lormevio.accounting.data.BudgetSpendData;
import com.lormevio.accounting.db.DBHelper;

import java.util.List;

class BudgetSpendByIdLoader implements Observable.OnSubscribe {


    final BudgetServiceImpl budgetService;
    final Context context;
    final String budgetId;

    BudgetSpendByIdLoader(final BudgetServiceImpl budgetService, final Context context, final String budgetId) {
        this.budgetService = budgetService;
        this.context = context;
        this.budgetId = budgetId;
    }

    @Override
    public void call(Object o) {
        loadBudgetSpendById((Subscriber<? super BudgetSpendData>) o);
    }

    public void loadBudgetSpendById(Subscriber<? super BudgetSpendData> subscriber) {
        // Typed columns make ORMLite return Object[] rows with Double values for the amount and
        // total, so the casts below hold. ifnull turns a budget with no matching charges into a 0
        // total.
        com.j256.ormlite.field.DataType[] dataTypes = {
                com.j256.ormlite.field.DataType.STRING,
                com.j256.ormlite.field.DataType.DOUBLE,
                com.j256.ormlite.field.DataType.DOUBLE,
                com.j256.ormlite.field.DataType.STRING,
                com.j256.ormlite.field.DataType.STRING,};
        BudgetSpendData budgetSpendData = new BudgetSpendData();
        try {
            com.j256.ormlite.dao.GenericRawResults results = DBHelper.getInstance(context).getBudgetDao().queryRaw("select ub.ibid, ub.imoney, ifnull(t.money, 0) totalmoney, ub.csdate, ub.cedate from bk_user_budget ub left join(SELECT  sum(uc.imoney) money FROM bk_user_charge uc inner join bk_user_budget ub ON uc.cbilldate >= ub.csdate AND uc.cbilldate <= ub.cedate AND ub.cuserid = uc.cuserid AND ub.cbooksid = uc.cbooksid LEFT JOIN bk_bill_type bt ON uc.ibillid = bt.id WHERE ub.ibid = ? AND  ub.operatortype != 2 AND  uc.operatortype != 2 AND  bt.istate != 2 AND  bt.itype = 1 ) t where ub.ibid = ? AND  ub.operatortype != 2 ;", dataTypes, budgetId, budgetId);
            for (Object[] ls : (List<Object[]>) results.getResults()) {
                // Columns go to setters in query order: ibid to categoryName, imoney to
                // budgetAmount, total to remainingAmount, csdate to remark and cedate to color. If
                // no budget matches, the loop does not run and an empty BudgetSpendData is
                // emitted.
                budgetSpendData.setCategoryName((String) ls[0]);
                budgetSpendData.setBudgetAmount((Double) ls[1]);
                budgetSpendData.setRemainingAmount((Double) ls[2]);
                budgetSpendData.setRemark((String) ls[3]);
                budgetSpendData.setColor((String) ls[4]);
            }
            subscriber.onNext(budgetSpendData);
            subscriber.onCompleted();
        } catch (Exception e) {
            budgetService.logger.d("getBudgetSpendById failed ->", e);
            subscriber.onError(e);
        }
    }
}
