/*
 * Shows a month calendar, the picked day's charge list with that day's net total, and marks for
 * the shown month's days. applyActivityBackground binds the views and listeners, and onCreate then
 * picks today and subscribes to the app-state stream through DayChargeEventAction. Showing a month
 * triggers loadMonthSummary, while picking a day triggers loadDayCharges, which zips the day's
 * items with its sums. onRecordEvent and onRefreshEvent rerun both loads for the day currently
 * picked in the calendar. All view lookups go through ViewCache on rootView, which is only
 * assigned inside applyActivityBackground.
 */
package com.lormevio.accounting.ledger;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LayoutAnimationController;
import android.widget.ListView;
import android.widget.TextView;

import com.lormevio.accounting.R;
import com.lormevio.accounting.adapter.ChargeItemListAdapter;
import com.lormevio.accounting.adapter.ViewCache;
import com.lormevio.accounting.dao.ChargeReportDao;
import com.lormevio.accounting.dao.DaoProvider;
import com.lormevio.accounting.data.ChargeItemData;
import com.lormevio.accounting.db.User;
import com.lormevio.accounting.model.UserChargeCount;
import com.lormevio.accounting.model.UserSelfItem;
import com.lormevio.accounting.ui.CalendarPicker;
import com.lormevio.accounting.util.AppUtils;
import com.skin.loader.SkinManager;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class DayChargeActivity extends BaseActivity implements View.OnClickListener, CalendarPicker.CalendarListener {
    ListView listView;
    ChargeItemListAdapter adapter;
    View rootView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_day_charge);
        applyActivityBackground();
        // rootView was assigned in applyActivityBackground just above; called earlier, this lookup
        // would run on a null root.
        CalendarPicker calendarPicker = (CalendarPicker) ViewCache.findCachedView(rootView, R.id.calendar);
        calendarPicker.setUserPickedDate(new Date(), true);
        // App-state events are handled by DayChargeEventAction, and addSubscription keeps the
        // subscription.
        addSubscription(JZApp.getAppState().toObservable().subscribe(new DayChargeEventAction(this)));
    }

    /**
     * Besides the skin, this binds rootView, the toolbar, the calendar callbacks, the month
     * buttons and the list with its header and adapter, so it must run before any other view
     * access.
     */
    private void applyActivityBackground() {
        rootView = findViewById(R.id.rootView);
        setSupportActionBar(((Toolbar) findViewById(R.id.toolbar)));
        setTitle(null);
        CalendarPicker calendarPicker = (CalendarPicker) ViewCache.findCachedView(rootView, R.id.calendar);
        calendarPicker.setCalendarListener(this);
        calendarPicker.setShowNextMonthDays(false);
        calendarPicker.setShowPrevMonthDays(false);
        calendarPicker.setShowMonthDayAccountDots(true);
        findViewById(R.id.month_before).setOnClickListener(this);
        findViewById(R.id.month_after).setOnClickListener(this);
        listView = (ListView) findViewById(R.id.day_charge_list);
        // The header is inflated against the list for layout params but not attached, and
        // addHeaderView runs before setAdapter.
        View headerView = LayoutInflater.from(this).inflate(R.layout.list_fund_account_date_money, listView, false);
        listView.addHeaderView(headerView);
        adapter = new ChargeItemListAdapter(this);
        listView.setAdapter(adapter);
        com.skin.loader.SkinResources res = SkinManager.getInstance().getSkinResources();
        Drawable drawable = SkinManager.getInstance().getSkinResources().getDrawable("skin_bg_transparent_view_selector");
        // The selector is only replaced when the skin provides that drawable; the divider is set
        // unconditionally.
        if (drawable != null) {
            listView.setSelector(drawable);
        }
        listView.setDivider(res.getDrawable("skin_color_divider"));

        findViewById(R.id.add_account).setOnClickListener(this);
        findViewById(R.id.take_account).setOnClickListener(this);

        listView.setOnItemClickListener(new DayChargeItemClickListener(this));
    }

    /**
     * Rows slide in from the bottom one after another, each starting 0.15 of the animation's
     * length after the previous, in list order.
     */
    void playListAnimation(ListView listView) {
        Animation animation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.layout_bottom_in);
        animation.setInterpolator(new DecelerateInterpolator());
        LayoutAnimationController controller = new LayoutAnimationController(animation);
        controller.setOrder(LayoutAnimationController.ORDER_NORMAL);
        controller.setDelay(0.15f);
        listView.setLayoutAnimation(controller);
        listView.scheduleLayoutAnimation();
    }

    @Override
    public void onClick(View v) {
        CalendarPicker calendarPicker = (CalendarPicker) ViewCache.findCachedView(rootView, R.id.calendar);
        switch (v.getId()) {
            // Both buttons open the record form preset to the calendar's picked day in
            // milliseconds.
            case R.id.take_account:
            case R.id.add_account:
                startActivity(AddRecordActivity.createDateIntent(this, calendarPicker.getUserPickedDate().getTimeInMillis()));
                break;
            case R.id.month_before:
                calendarPicker.showPrevMonth();
                break;
            case R.id.month_after:
                calendarPicker.showNextMonth();
                break;
        }
    }

    @Override
    public void onMonthShown(int year, int month) {
        TextView textView = (TextView) ViewCache.findCachedView(rootView, R.id.month_now);
        // Here month is 1-based and zero-padded, so 3 prints as 03.
        textView.setText(String.format(Locale.getDefault(), "%d年%02d月", year, month));
        loadMonthSummary(year, month);
    }

    private void loadMonthSummary(int year, int month) {
        User user = JZApp.fetchCurrentUser();
        ChargeReportDao chargeReportDao = DaoProvider.getInstance().getChargeReportDao();
        // Month marks are loaded for the current user's books; the month is passed as given,
        // 1-based. They are mapped on the computation scheduler and delivered to
        // DayMonthMarksSubscriber on the main thread together with year and month.
        addSubscription(chargeReportDao.getNamesByPeriod(this, user, year, month, user.getBooksType().getBooksId())
                .map(new DayMonthMarksMapper(this))
                .subscribeOn(rx.schedulers.Schedulers.computation())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new DayMonthMarksSubscriber(this, year, month)));
    }

    @Override
    public void onDatePicked(int year, int month, int dayOfMonth) {
        Calendar pickedDate = Calendar.getInstance();
        // Calendar months are 0-based, so a picked month 3 is stored as index 2. Hours and minutes
        // keep the current time of day.
        pickedDate.set(year, month - 1, dayOfMonth);
        loadDayCharges(pickedDate.getTime());
    }


    void onRecordEvent(UserChargeCount userChargeCount) {
        CalendarPicker calendarPicker = (CalendarPicker) ViewCache.findCachedView(rootView, R.id.calendar);
        // Reloads only when the event carries a charge whose date falls on the picked calendar
        // day; a charge for another day, or none, changes nothing.
        if (userChargeCount.charge != null && isSameDay(calendarPicker.getUserPickedDate().getTime(), userChargeCount.charge.getDate())) {
            Date date = calendarPicker.getUserPickedDate().getTime();
            Calendar dateCal = Calendar.getInstance();
            dateCal.setTime(date);
            loadDayCharges(date);
            // Calendar.MONTH is 0-based, so index 2 becomes 3 to match loadMonthSummary's 1-based
            // month.
            loadMonthSummary(dateCal.get(Calendar.YEAR), dateCal.get(Calendar.MONTH) + 1);
        }
    }

    /**
     * Compares year, month and day of month in the default time zone, ignoring the time of day.
     */
    private boolean isSameDay(Date d1, Date d2) {
        Calendar calendar1 = Calendar.getInstance();
        Calendar calendar2 = Calendar.getInstance();
        calendar1.setTime(d1);
        calendar2.setTime(d2);
        return calendar1.get(Calendar.YEAR) == calendar2.get(Calendar.YEAR)
                && calendar1.get(Calendar.MONTH) == calendar2.get(Calendar.MONTH)
                && calendar1.get(Calendar.DATE) == calendar2.get(Calendar.DATE);
    }

    private void loadDayCharges(Date date) {
        ChargeReportDao chargeReportDao = DaoProvider.getInstance().getChargeReportDao();
        User user = JZApp.fetchCurrentUser();
        // zipWith pairs the first daily-item emission with the first day-sum emission.
        // DayChargeCombiner merges them, and DayChargeErrorAction receives a failure from either
        // query.
        addSubscription(chargeReportDao.getDailyItems(getApplicationContext(), user, date, user.getBooksType().getBooksId())
                .zipWith(chargeReportDao.getSumByDate(getApplicationContext(), user, date, user.getBooksType().getBooksId()), new DayChargeCombiner(this))
                .subscribeOn(rx.schedulers.Schedulers.computation())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new DayChargeDataAction(this, date), new DayChargeErrorAction(this)));
    }

    /**
     * Pairs the day's list rows with the amounts the combiner extracted from the sum query.
     */
    static class DayChargeData {
        final List<ChargeItemData> items;
        final double[] amounts;

        public DayChargeData(List<ChargeItemData> items, double[] amounts) {
            this.items = items;
            this.amounts = amounts;
        }
    }

    void onRefreshEvent(UserSelfItem userSelfItem) {
        // Only events flagged self trigger the same day and month reload as a matching record
        // event.
        if (userSelfItem.self) {
            Date date = ((CalendarPicker) ViewCache.findCachedView(rootView, R.id.calendar)).getUserPickedDate().getTime();
            Calendar dateCal = Calendar.getInstance();
            dateCal.setTime(date);
            loadDayCharges(date);
            loadMonthSummary(dateCal.get(Calendar.YEAR), dateCal.get(Calendar.MONTH) + 1);
        }
    }

    void updateDayHeader(Date date, double in, double out) {
        Calendar calendar = Calendar.getInstance();
        // today holds only the current year, so the header drops the year for dates in that year
        // and shows it for any other year.
        int today = calendar.get(Calendar.YEAR);
        calendar.setTime(date);
        SimpleDateFormat simpleDateFormat;

        if (today == calendar.get(Calendar.YEAR)) {
            simpleDateFormat = new SimpleDateFormat("MM月dd日", Locale.CHINA);
        } else {
            simpleDateFormat = new SimpleDateFormat("yyyy年MM月dd日", Locale.CHINA);
        }
        TextView dateText = (TextView) ViewCache.findCachedView(rootView, R.id.date);
        TextView totalTV = (TextView) ViewCache.findCachedView(rootView, R.id.day_total);
        dateText.setText(simpleDateFormat.format(date));
        // Shows the net of the two values, for example in 120.5 and out 20 gives 100.5, formatted
        // by AppUtils.
        totalTV.setText(AppUtils.formatMoney((in - out), true, true));
    }

    void setEmptyVisible(boolean visible) {
        // The empty container and the list are always toggled opposite to each other, so exactly
        // one of them is visible.
        if (visible) {
            ViewCache.findCachedView(rootView, R.id.day_empty_container).setVisibility(View.VISIBLE);
            ViewCache.findCachedView(rootView, R.id.day_charge_list).setVisibility(View.GONE);
        } else {
            ViewCache.findCachedView(rootView, R.id.day_empty_container).setVisibility(View.GONE);
            ViewCache.findCachedView(rootView, R.id.day_charge_list).setVisibility(View.VISIBLE);
        }
    }
}
