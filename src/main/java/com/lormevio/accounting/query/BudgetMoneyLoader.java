/*
 * Emits a three-slot array holding the amounts of the user's budgets that cover today in the
 * current books. A raw query picks budgets whose csdate and cedate bracket today. loadBudgetMoney
 * then places each row's imoney in a slot chosen by its itype.
 */
package com.lormevio.accounting.query;

import android.content.Context;

import rx.Observable;
import rx.Subscriber;

import com.lormevio.accounting.db.DBHelper;
import com.lormevio.accounting.db.User;

import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

class BudgetMoneyLoader implements Observable.OnSubscribe {

    final BudgetServiceImpl budgetService;
    final Context context;
    final User user;

    BudgetMoneyLoader(final BudgetServiceImpl budgetService,final Context context, final User user) {
        this.budgetService = budgetService;
        this.context = context;
        this.user = user;
    }

    @Override
    public void call(Object o) {
        loadBudgetMoney((Subscriber<? super double[]>) o);
    }

    public void loadBudgetMoney(Subscriber<? super double[]> subscriber) {
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
        // A slot stays 0.0 when no covering budget of that type exists. If several rows share a
        // type, the last one read wins.
        double[] data = new double[3];
        Date date = Calendar.getInstance().getTime();
        // Today is compared as a yyyy-MM-dd string against csdate and cedate in the query.
        String today = dateFormat.format(date);
        try {
            // Each of the three itype branches binds today twice, which is why six date arguments
            // follow the user and books ids.
            com.j256.ormlite.dao.GenericRawResults results = DBHelper.getInstance(context).getBudgetDao().queryRaw("select imoney, itype from bk_user_budget where cuserid=? and cbooksid=? and ( (csdate <= ? and cedate>= ? and itype=0) or (csdate <= ? and cedate >= ? and itype=1) or (csdate <= ? and cedate >= ? and itype=2)) and operatortype != 2", user.getUserId(), user.getBooksType().getBooksId(), today, today, today, today, today, today);
            for (String[] ls : (List<String[]>) results.getResults()) {
                int type = Integer.valueOf(ls[1]);
                if (type == 0) {
                    data[0] = Double.valueOf(ls[0]);
                } else if (type == 1) {
                    data[1] = Double.valueOf(ls[0]);
                } else {
                    data[2] = Double.valueOf(ls[0]);
                }
            }
            results.close();
            subscriber.onNext(data);
        } catch (SQLException e) {
            budgetService.logger.d("getBudgetMoney failed ->", e);
            subscriber.onError(e);
        }
        subscriber.onCompleted();
    }
}
