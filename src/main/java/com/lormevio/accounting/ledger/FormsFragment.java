/*
 * Builds the ledger report screen: a pie chart, a totals header and a list of income or expense
 * grouped by category or member, over a month, a year, all years or a custom date range. Tab
 * clicks, the month picker and the range picker write the shared fields recordType, categoryTab,
 * dateMode, selectedCalendar and rangeStartDate/rangeEndDate, then call notifyRefresh.
 * notifyRefresh pushes a tick into refreshSubject, which is debounced by 15 ms on the io scheduler
 * before reaching FormsTickAction. queryFormData turns the current fields into DAO queries that
 * run on the computation scheduler, and their results are delivered on the main thread. The show
 * methods then fill the adapter, the pie view and the totals panel. refreshSubject exists only
 * between onContentInflated and onDestroyView, so notifyRefresh must be called only in that
 * window.
 */
package com.lormevio.accounting.ledger;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.IntDef;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.lormevio.accounting.R;
import com.lormevio.accounting.adapter.FundStatisticsAdapter;
import com.lormevio.accounting.adapter.ViewCache;
import com.lormevio.accounting.dao.DaoProvider;
import com.lormevio.accounting.data.CategoryItem;
import com.lormevio.accounting.data.ChartItem;
import com.lormevio.accounting.data.ChartItemData;
import com.lormevio.accounting.db.User;
import com.lormevio.accounting.model.UserChargeCount;
import com.lormevio.accounting.model.UserSelfItem;
import com.lormevio.accounting.ui.FormMonthPickerView;
import com.lormevio.accounting.ui.FundFormPieView;
import com.lormevio.accounting.ui.JZImageView;
import com.lormevio.accounting.util.Logger;
import com.skin.loader.SkinManager;
import com.skin.loader.SkinResources;
import com.umeng.analytics.MobclickAgent;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

public class FormsFragment extends BaseStateFragment implements View.OnClickListener,
        FormMonthPickerView.OnDateSelectListener {
    /**
     * Date modes set the query window. queryFormData maps month to search type 1, year to 2,
     * custom to 4, and anything else, which is all years, to 3.
     */
    public static final int DATE_MODE_MONTH = 0;
    public static final int DATE_MODE_YEAR = 1;
    public static final int DATE_MODE_ALL_YEAR = 2;
    public static final int DATE_MODE_CUSTOM = 3;

    /**
     * Request code for the custom-range picker. onActivityResult accepts a result only when it
     * carries this code.
     */
    private static final int REQUEST_CODE_DATE_RANGE = 34;
    /**
     * Formats every amount with exactly two decimals and no grouping, so 1234.5 prints as
     * "1234.50" and -3 prints as "-3.00".
     */
    DecimalFormat moneyFormat = new DecimalFormat("0.00");
    private static final int ANIMATION_DURATION_MS = 500;
    FormMonthPickerView datePicker;

    /**
     * These values also give the tab positions. selectRecordType slides the indicator by 0, 1 or 2
     * tab widths for OUT, IN and TOTAL.
     */
    public static final int RECORD_TYPE_OUT = 0;
    public static final int RECORD_TYPE_IN = 1;
    public static final int RECORD_TYPE_TOTAL = 2;
    private static final int CATEGORY_TAB_CATEGORY = 0;
    private static final int CATEGORY_TAB_MEMBER = 1;
    View rootView;
    TextView totalAmountView;
    FundStatisticsAdapter formAdapter;
    private FundFormPieView pieView;
    /**
     * minDate is the lower bound offered to the range picker. The two range dates together mean a
     * custom range: when both are non-null, queryFormData uses them instead of selectedCalendar.
     */
    Date minDate, rangeStartDate, rangeEndDate;
    private View totalView;
    Logger dataHelper = new Logger();
    private TextView typeMoneyView;
    /**
     * 如果是年视图，时间重置为当年的1月1日
     */
    Calendar selectedCalendar = Calendar.getInstance();

    @DateModeDef
    int dateMode = DATE_MODE_MONTH;

    @RecordTypeDef
    int recordType = RECORD_TYPE_OUT;

    @CategoryTabDef
    int categoryTab = CATEGORY_TAB_CATEGORY;
    /**
     * Created in onContentInflated and completed then nulled in onDestroyView. Every refresh
     * request goes through it so that bursts of changes collapse into one query.
     */
    private rx.subjects.PublishSubject<Long> refreshSubject;


    @Override
    int onLoadMore() {
        return R.layout.fragment_forms;
    }

    @Override
    void onContentInflated(View contentView, @Nullable Bundle savedInstanceState) {
        rootView = contentView;
        refreshSubject = rx.subjects.PublishSubject.create();
        ListView listView = (ListView) ViewCache.findCachedView(rootView, R.id.form_list);
        View headerView = LayoutInflater.from(getContext()).inflate(R.layout.view_forms_list_header, listView, false);
        pieView = (FundFormPieView) headerView.findViewById(R.id.form_pie_view);
        totalAmountView = (TextView) headerView.findViewById(R.id.total_in_out);
        typeMoneyView = (TextView) headerView.findViewById(R.id.type_money);
        totalView = headerView.findViewById(R.id.form_total_view);
        listView.addHeaderView(headerView);
        formAdapter = new FundStatisticsAdapter(getContext());
        listView.setAdapter(formAdapter);

        // The skin may not define this drawable. A null result leaves the list's default selector
        // in place.
        Drawable selectorDrawable = SkinManager.getInstance().getSkinResources().getDrawable("skin_bg_transparent_view_selector");
        if (selectorDrawable != null) {
            listView.setSelector(selectorDrawable);
        }
        listView.setOnItemClickListener(new FormsItemClickListener(this, listView));
        datePicker = (FormMonthPickerView) contentView.findViewById(R.id.date_picker);
        datePicker.setListener(this);
        ViewCache.findCachedView(rootView, R.id.type_category).setOnClickListener(this);
        ViewCache.findCachedView(rootView, R.id.type_member).setOnClickListener(this);
        ViewCache.findCachedView(rootView, R.id.recordType_out).setOnClickListener(this);
        ViewCache.findCachedView(rootView, R.id.recordType_in).setOnClickListener(this);
        ViewCache.findCachedView(rootView, R.id.recordType_total).setOnClickListener(this);
        ViewCache.findCachedView(rootView, R.id.form_curve).setOnClickListener(this);
        ViewCache.findCachedView(rootView, R.id.date_range_title).setOnClickListener(this);
        ViewCache.findCachedView(rootView, R.id.date_range_edit).setOnClickListener(this);

        //恢复日期筛选
        if (savedInstanceState != null) {
            // Bundle.getLong returns 0 for a missing key, so the > 0 checks treat an absent or
            // zero value as no range.
            long start = savedInstanceState.getLong("mDateRangeStart");
            if (start > 0) {
                rangeStartDate = new Date(start);
            }
            long end = savedInstanceState.getLong("mDateRangeEnd");
            if (end > 0) {
                rangeEndDate = new Date(end);
            }
        }
        // loadForms runs before any click can happen, and it assigns minDate synchronously. The
        // range-picker clicks in onClick rely on minDate being non-null.
        loadForms(false);
        contentView.post(new FormsRefreshRunnable(this));
        addSubscription(JZApp.getAppState().toObservable()
                .subscribe(new FormsEventAction(this)));

        // A 15 ms debounce means several notifyRefresh calls in one pass, such as onDateSelected
        // inside updateDateRangeView followed by its own notifyRefresh, produce one tick.
        refreshSubject
                .debounce(15, TimeUnit.MILLISECONDS, rx.schedulers.Schedulers.io())
                .subscribe(new FormsTickAction(this));
    }


    @Override
    protected void onLazyLoad() {
        if (rootView == null) return;
        selectRecordType(recordType);
        int skinColorTextThird = SkinManager.getInstance().getSkinResources().getColor("skin_color_text_third");
        // getColor returns -1 when the active skin lacks the color. In that case the curve icon
        // keeps its own tint.
        if (skinColorTextThird != -1) {//兼容没有设置skin_color_text_third的主题
            ((JZImageView) ViewCache.findCachedView(rootView, R.id.form_curve))
                    .setImageColor(skinColorTextThird);
        }
        ListView listView = (ListView) ViewCache.findCachedView(rootView, R.id.form_list);

        Drawable selectorDrawable = SkinManager.getInstance().getSkinResources().getDrawable("skin_bg_transparent_view_selector");
        if (selectorDrawable != null) {
            listView.setSelector(selectorDrawable);
        }

    }

    @Override
    public void onDateSelected(int year, int month) {
        MobclickAgent.onEvent(JZApp.getAppContext(), "form_date_picked", "报表-点击时间轴");
        if (year == -1) {
            selectedCalendar.set(year, Calendar.JANUARY, 1);
            dateMode = DATE_MODE_ALL_YEAR;
        } else if (month == -1) {
            selectedCalendar.set(year, Calendar.JANUARY, 1);
            dateMode = DATE_MODE_YEAR;
        } else {
            selectedCalendar.set(year, month, 1);//当月第一天
            dateMode = DATE_MODE_MONTH;
        }
        rangeStartDate = null;
        rangeEndDate = null;
        notifyRefresh();
    }

    /**
     * Switches between picker mode and custom-range mode. With an incomplete range, it shows the
     * picker again and replays its current item through onDateSelected, which resets dateMode and
     * selectedCalendar. With a full range, it shows the range as a title and sets
     * DATE_MODE_CUSTOM. Both paths then request a refresh.
     */
    final void updateDateRangeView() {
        ImageView dateEdit = (ImageView) ViewCache.findCachedView(rootView, R.id.date_range_edit);
        SkinResources skinResource = SkinManager.getInstance().getSkinResources();
        if (rangeStartDate == null || rangeEndDate == null) {
            datePicker.setVisibility(View.VISIBLE);
            ViewCache.findCachedView(rootView, R.id.date_range_title).setVisibility(View.GONE);
            Drawable dateEditDrawable = skinResource.getDrawable("skin_drawable_date_edit");
            if (dateEditDrawable != null) dateEdit.setImageDrawable(dateEditDrawable);

            FormMonthPickerView.MonthItem currentDate = datePicker.getCurrentDate();
            if (currentDate != null) {
                onDateSelected(currentDate.year, currentDate.month);
            }

        } else {
            datePicker.setVisibility(View.GONE);
            ViewCache.findCachedView(rootView, R.id.date_range_title).setVisibility(View.VISIBLE);
            Drawable drawable = skinResource.getDrawable("skin_drawable_delete");
            if (drawable != null) dateEdit.setImageDrawable(drawable);
            TextView dateText = (TextView) ViewCache.findCachedView(rootView, R.id.date_range_title);
            // Yields a title such as "2024-01-05 ~ 2024-02-10", both ends formatted with the same
            // pattern.
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
            dateText.setText(format.format(rangeStartDate) + " ~ " + format.format(rangeEndDate));
            dateMode = DATE_MODE_CUSTOM;
        }
        notifyRefresh();
    }

    /**
     * Picks the label and value for the header: income, cost, or income minus cost for the
     * balance. For example, income 12000 and cost 3000 give 9000, which stays at size 16. Values
     * above 10000 drop to size 11. The animator then counts from 0 to the value over
     * ANIMATION_DURATION_MS.
     */
    void showAmount(int recordType, double incomeSum, double costSum) {
        float money;
        if (recordType == RECORD_TYPE_IN) {
            typeMoneyView.setText("总收入");
            money = (float) incomeSum;
        } else if (recordType == RECORD_TYPE_OUT) {
            typeMoneyView.setText("总支出");
            money = (float) costSum;
        } else {
            typeMoneyView.setText("结余");
            money = (float) (incomeSum - costSum);
        }
        if (money > 10000.0F) {
            totalAmountView.setTextSize(11.0F);
        } else {
            totalAmountView.setTextSize(16.0F);
        }
        ValueAnimator animator = ValueAnimator.ofFloat(0.0F, money);
        animator.setTarget(totalAmountView);
        animator.setDuration(ANIMATION_DURATION_MS);
        animator.start();
        animator.addUpdateListener(new FormsAnimatorListener(this));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.type_category: {
                MobclickAgent.onEvent(getContext(), "form_category", "报表-类别");
                selectCategoryTab(CATEGORY_TAB_CATEGORY);
            }
            break;
            case R.id.type_member: {
                MobclickAgent.onEvent(getContext(), "form_member", "报表-成员");
                selectCategoryTab(CATEGORY_TAB_MEMBER);
            }
            break;
            case R.id.recordType_out: {
                MobclickAgent.onEvent(getContext(), "form_out", "报表-支出");
                selectRecordType(RECORD_TYPE_OUT);
            }
            break;
            case R.id.recordType_in: {
                MobclickAgent.onEvent(getContext(), "form_in", "报表-收入");
                selectRecordType(RECORD_TYPE_IN);
            }
            break;
            case R.id.recordType_total: {
                MobclickAgent.onEvent(getContext(), "form_total", "报表-结余");
                selectRecordType(RECORD_TYPE_TOTAL);
            }
            break;
            case R.id.form_curve: {
                //打开曲线图
                MobclickAgent.onEvent(JZApp.getAppContext(), "form_curve", "报表-折线图");
                // The range dates may be null here. They are passed through as they are, even when
                // the picker, not a custom range, is active.
                startActivity(FormCurveActivity.createIntent(getContext(), rangeStartDate, rangeEndDate));
                break;
            }
            case R.id.date_range_title: {
                // Opens the range picker bounded below by minDate. The same request code routes
                // the answer to onActivityResult.
                startActivityForResult(DataExportSegmentPickActivity.createIntentWithTitle(getContext(),
                        minDate.getTime(), -1, "自定义时间"), REQUEST_CODE_DATE_RANGE);
                break;
            }
            case R.id.date_range_edit: {
                // The edit button does two jobs. With no range set it opens the picker. With a
                // range set it clears both ends, and updateDateRangeView then restores picker
                // mode.
                if (rangeStartDate == null) {
                    MobclickAgent.onEvent(JZApp.getAppContext(), "form_date_custom", "报表-编辑饼图时间");
                    startActivityForResult(DataExportSegmentPickActivity.createIntentWithTitle(getContext(),
                            minDate.getTime(), -1, "自定义时间"), REQUEST_CODE_DATE_RANGE);
                } else {
                    MobclickAgent.onEvent(JZApp.getAppContext(), "form_date_custom_delete", "报表-删除自定义饼图时间");
                    rangeEndDate = null;
                    rangeStartDate = null;
                    updateDateRangeView();
                }
                break;
            }


        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK && requestCode == REQUEST_CODE_DATE_RANGE) {
            long start = data.getLongExtra("RESULT_START_DATE", minDate.getTime());
            long end = data.getLongExtra("RESULT_END_DATE", System.currentTimeMillis());
            rangeStartDate = start > 0 ? new Date(start) : null;
            rangeEndDate = end > 0 ? new Date(end) : null;
            updateDateRangeView();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onDestroyView() {
        if (refreshSubject != null) {
            refreshSubject.onCompleted();
            refreshSubject = null;
        }
        super.onDestroyView();
    }

    @Retention(RetentionPolicy.SOURCE)
    @IntDef({RECORD_TYPE_OUT, RECORD_TYPE_IN, RECORD_TYPE_TOTAL})
    public @interface RecordTypeDef {
    }

    /**
     * Stores the type, restarts the pie animation from 0, requests a refresh, recolors the three
     * tabs and slides the indicator. It also scrolls the list back to its first row. The indicator
     * offset assumes equal-width tabs and uses the income tab's width: with a 120 px tab, OUT
     * moves to 0, IN to 120 and TOTAL to 240.
     */
    private void selectRecordType(@RecordTypeDef int recordType) {
        this.recordType = recordType;
        pieView.setAnimProgress(0f);
        notifyRefresh();
        SkinResources skinResources = SkinManager.getInstance().getSkinResources();
        int skinColorTextThird = skinResources.getColor("skin_color_text_third");
        int skinColorTextSecond = skinResources.getColor("skin_color_text_second");
        TextView costName = (TextView) ViewCache.findCachedView(rootView, R.id.recordType_out);
        TextView incomeName = (TextView) ViewCache.findCachedView(rootView, R.id.recordType_in);
        TextView totalName = (TextView) ViewCache.findCachedView(rootView, R.id.recordType_total);
        View typeTabIndicator = ViewCache.findCachedView(rootView, R.id.title_indicator);
        costName.setTextColor(recordType == RECORD_TYPE_OUT ? skinColorTextThird : skinColorTextSecond);
        incomeName.setTextColor(recordType == RECORD_TYPE_IN ? skinColorTextThird : skinColorTextSecond);
        totalName.setTextColor(recordType == RECORD_TYPE_TOTAL ? skinColorTextThird : skinColorTextSecond);

        //滑动indicator
        int tempWidth = incomeName.getWidth();
        if (recordType != RECORD_TYPE_IN) {
            if (recordType == RECORD_TYPE_OUT) {
                tempWidth = 0;
            } else {
                tempWidth *= 2;
            }
        }
        typeTabIndicator.animate().translationX(tempWidth).start();

        ((ListView) ViewCache.findCachedView(rootView, R.id.form_list)).setSelection(0);
    }

    @Retention(RetentionPolicy.SOURCE)
    @IntDef({CATEGORY_TAB_CATEGORY, CATEGORY_TAB_MEMBER})
    public @interface CategoryTabDef {
    }

    /**
     * Stores the grouping tab, resets the pie animation, requests a refresh, and swaps the text
     * colors and the left/right selected backgrounds of the two tabs.
     */
    private void selectCategoryTab(@CategoryTabDef int categoryTab) {
        this.categoryTab = categoryTab;

        pieView.setAnimProgress(0f);

        notifyRefresh();
        TextView type_category = (TextView) ViewCache.findCachedView(rootView, R.id.type_category);
        TextView type_member = (TextView) ViewCache.findCachedView(rootView, R.id.type_member);
        SkinResources skinResources = SkinManager.getInstance().getSkinResources();
        int textThird = skinResources.getColor("skin_color_text_third");
        int textSecond = skinResources.getColor("skin_color_text_second");
        if (categoryTab == CATEGORY_TAB_CATEGORY) {
            type_category.setTextColor(textThird);
            type_member.setTextColor(textSecond);
            Drawable drawableLeftSel = skinResources.getDrawable("skin_bg_title_tab_left_sel");
            Drawable drawableRightNor = skinResources.getDrawable("skin_bg_title_tab_right_nor");
            type_member.setBackgroundDrawable(drawableRightNor);
            type_category.setBackgroundDrawable(drawableLeftSel);
        } else {
            type_category.setTextColor(textSecond);
            type_member.setTextColor(textThird);
            Drawable drawableLeftNor = skinResources.getDrawable("skin_bg_title_tab_left_nor");
            Drawable drawableRightSel = skinResources.getDrawable("skin_bg_title_tab_right_sel");
            type_member.setBackgroundDrawable(drawableRightSel);
            type_category.setBackgroundDrawable(drawableLeftNor);
        }
    }


    /**
     * Makes sure minDate has a fallback value, then fetches the first charge date for the current
     * user's active book off the main thread. The subscriber receives fromEvent, so it can tell
     * the initial load (false) from reloads triggered by record or account events (true).
     */
    void loadForms(final boolean fromEvent) {
        if (minDate == null) {
            Calendar calendar = Calendar.getInstance();
            calendar.set(2015, Calendar.DECEMBER, 1);
            minDate = calendar.getTime();
        }

        String userId = JZApp.fetchCurrentUser().getUserId();
        String booksId = JZApp.fetchCurrentUser().getBooksType().getBooksId();
        DaoProvider.getInstance().getBudgetSpendDao()
                .getFirstChargeDate(getContext(), userId, booksId)
                .subscribeOn(rx.schedulers.Schedulers.computation())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new FormsFirstDateSubscriber(this, fromEvent));

    }

    /**
     * Builds the queries from a snapshot of the current state. recordType is copied into a local
     * so that FormsTotalsAction gets the type the query was made for, even if the tab changes
     * before the result arrives. With a custom range, both ends are copied into fresh Calendars.
     * Otherwise startDate is the shared selectedCalendar and endDate stays null.
     */
    final void queryFormData() {
        int searchDateType = 3;
        @RecordTypeDef int recordType = this.recordType;
        User booksOwner = JZApp.fetchCurrentUser();
        if (dateMode == DATE_MODE_YEAR) {
            searchDateType = 2;
        } else if (dateMode == DATE_MODE_MONTH) {
            searchDateType = 1;
        } else if (dateMode == DATE_MODE_CUSTOM) {
            searchDateType = 4;
        }
        Calendar startDate = null;
        Calendar endDate = null;
        if (rangeStartDate != null && rangeEndDate != null) {
            startDate = Calendar.getInstance();
            endDate = Calendar.getInstance();
            startDate.setTime(rangeStartDate);
            endDate.setTime(rangeEndDate);
        } else {
            startDate = selectedCalendar;
        }


        // Only income and expense need a grouped list. TOTAL runs just the totals query below.
        // incomeOrCost passes 0 for income and 1 for cost.
        if (recordType == RECORD_TYPE_IN || recordType == RECORD_TYPE_OUT) {
            //收入、支出报表
            int incomeOrCost = recordType == RECORD_TYPE_IN ? 0 : 1;
            if (categoryTab == CATEGORY_TAB_MEMBER) {
                //成员标签
                addSubscription(DaoProvider.getInstance().getChargeReportDao()
                        .getMonthlyItems(getContext().getApplicationContext(), startDate, searchDateType, booksOwner,
                                incomeOrCost, booksOwner.getBooksType().getBooksId(), endDate)
                        .subscribeOn(rx.schedulers.Schedulers.computation())
                        .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                        .subscribe(new FormsMemberSubscriber(this)));
            } else {
                //类别标签
                addSubscription(DaoProvider.getInstance().getChargeReportDao()
                        .getMonthlyBills(getContext().getApplicationContext(), startDate, searchDateType, booksOwner,
                                incomeOrCost, booksOwner.getBooksType().getBooksId(), endDate)
                        .subscribeOn(rx.schedulers.Schedulers.computation())
                        .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                        .subscribe(new FormsIncomeSubscriber(this)));
            }
        }
        //更新收支显示
        addSubscription(DaoProvider.getInstance().getChargeReportDao()
                .getMonthlyTotals(getContext().getApplicationContext(),
                        startDate, searchDateType, booksOwner, booksOwner.getBooksType().getBooksId(), endDate)
                .subscribeOn(rx.schedulers.Schedulers.computation())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new FormsTotalsAction(this, recordType), new FormsStatsErrorAction(this)));
    }


    /**
     * Emits a timestamp only as a trigger value. It must not be called after onDestroyView,
     * because refreshSubject is null from then on.
     */
    final void notifyRefresh() {
        refreshSubject.onNext(System.currentTimeMillis());
    }

    /**
     * Renders member-grouped rows. Amounts are shown only in month mode. A null or empty result
     * hides the list and shows the empty view. Otherwise the same item list feeds both the adapter
     * and the pie chart.
     */
    void showFundList(List<ChartItemData> statisticsMonthItems) {
        totalView.setVisibility(View.GONE);
        formAdapter.setAmountVisible(dateMode == DATE_MODE_MONTH);
        formAdapter.setDate(selectedCalendar.getTime());
        if (statisticsMonthItems == null || statisticsMonthItems.size() == 0) {
            //暂无
            ViewCache.findCachedView(rootView, R.id.form_list).setVisibility(View.GONE);
            ViewCache.findCachedView(rootView, R.id.empty_list).setVisibility(View.VISIBLE);
        } else {
            ViewCache.findCachedView(rootView, R.id.empty_list).setVisibility(View.GONE);
            ViewCache.findCachedView(rootView, R.id.form_list).setVisibility(View.VISIBLE);

            ArrayList chartItems = new ArrayList<>(statisticsMonthItems);
            formAdapter.setItems(chartItems, false);
            pieView.setData(chartItems, true);
        }
    }

    /**
     * Same flow as showFundList, but for category-grouped rows.
     */
    void showCategoryList(List<CategoryItem> chartItemDatas) {
        totalView.setVisibility(View.GONE);
        formAdapter.setAmountVisible(dateMode == DATE_MODE_MONTH);
        formAdapter.setDate(selectedCalendar.getTime());
        if (chartItemDatas == null || chartItemDatas.size() == 0) {
            //暂无
            ViewCache.findCachedView(rootView, R.id.form_list).setVisibility(View.GONE);
            ViewCache.findCachedView(rootView, R.id.empty_list).setVisibility(View.VISIBLE);
        } else {
            ViewCache.findCachedView(rootView, R.id.empty_list).setVisibility(View.GONE);
            ViewCache.findCachedView(rootView, R.id.form_list).setVisibility(View.VISIBLE);

            ArrayList chartItems = new ArrayList<>(chartItemDatas);
            formAdapter.setItems(chartItems, false);
            pieView.setData(chartItems, true);
        }
    }

    /**
     * 显示收支总额列表
     *
     * @param incomeSum 收入总额
     * @param costSum   支出总额
     */
    void showTotals(double incomeSum, double costSum) {

        ViewCache.findCachedView(rootView, R.id.form_list).setVisibility(View.VISIBLE);
        totalView.setVisibility(View.VISIBLE);
        ViewCache.findCachedView(rootView, R.id.empty_list).setVisibility(View.GONE);
        formAdapter.setItems(new ArrayList(0), false);

        TextView formTotal = ((TextView) ViewCache.findCachedView(totalView, R.id.form_total));
        TextView formTotalIn = ((TextView) ViewCache.findCachedView(totalView, R.id.form_total_in));
        TextView formTotalOut = ((TextView) ViewCache.findCachedView(totalView, R.id.form_total_out));

        List<ChartItem> entries = new ArrayList<>(2);

        entries.add(new ChartItemData("0", incomeSum, 0, null, "ic_zhuanru", "#F56262", false));
        entries.add(new ChartItemData("0", costSum, 0, null, "ic_zhuanchu", "#59AE65", false));
        pieView.setData(entries, true);

        // The month title uses MONTH + 1 because Calendar months are zero-based, with zero
        // padding, so month index 2 reads as "03". The other modes use only the year. The amount
        // is income minus cost.
        formTotal.setText(buildTotalText(true, dateMode == DATE_MODE_MONTH ?
                String.format(Locale.CHINA, "%d年%02d月结余", selectedCalendar.get(Calendar.YEAR), selectedCalendar.get(Calendar.MONTH) + 1)
                : selectedCalendar.get(Calendar.YEAR) + "年结余", incomeSum - costSum));
        formTotalIn.setText(buildTotalText(false, "收入", incomeSum));
        formTotalOut.setText(buildTotalText(false, "支出", costSum));
    }

    /**
     * Builds a two-line text: the label, a newline, then the amount. Both spans start at
     * typeStr.length(), so the newline and the amount get the color and the size while the label
     * keeps the view's defaults. For example, ("收入", 1500) gives "收入\n1500.00". The balance uses a
     * fixed color when it is zero or positive and the third text color when it is negative. Other
     * amounts use the skin primary color unless it is undefined (-1). Sizes are 30 dp for the
     * balance and 22 dp for the rest.
     */
    private CharSequence buildTotalText(boolean total, String typeStr, double monyeSum) {
        int skinColorTextPrimary = SkinManager.getInstance().getSkinResources().getColor("skin_color_text_primary");
        int typeColor = total ? (monyeSum >= 0 ? 0xFF64B3FE : ContextCompat.getColor(getContext(), R.color.skin_color_text_third))
                : (skinColorTextPrimary != -1 ? skinColorTextPrimary : ContextCompat.getColor(getContext(), R.color.skin_color_text_third));
        int typeSize = total ? com.lormevio.accounting.util.AppUtils.dpToPx(getContext(), 30) : com.lormevio.accounting.util.AppUtils.dpToPx(getContext(), 22);
        SpannableString spannableString = new SpannableString(typeStr + "\n" + moneyFormat.format(monyeSum));
        ForegroundColorSpan fSpan = new ForegroundColorSpan(typeColor);
        spannableString.setSpan(fSpan, typeStr.length(), spannableString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        AbsoluteSizeSpan sSpan = new AbsoluteSizeSpan(typeSize);
        spannableString.setSpan(sSpan, typeStr.length(), spannableString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannableString;
    }

    @Retention(RetentionPolicy.SOURCE)
    @IntDef({DATE_MODE_MONTH, DATE_MODE_YEAR, DATE_MODE_ALL_YEAR, DATE_MODE_CUSTOM})
    public @interface DateModeDef {
    }

    /**
     * Reloads only once the content view exists. Events that arrive earlier are dropped, because
     * onContentInflated does its own load.
     */
    void onRecordChanged(UserChargeCount data) {
        if (rootView != null) {
            loadForms(true);
        }
    }

    /**
     * Reloads only for changes flagged as the current user's own (data.self). Changes to other
     * accounts leave the report as it is.
     */
    void onAccountChanged(UserSelfItem data) {
        if (rootView != null && data.self) {
            loadForms(true);
        }
    }
}
