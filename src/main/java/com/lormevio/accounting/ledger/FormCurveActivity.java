package com.lormevio.accounting.ledger;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;

import com.lormevio.accounting.R;
import com.lormevio.accounting.adapter.ViewCache;
import com.lormevio.accounting.dao.ChargeReportDao;
import com.lormevio.accounting.dao.DaoProvider;
import com.lormevio.accounting.data.RangeStatistic;
import com.lormevio.accounting.db.User;
import com.lormevio.accounting.model.UserSelfItem;
import com.lormevio.accounting.ui.FormCurveView;
import com.lormevio.accounting.util.AppUtils;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * Income and expense trend of the current book as a curve, with the period totals, the balance
 * and the daily average below it. Without a range from the caller it covers the first charge date
 * up to today.
 */
public class FormCurveActivity extends BaseActivity {

    /**
     * -1 in either extra means no date was given; createIntent writes it for a null date.
     */
    private static final String EXTRA_START_DATE = "PARAM_START_DATE";
    private static final String EXTRA_END_DATE = "PARAM_END_DATE";

    View rootView;
    Date firstDate;
    private Date startDate;
    private Date endDate;
    /**
     * Always two decimals: 12.5 is shown as 12.50, 3 as 3.00.
     */
    private DecimalFormat moneyFormat = new DecimalFormat("0.00");

    /**
     * Either date may be null; a null date is stored as -1 and read back as null.
     */
    public static Intent createIntent(Context context, Date start, Date end) {
        Intent intent = new Intent(context, FormCurveActivity.class);
        // A date at exactly -1 ms after the epoch is indistinguishable from null and reads back as
        // null.
        intent.putExtra(EXTRA_START_DATE, start == null ? -1 : start.getTime());
        intent.putExtra(EXTRA_END_DATE, end == null ? -1 : end.getTime());
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_form_curve);
        rootView = findViewById(R.id.rootView);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        FormCurveView curveView = (FormCurveView) ViewCache.findCachedView(rootView, R.id.form_curve);
        curveView.setListener(new CurveMoveListener(this));

        // The first charge date is read before the first load, which needs it for the range start.
        User user = JZApp.fetchCurrentUser();
        // Both queries run on the computation scheduler and deliver on the main thread, where the
        // subscribers touch views.
        addSubscription(DaoProvider.getInstance().getBudgetSpendDao()
                .getFirstChargeDate(getApplicationContext(), user.getUserId(), user.getBooksType().getBooksId())
                .subscribeOn(rx.schedulers.Schedulers.computation())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new CurveFirstDateSubscriber(this)));
        // UserSelfItem events on the app bus reach CurveRefreshAction on the main thread.
        addSubscription(JZApp.getAppState().ofTypeOnMain(UserSelfItem.class)
                .subscribe(new CurveRefreshAction(this)));
    }

    /**
     * @param resetRange true sets the range again from the intent and firstDate; false keeps the
     *                   range of the previous load
     */
    final void loadData(boolean resetRange) {
        // A refresh before the first charge date is read waits for the first load.
        if (firstDate == null) return;
        // A null startDate means no load has set the range yet, so the first call sets it even
        // when resetRange is false.
        if (resetRange || startDate == null) {
            long start = getIntent().getLongExtra(EXTRA_START_DATE, -1);
            long end = getIntent().getLongExtra(EXTRA_END_DATE, -1);
            // Without a start extra the range begins at the first charge date; without an end
            // extra it ends now.
            startDate = start == -1 ? firstDate : new Date(start);
            endDate = end == -1 ? new Date() : new Date(end);
        }
        // Up to about a month is shown per day, up to half a year per week, longer ranges per month.
        int days = Math.abs(AppUtils.daysBetween(startDate, endDate)) + 1;
        // Example: 31 days gives 0 (per day), 32 gives 1 (per week), 184 gives 2 (per month); the
        // same code drives the query, the filter and the labels.
        int period = days <= 31 ? 0 : (days <= 183 ? 1 : 2);

        User user = JZApp.fetchCurrentUser();
        String booksId = user.getBooksType().getBooksId();
        ChargeReportDao reportDao = DaoProvider.getInstance().getChargeReportDao();
        // subscribeOn covers the whole chain, so the filter and the map also run on the
        // computation thread.
        addSubscription(reportDao.getChargeItems(getApplicationContext(), period, user, booksId, startDate, endDate)
                .map(new CurveFilterFunc(this, period))
                .map(new CurveMapFunc(this, period))
                .subscribeOn(rx.schedulers.Schedulers.computation())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new CurveDataSubscriber(this)));

        // The range is copied into calendars for the totals query; startDate and endDate
        // themselves stay unchanged.
        Calendar startCal = Calendar.getInstance();
        startCal.setTime(startDate);
        Calendar endCal = Calendar.getInstance();
        endCal.setTime(endDate);
        // Type 4 is the custom range, bounded by both calendars.
        addSubscription(reportDao.getMonthlyTotals(getApplicationContext(), startCal, 4, user, booksId, endCal)
                .subscribeOn(rx.schedulers.Schedulers.computation())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new CurveTotalsSubscriber(this, startDate, endDate)));
    }

    /**
     * Groups with neither income nor expense carry nothing to draw, whatever the grouping mode, and
     * are left out.
     */
    final List<RangeStatistic> filterRecords(int mode, List<RangeStatistic> records) {
        // A new list in the input order is returned. Only exact zeros are dropped, so a negative
        // amount keeps the group.
        List<RangeStatistic> result = new ArrayList<>(records.size());
        for (RangeStatistic record : records) {
            if (record.getIncome() != 0 || record.getExpense() != 0) {
                result.add(record);
            }
        }
        return result;
    }

    /**
     * The group key is a yyyy-MM-dd date: day and week points are labelled MM-dd, month points
     * yyyy-MM.
     */
    final List<FormCurveView.DataPoint> buildCurvePoints(int type, List<RangeStatistic> records) {
        List<FormCurveView.DataPoint> points = new ArrayList<>(records.size());
        for (RangeStatistic record : records) {
            String date = record.getDate();
            String label = date;
            // A null key or one shorter than 10 characters becomes the label unchanged. Example:
            // 2016-03-09 gives 03-09, or 2016-03 for type 2.
            if (date != null && date.length() >= 10) {
                label = type == 2 ? date.substring(0, 7) : date.substring(5, 10);
            }
            points.add(new FormCurveView.DataPoint(label, record.getIncome(), record.getExpense()));
        }
        return points;
    }

    /**
     * The label is on the first line; the amount on the second line gets the colour and a larger
     * size.
     */
    final CharSequence buildSummaryText(String label, double amount, int color) {
        // Example: label Income and 12.5 give Income, newline, 12.50; the spans run from index 6
        // to the end, newline included.
        SpannableString text = new SpannableString(label + "\n" + moneyFormat.format(amount));
        text.setSpan(new ForegroundColorSpan(color), label.length(), text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // The one-argument AbsoluteSizeSpan takes pixels, so 18 dp is converted first.
        text.setSpan(new AbsoluteSizeSpan(AppUtils.dpToPx(this, 18)), label.length(), text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return text;
    }
}
