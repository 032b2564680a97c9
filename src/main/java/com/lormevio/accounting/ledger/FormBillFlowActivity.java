/*
 * Shows the bills of one bill type or one member for a date range. Callers build the launching
 * Intent with newBillTypeIntent or newMemberIntent. onCreate reads the extras, derives showList
 * from statisticsType, sets up the toolbar and both lists, loads data and subscribes to app state
 * events. unsubscribeAll picks the loader: loadMonthlyBills when showList is true, with the
 * ExpandXListView shown, or loadBills for the single day of startDate, with the plain ListView
 * shown instead. onQueryEvent and onSyncEvent call unsubscribeAll again to reload; queries run on
 * the computation scheduler and results arrive on the main thread in subscriber objects built with
 * this activity.
 */
package com.lormevio.accounting.ledger;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.lormevio.accounting.R;
import com.lormevio.accounting.adapter.DailyGroupAdapter;
import com.lormevio.accounting.adapter.FundDetailExpandableAdapter;
import com.lormevio.accounting.dao.ChargeReportDao;
import com.lormevio.accounting.dao.DaoProvider;
import com.lormevio.accounting.data.ChargeItemData;
import com.lormevio.accounting.data.ItemAmountData;
import com.lormevio.accounting.db.User;
import com.lormevio.accounting.model.UserChargeCount;
import com.lormevio.accounting.model.UserSelfItem;
import com.lormevio.accounting.ui.ExpandXListView;
import com.skin.loader.SkinManager;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import junit.framework.Assert;

public class FormBillFlowActivity extends BaseActivity {

    /**
     * Extra keys shared by both factory methods and onCreate. Only newMemberIntent writes the
     * member extras and record type, and only newBillTypeIntent writes the bill type id.
     */
    private static String EXTRA_TITLE_COLOR = "PARAM_TITLE_COLOR";
    private static String EXTRA_BILL_TYPE_ID = "PARAM_BILL_TYPE_ID";
    private static String EXTRA_STATISTICS_TYPE = "PARAM_STATISTICS_TYPE";
    private static String EXTRA_START_DATE = "PARAM_START_DATE";
    private static String EXTRA_END_DATE = "PARAM_END_DATE";
    private static String EXTRA_MEMBER_ID = "PARAM_MEMBER_ID";
    private static String EXTRA_MEMBER_NAME = "PARAM_MEMBER_NAME";
    private static String EXTRA_RECORD_TYPE = "PARAM_RECORD_TYPE";
    private Date startDate;
    private String billTypeId;
    private int statisticsType;
    private Date endDate;
    private String memberId;
    private String memberName;
    private int recordType;
    /**
     * showList decides which of the two lists is visible and which loader unsubscribeAll runs.
     */
    FundDetailExpandableAdapter billAdapter;
    DailyGroupAdapter monthAdapter;
    ExpandXListView listView;
    boolean showList;

    /**
     * Intent for one bill type. The start date is required and stored as milliseconds; a null end
     * is stored as -1, which onCreate turns back into a null endDate.
     */
    public static Intent newBillTypeIntent(Context context, @Nullable String titleColor, String billTypeId,
                           int statisticsType, @NonNull Date start, @Nullable Date end) {
        Intent intent = new Intent(context, FormBillFlowActivity.class);
        intent.putExtra(EXTRA_TITLE_COLOR, titleColor);
        intent.putExtra(EXTRA_BILL_TYPE_ID, billTypeId);
        intent.putExtra(EXTRA_STATISTICS_TYPE, statisticsType);
        intent.putExtra(EXTRA_START_DATE, start.getTime());
        intent.putExtra(EXTRA_END_DATE, end == null ? -1 : end.getTime());
        return intent;
    }

    /**
     * Intent for one member. It also carries the member name, which becomes the title, and a
     * recordType passed to the paged DAO queries; dates are encoded as in newBillTypeIntent.
     */
    public static Intent newMemberIntent(Context context, @Nullable String titleColor, String memberId,
                           String memberName, int statisticsType, @NonNull Date start,
                           @Nullable Date end, int recordType) {
        Intent intent = new Intent(context, FormBillFlowActivity.class);
        intent.putExtra(EXTRA_TITLE_COLOR, titleColor);
        intent.putExtra(EXTRA_MEMBER_ID, memberId);
        intent.putExtra(EXTRA_MEMBER_NAME, memberName);
        intent.putExtra(EXTRA_STATISTICS_TYPE, statisticsType);
        intent.putExtra(EXTRA_START_DATE, start.getTime());
        intent.putExtra(EXTRA_END_DATE, end == null ? -1 : end.getTime());
        intent.putExtra(EXTRA_RECORD_TYPE, recordType);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_form_flow);
        billTypeId = getIntent().getStringExtra(EXTRA_BILL_TYPE_ID);
        memberId = getIntent().getStringExtra(EXTRA_MEMBER_ID);
        memberName = getIntent().getStringExtra(EXTRA_MEMBER_NAME);
        // When these extras are absent, statisticsType defaults to 2 (expandable list shown, year
        // -1 in loadMonthlyBills) and recordType to 0.
        statisticsType = getIntent().getIntExtra(EXTRA_STATISTICS_TYPE, 2);
        recordType = getIntent().getIntExtra(EXTRA_RECORD_TYPE, 0);

        // A missing start date (-1) finishes the activity at once, before any view setup or
        // loading.
        long startTimeMills = getIntent().getLongExtra(EXTRA_START_DATE, -1);
        startDate = startTimeMills == -1 ? null : new Date(startTimeMills);
        if (startDate == null) {
            finish();
            return;
        }
        // Type 0 shows the plain list and loads one day, and types 1 and 2 show the expandable
        // list. Any other value except 3 leaves showList at its default false.
        switch (statisticsType) {
            case 0:
                showList = false;
                break;
            case 1:
            case 2:
                showList = true;
                break;
            case 3:
                // Only type 3 reads the end date; for other types endDate stays null when passed
                // to the DAO queries.
                long endTimeMills = getIntent().getLongExtra(EXTRA_END_DATE, -1);
                endDate = endTimeMills == -1 ? null : new Date(endTimeMills);
                Calendar startCal = Calendar.getInstance();
                startCal.setTime(startDate);
                Calendar endCal = Calendar.getInstance();
                endCal.setTime(endDate);
                // For type 3, a range inside one month of one year gives false, so only
                // startDate's day is loaded. A range crossing a month or year boundary gives true.
                showList = startCal.get(Calendar.YEAR) != endCal.get(Calendar.YEAR) ||
                        startCal.get(Calendar.MONTH) != endCal.get(Calendar.MONTH);
                break;
        }
        applyActivityBackground();
        unsubscribeAll();
        // App state events go to FormBillFlowEventAction, created with this activity, and the
        // subscription is registered through addSubscription like the data loads.
        addSubscription(JZApp.getAppState().toObservable().subscribe(new FormBillFlowEventAction(this)));
    }

    private void applyActivityBackground() {
        Toolbar toolbar = (Toolbar) this.findViewById(R.id.toolbar);
        this.setSupportActionBar(toolbar);
        // The toolbar icon and title color are restyled only when a skin is loaded.
        if (SkinManager.getInstance().isSkinLoaded()) {
            com.skin.loader.SkinResources skinResources = SkinManager.getInstance().getSkinResources();
            int color = skinResources.getColor("skin_color_toolbar_back_arrow_white");
            if (color == -1) {
                Drawable drawable = toolbar.getNavigationIcon();
                drawable.setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
                toolbar.setNavigationIcon(drawable);
            } else {
                Drawable drawable = skinResources.getDrawable("skin_drawable_toolbar_back_white");
                if (drawable != null) {
                    toolbar.setNavigationIcon(drawable);
                }
            }
            toolbar.setTitleTextColor(Color.WHITE);
        }

        // A non-empty title color, given as a string Color.parseColor accepts such as "#FF0000",
        // colors the action bar; with none, the theme color stays.
        String titleColor = getIntent().getStringExtra(EXTRA_TITLE_COLOR);
        if (!TextUtils.isEmpty(titleColor) && getSupportActionBar() != null) {
            getSupportActionBar().setBackgroundDrawable(
                    new ColorDrawable(Color.parseColor(titleColor)));
        }
        // The title is memberName when no bill type id was passed, otherwise the fixed text.
        setTitle(TextUtils.isEmpty(billTypeId) ? memberName : "流水");

        listView = (ExpandXListView) findViewById(R.id.list);
        billAdapter = new FundDetailExpandableAdapter(this, new FormBillFlowGroupChecker(this));
        listView.setAdapter(billAdapter);
        // Pinned group headers are enabled only when no skin is loaded.
        listView.setPinnedGroupEnable(!SkinManager.getInstance().isSkinLoaded());
        listView.setOnGroupExpandListener(new GroupExpandListener(this));

        ListView listViewMonth = (ListView) findViewById(R.id.list_month);
        monthAdapter = new DailyGroupAdapter(this);
        Assert.assertNotNull(listViewMonth);
        listViewMonth.setAdapter(monthAdapter);
        TextView dateRange = (TextView) findViewById(R.id.date_range);
        Assert.assertNotNull(dateRange);
        // The date range banner is shown only for type 3, as yyyy-MM-dd ~ yyyy-MM-dd on the title
        // color.
        if (statisticsType == 3) {
            dateRange.setVisibility(View.VISIBLE);
            SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
            dateRange.setText(formatter.format(startDate) + " ~ " + formatter.format(endDate));
            dateRange.setBackgroundColor(Color.parseColor(titleColor));
        } else {
            dateRange.setVisibility(View.GONE);
        }

        if (showList) {
            listView.setVisibility(View.VISIBLE);
            listViewMonth.setVisibility(View.GONE);
        } else {
            listView.setVisibility(View.GONE);
            listViewMonth.setVisibility(View.VISIBLE);
        }
    }

    private void unsubscribeAll() {
        if (!showList) {
            loadBills(new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(startDate));
        } else {
            loadMonthlyBills();
        }
    }

    /**
     * userDate is a yyyy-MM-dd day string. With no bill type id, the paged queries keyed by
     * memberId and filtered by recordType are used; otherwise the queries keyed by billTypeId are
     * used. Both receive the current user, that user's books id and the date range.
     */
    void loadBills(String userDate) {
        ChargeReportDao reportDao = DaoProvider.getInstance().getChargeReportDao();
        User user = JZApp.fetchCurrentUser();
        rx.Observable<List<ItemAmountData>> messageObservable;
        rx.Observable itemObservable;
        if (TextUtils.isEmpty(billTypeId)) {
            messageObservable = reportDao.getCategoryBillsPaged(this, memberId, user, userDate,
                    user.getBooksType().getBooksId(), startDate, endDate, recordType);
            itemObservable = reportDao.getItemsByCategoryPaged(this, memberId, user, userDate,
                    user.getBooksType().getBooksId(), startDate, endDate, recordType);
        } else {
            messageObservable = reportDao.getCategoryBills(this, billTypeId, user, userDate,
                    user.getBooksType().getBooksId(), startDate, endDate);
            itemObservable = reportDao.getItemsByCategory(this, billTypeId, user, userDate,
                    user.getBooksType().getBooksId(), startDate, endDate);
        }
        // Each list from the first query is mapped by BillFlatMapper and paired one to one with
        // the matching emission of the item query by BillZipCombiner, so a result is emitted only
        // once both have produced a value. The work runs on the computation scheduler, and
        // BillResultSubscriber gets the result, together with userDate, on the main thread.
        addSubscription(messageObservable.map(new BillFlatMapper(this))
                .zipWith(itemObservable, new BillZipCombiner(this))
                .subscribeOn(rx.schedulers.Schedulers.computation())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new BillResultSubscriber(this, userDate)));
    }

    private void loadMonthlyBills() {
        // year is -1 for statisticsType 2 and the calendar year of startDate for any other type;
        // the DAO receives it alongside the date range.
        int year = -1;
        ChargeReportDao reportDao = DaoProvider.getInstance().getChargeReportDao();
        User user = JZApp.fetchCurrentUser();
        if (statisticsType == 2) {
            year = -1;
        } else {
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(startDate);
            year = calendar.get(Calendar.YEAR);
        }
        rx.Observable messageObservable;
        // Same choice as in loadBills: the member-keyed paged query with recordType when
        // billTypeId is empty, the bill-type query otherwise.
        if (TextUtils.isEmpty(billTypeId)) {
            messageObservable = reportDao.getBillsByNamePaged(this, memberId, user, year,
                    user.getBooksType().getBooksId(), startDate, endDate, recordType);
        } else {
            messageObservable = reportDao.getBillsByName(this, billTypeId, user, year,
                    user.getBooksType().getBooksId(), startDate, endDate);
        }
        // There is no zip here: the single query's result goes straight to MonthResultSubscriber
        // on the main thread.
        addSubscription(messageObservable.subscribeOn(rx.schedulers.Schedulers.computation())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new MonthResultSubscriber(this)));
    }

    /**
     * Pairs a map of ItemAmountData keyed by string with a list of ChargeItemData, keeping both
     * references as given.
     */
    static class BillFlowGroup {
        Map<String, ItemAmountData> dataByKey;
        List<ChargeItemData> chargeItems;

        public BillFlowGroup(Map<String, ItemAmountData> dataByKey, List<ChargeItemData> chargeItems) {
            this.dataByKey = dataByKey;
            this.chargeItems = chargeItems;
        }
    }

    /**
     * Reloads whichever view is active when the event carries a charge; events with a null charge
     * are ignored.
     */
    void onQueryEvent(UserChargeCount queryEvent) {
        if (queryEvent.charge != null) {
            unsubscribeAll();
        }
    }

    /**
     * Reloads only when the event's self flag is true.
     */
    void onSyncEvent(UserSelfItem itemEvent) {
        if (itemEvent.self) {
            unsubscribeAll();
        }
    }
}
