/*
 * Emits three BudgetSpendData entries in a fixed order for the user's current books, one for each
 * itype 0, 1 and 2. Each entry is filled from the budget whose csdate equals the start of the
 * matching range. The ranges list is read by position: indexes 0, 1 and 2 each give a start date
 * as title and an end date as subtitle. The raw query pairs those budgets with the charges summed
 * over each range up to today. A type with no matching budget is emitted as its zeroed default.
 */
package com.lormevio.accounting.query;

import android.content.Context;
import android.text.TextUtils;

import rx.Observable;
import rx.Subscriber;

import com.lormevio.accounting.data.BudgetSpendData;
import com.lormevio.accounting.data.TitledCountData;
import com.lormevio.accounting.db.DBHelper;
import com.lormevio.accounting.db.User;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

class BudgetSpendLoader implements Observable.OnSubscribe {


    final BudgetServiceImpl budgetService;
    final User user;
    /**
     * Must hold at least three TitledCountData entries. With one or two, the get calls below throw
     * and the catch reports it through onError. With none, the loop never runs and every date
     * parameter stays null.
     */
    final List ranges;
    final Context context;

    BudgetSpendLoader(final BudgetServiceImpl budgetService, final User user, final List ranges, final Context context) {
        this.budgetService = budgetService;
        this.user = user;
        this.ranges = ranges;
        this.context = context;
    }

    @Override
    public void call(Object o) {
        loadBudgetSpend((Subscriber<? super List<BudgetSpendData>>) o);
    }

    public void loadBudgetSpend(Subscriber<? super List<BudgetSpendData>> subscriber) {
        List<BudgetSpendData> budgetSpendDataList;
        // The defaults carry their type 0, 1 or 2 as sort order and zero amounts, so the emitted
        // list has three entries even when no budget row matches.
        BudgetSpendData budgetSpendDataWeek = new BudgetSpendData("", 0.0D, 0.0D, 0.0D, "", "", false, false, 0,false);
        BudgetSpendData budgetSpendDataMonth = new BudgetSpendData("", 0.0D, 0.0D, 0.0D, "", "", false, false, 1,false);
        BudgetSpendData budgetSpendDataYear = new BudgetSpendData("", 0.0D, 0.0D, 0.0D, "", "", false, false, 2,false);
        com.j256.ormlite.field.DataType[] dataTypes = {
                com.j256.ormlite.field.DataType.STRING,
                com.j256.ormlite.field.DataType.DOUBLE,
                com.j256.ormlite.field.DataType.DOUBLE,
                com.j256.ormlite.field.DataType.INTEGER,
                com.j256.ormlite.field.DataType.STRING,
                com.j256.ormlite.field.DataType.STRING,
                com.j256.ormlite.field.DataType.STRING,
                com.j256.ormlite.field.DataType.STRING,
                com.j256.ormlite.field.DataType.STRING,
                com.j256.ormlite.field.DataType.STRING};
        try {
            String userId = user.getUserId();
            String bookId = user.getBooksType().getBooksId();
            Date date = Calendar.getInstance().getTime();
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
            String today = dateFormat.format(date);
            String weekStartDate = null;
            String weekEndDate = null;
            String monthStartDate = null;
            String monthEndDate = null;
            String yearStartDate = null;
            String yeatEndDate = null;
            // Each pass reads the same three indexes, so entries beyond the third never change the
            // result.
            for (int i = 0; i < ranges.size(); i++) {
                weekStartDate = ((TitledCountData) ranges.get(0)).getTitle();
                weekEndDate = ((TitledCountData) ranges.get(0)).getSubtitle();
                monthStartDate = ((TitledCountData) ranges.get(1)).getTitle();
                monthEndDate = ((TitledCountData) ranges.get(1)).getSubtitle();
                yearStartDate = ((TitledCountData) ranges.get(2)).getTitle();
                yeatEndDate = ((TitledCountData) ranges.get(2)).getSubtitle();
            }
            // The nb subquery keeps only budgets whose csdate equals the start of their type's
            // range. The sp subquery yields one summed spend per range, tagged '0', '1' or '2' and
            // joined on itype, with each sum also stopping at today. Parameters follow placeholder
            // order: user and books, the three starts, then start, end, user, books and today for
            // each range, and finally user and books again.
            com.j256.ormlite.dao.GenericRawResults results = DBHelper.getInstance(context).getBudgetDao().queryRaw("select ub.ibid, ub.imoney, ub.iremindmoney, ub.itype , sp.spend, ub.csdate, ub.cedate, ub.iremind, ub.ihasremind, ub.istate from bk_user_budget ub left join (select ibid from bk_user_budget where operatortype != 2 and cuserid=? and cbooksid=? and ((csdate = ? and itype = 0) or (csdate = ? and itype = 1) or (csdate = ? and itype = 2)) ) nb on ub.ibid = nb.ibid left join( select sum(imoney) spend, '0' type from bk_user_charge uc left join bk_bill_type bt on uc.ibillid = bt.id where cbilldate >= ? and cbilldate <= ? and uc.operatortype != 2 and bt.istate != 2 and bt.itype = 1 and uc.cuserid=? and uc.cbooksid=? and cbilldate <= ? union all select sum(imoney) spend, '1' type from bk_user_charge uc left join bk_bill_type bt on uc.ibillid = bt.id where cbilldate >= ? and cbilldate <= ? and uc.operatortype != 2 and bt.istate != 2 and bt.itype = 1 and uc.cuserid=? and uc.cbooksid=? and cbilldate <= ? union all select sum(imoney) spend, '2' type from bk_user_charge uc left join bk_bill_type bt on uc.ibillid = bt.id where cbilldate >= ? and cbilldate <= ? and uc.operatortype != 2 and bt.istate != 2 and bt.itype = 1 and uc.cuserid=? and uc.cbooksid=? and cbilldate <= ?) sp on ub.itype = sp.type where ub.cuserid=? and ub.cbooksid=? and ub.operatortype != 2 and nb.ibid is not null", dataTypes,
                    userId, bookId,
                    weekStartDate,
                    monthStartDate,
                    yearStartDate,
                    weekStartDate,
                    weekEndDate,
                    userId,
                    bookId,
                    today,
                    monthStartDate,
                    monthEndDate,
                    userId,
                    bookId,
                    today,
                    yearStartDate,
                    yeatEndDate,
                    userId,
                    bookId,
                    today,
                    userId, bookId);
            for (Object[] ls : (List<Object[]>) results.getResults()) {
                BudgetSpendData data = null;
                // itype arrives as an Integer because of the INTEGER entry in dataTypes. A value
                // outside 0 to 2 leaves data null, and the row is ignored. A later row of the same
                // type overwrites an earlier one.
                int type = (int) ls[3];
                switch (type) {
                    case 0:
                        data = budgetSpendDataWeek;
                        break;
                    case 1:
                        data = budgetSpendDataMonth;
                        break;
                    case 2:
                        data = budgetSpendDataYear;
                        break;
                }
                if (data != null) {
                    // Columns map in query order: ibid, imoney, iremindmoney, itype, the summed
                    // spend as text, csdate, cedate, iremind, ihasremind and istate. The spend is
                    // parsed, and a null or empty sum is treated as 0.
                    data.setCategoryName((String) ls[0]);
                    data.setBudgetAmount((Double) ls[1]);
                    data.setSpentAmount((Double) ls[2]);
                    data.setSortOrder((int) ls[3]);
                    data.setRemainingAmount(TextUtils.isEmpty((String) ls[4]) ? 0.0D : Double.valueOf((String) ls[4]));
                    data.setRemark((String) ls[5]);
                    data.setColor((String) ls[6]);
                    // Only the text "1" counts as true in the three flag columns. A null in any of
                    // them throws, and the catch sends the error to the subscriber.
                    data.setEnabled(Boolean.valueOf(ls[7].equals("1") ? "true" : "false"));
                    data.setOverspent(Boolean.valueOf(ls[8].equals("1") ? "true" : "false"));
                    data.setVisible(Boolean.valueOf(ls[9].equals("1") ? "true" : "false"));
                }
            }
            results.close();
            budgetSpendDataList = new ArrayList<>();
            budgetSpendDataList.add(budgetSpendDataWeek);
            budgetSpendDataList.add(budgetSpendDataMonth);
            budgetSpendDataList.add(budgetSpendDataYear);
            subscriber.onNext(budgetSpendDataList);
            subscriber.onCompleted();
        } catch (Exception e) {
            budgetService.logger.d("getUserBudgetSpend failed ->", e);
            subscriber.onError(e);
        }
    }
}
