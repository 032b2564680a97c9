/*
 * Emits, for one user and one book, the most recently written non-deleted budget of each budget
 * type, rebuilt from a raw SQL query into Budget objects. Any failure in the query, a date parse
 * or a cast goes to the subscriber's onError without logging.
 */
package com.lormevio.accounting.query;

import android.content.Context;

import com.lormevio.accounting.db.BooksType;
import com.lormevio.accounting.db.Budget;
import com.lormevio.accounting.db.DBHelper;
import com.lormevio.accounting.db.User;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

class GetBudgetsByBooksType implements rx.Observable.OnSubscribe {
    final BudgetServiceImpl budgetService;
    final BooksType booksType;
    final Context context;
    final User user;

    GetBudgetsByBooksType(BudgetServiceImpl budgetservice, Context context1, User user1, BooksType bookstype) {
        budgetService = budgetservice;
        context = context1;
        user = user1;
        booksType = bookstype;
    }

    @Override
    public void call(Object obj) {
        loadBudgets((rx.Subscriber) obj);
    }

    public void loadBudgets(rx.Subscriber<? super List<Budget>> subscriber) {
        DBHelper dbhelper = DBHelper.getInstance(context);
        try {
            String userId = user.getUserId();
            // The array has one entry per selected column, in select order, so a change to the
            // query's column list must change this array and the indexes below.
            com.j256.ormlite.field.DataType[] dataTypes = {com.j256.ormlite.field.DataType.STRING, com.j256.ormlite.field.DataType.STRING, com.j256.ormlite.field.DataType.DOUBLE,
                    com.j256.ormlite.field.DataType.INTEGER, com.j256.ormlite.field.DataType.DOUBLE, com.j256.ormlite.field.DataType.INTEGER, com.j256.ormlite.field.DataType.STRING,
                    com.j256.ormlite.field.DataType.STRING, com.j256.ormlite.field.DataType.STRING};
            // The subquery finds, per type, the latest cwritedate among the user's non-deleted
            // rows in this book, and joining on type and that date keeps only those latest rows.
            // If two rows of one type share the latest cwritedate, both are returned. The four
            // parameters fill the user and book placeholders of the subquery first, then those of
            // the outer query.
            List<Object[]> list = dbhelper.getBudgetDao().queryRaw("select ub.csdate,ub.cedate,ub.imoney,ub.istate,ub.iremindmoney,ub.itype,ub.cbilltype, ub.cuserid, ub.cbooksid from bk_user_budget ub left join ( select itype, max(cwritedate) cwritedate from bk_user_budget  where cuserid = ? and cbooksid=? and  operatortype != 2 group by itype) td on ub.[itype] = td.itype and ub.cwritedate = td.cwritedate where ub.cuserid = ? and cbooksid=? and  ub.operatortype != 2 and td.itype is not null", dataTypes, new String[] {
                userId, booksType.getBooksId(), userId, booksType.getBooksId()
            }).getResults();
            List<Budget> budgetList = new ArrayList<>(list.size());
            // Dates are stored as text, and parse reads only the leading year-month-day part of
            // each value.
            SimpleDateFormat simpledateformat = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
            for (Object[] row : list) {
                Budget budget = new Budget();
                budget.setStartdate(simpledateformat.parse((String) row[0]));
                budget.setEndDate(simpledateformat.parse((String) row[1]));
                budget.setBudgetMoney((Double) row[2]);
                budget.setState((Integer) row[3]);
                budget.setRemindMoney((Double) row[4]);
                budget.setType((Integer) row[5]);
                budget.setBillType((String) row[6]);
                // Only the user id is filled in, and the book is taken from the field rather than
                // from the selected cbooksid column.
                budget.setUser(new User((String) row[7]));
                budget.setBooksType(booksType);
                budgetList.add(budget);
            }
            subscriber.onNext(budgetList);
            subscriber.onCompleted();
        } catch (Exception exception) {
            subscriber.onError(exception);
        }
    }
}
