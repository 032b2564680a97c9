/*
 * Shows one budget period in detail: the budget amount, what was spent, the remaining or overspent
 * sum, the days left to the settlement date and a pie of spending. The budget arrives as a
 * parcelable extra. loadFromIntent fills the header and budget views from it and starts background
 * queries whose results come back on the main thread through the subscriber classes. The arrow
 * buttons move currentPeriod to prevPeriod or nextPeriod, then reload that period's spend, its
 * category chart and the next adjacent budget. rootView must be set by setupViews before any
 * display method runs, because those methods look up their views through ViewCache under it.
 */
package com.lormevio.accounting.ledger;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import com.lormevio.accounting.R;
import com.lormevio.accounting.adapter.ViewCache;
import com.lormevio.accounting.dao.DaoProvider;
import com.lormevio.accounting.data.BudgetSpendData;
import com.lormevio.accounting.data.ChartItemData;
import com.lormevio.accounting.data.TitledCountData;
import com.lormevio.accounting.db.User;
import com.lormevio.accounting.model.CountHolder;
import com.lormevio.accounting.ui.BudgetProgressView;
import com.lormevio.accounting.ui.FundFormPieView;
import com.lormevio.accounting.ui.JZImageView;
import com.lormevio.accounting.util.AppUtils;
import com.skin.loader.SkinResources;
import com.skin.loader.SkinManager;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class BudgetDetailActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Extra key shared by newIntent and loadFromIntent; a launch without this extra makes the
     * activity finish.
     */
    private static final String EXTRA_BUDGET_DATA = "PARAM_BUDGET_DATA";
    /**
     * Neighbouring periods for the arrow buttons. A null value means no neighbour is known, and
     * updateNavArrows then shows that arrow grey and unclickable.
     */
    TitledCountData prevPeriod;
    TitledCountData nextPeriod;
    /**
     * Formats every money value with exactly two decimals, for example 3.456 becomes 3.46 and -120
     * becomes -120.00.
     */
    private DecimalFormat moneyFormat = new DecimalFormat("0.00");
    /**
     * Parses the yyyy-MM-dd period bounds carried in the budget data; a string in another form
     * makes the title, the day count or the history query be skipped.
     */
    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
    /**
     * The budget the activity was opened with; showBudget compares category names against it to
     * tell the current period from a past one.
     */
    private BudgetSpendData budgetData;
    /**
     * Period currently on screen; its extra value is the key passed to the adjacent-budget and
     * spend queries.
     */
    private TitledCountData currentPeriod;
    private View rootView;

    /**
     * Passing null data makes the started activity finish at once, because loadFromIntent treats a
     * missing extra that way.
     */
    public static Intent newIntent(Context context, BudgetSpendData data) {
        Intent intent = new Intent(context, BudgetDetailActivity.class);
        intent.putExtra(EXTRA_BUDGET_DATA, data);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detail_budget);
        // setupViews must come first, since loading writes into views found under rootView, which
        // setupViews assigns.
        setupViews();
        loadFromIntent(getIntent());

        // Each CountHolder event posted to the app state is handed to
        // BudgetDetailRefreshSubscriber for this activity.
        addSubscription(
                JZApp.getAppState().toObservable(CountHolder.class)
                        .subscribe(new BudgetDetailRefreshSubscriber(this)));
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // An already running instance is reused for a new budget, which goes through the same
        // loading path as in onCreate.
        loadFromIntent(intent);
    }

    /**
     * The remark and color fields hold the period's start and end dates, as showPeriodTitle and
     * computeRemainingDays parse them as yyyy-MM-dd. A sort order of 0, 1 or 2 starts the matching
     * chart query; any other value skips the chart but still shows the budget.
     * loadCurrentPeriod(true) then asks for the adjacent budget.
     */
    void loadFromIntent(Intent intent) {
        budgetData = intent.getParcelableExtra(EXTRA_BUDGET_DATA);
        if (budgetData == null) {
            finish();
        } else {
            // currentPeriod is built before showBudget runs, because showBudget copies its count
            // into the sort order.
            currentPeriod = new TitledCountData(budgetData.getRemark(), budgetData.getColor(), budgetData.getSortOrder(), budgetData.getCategoryName());
            showPeriodTitle(budgetData.getRemark(), budgetData.getColor());
            int sortOrder = budgetData.getSortOrder();
            if (sortOrder == 0) {
                loadSpendData(0);
            } else if (1 == sortOrder) {
                loadSpendData(1);
            } else if (2 == sortOrder) {
                loadSpendData(2);
            }
            showBudget(budgetData);

            loadCurrentPeriod(true);
        }
    }

    private void setupViews() {
        rootView = findViewById(R.id.ll_budget_detail);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        setTitle("");

        ViewCache.findCachedView(rootView, R.id.iv_budget_after).setOnClickListener(this);
        ViewCache.findCachedView(rootView, R.id.iv_budget_before).setOnClickListener(this);
        ViewCache.findCachedView(rootView, R.id.edit_budget).setOnClickListener(this);
    }

    /**
     * Chooses between two layouts. When the given data has the same category name as the opened
     * budget, it is the current period and gets the daily allowance, the days left, the edit
     * button and a background coloured by overspending. Otherwise it is a past period, shown as
     * plain budget and spent lines, or as an empty image when its budget is zero. The sort order
     * is overwritten first from currentPeriod, so the week, month or year label follows the period
     * being shown.
     */
    void showBudget(BudgetSpendData budgetSpendData) {
        budgetSpendData.setSortOrder(currentPeriod.getCount());
        TextView historyMonthSpendText = (TextView) ViewCache.findCachedView(rootView, R.id.history_month_spend);
        TextView historyMonthBudgetText = (TextView) ViewCache.findCachedView(rootView, R.id.history_month_budget);
        View historyBudget = ViewCache.findCachedView(rootView, R.id.ll_history_budget);


        // 本期预算
        View currentBudget = ViewCache.findCachedView(rootView, R.id.ll_budget_left_day);
        TextView alreadySpendText = (TextView) ViewCache.findCachedView(rootView, R.id.already_spend);
        View remainMoney = ViewCache.findCachedView(rootView, R.id.remain_money);
        View editBtn = ViewCache.findCachedView(rootView, R.id.edit_budget);

        if (budgetSpendData.getCategoryName().equals(budgetData.getCategoryName())) {
            historyBudget.setVisibility(View.VISIBLE);
            currentBudget.setVisibility(View.VISIBLE);
            alreadySpendText.setVisibility(View.VISIBLE);
            remainMoney.setVisibility(View.VISIBLE);
            historyMonthSpendText.setVisibility(View.GONE);
            historyMonthBudgetText.setVisibility(View.GONE);
            editBtn.setVisibility(View.VISIBLE);
            ViewCache.findCachedView(rootView, R.id.iv_yusuan_none).setVisibility(View.GONE);

            TextView budgetType = (TextView) ViewCache.findCachedView(rootView, R.id.budget_type);
            TextView totalBudgetText = (TextView) ViewCache.findCachedView(rootView, R.id.total_budget);
            String text;
            // Sort order 0 is labelled as a week and 1 as a month; every other value, not only 2,
            // is labelled as a year.
            if (budgetSpendData.getSortOrder() == 0) {
                updateRemainText(0, budgetSpendData.getBudgetAmount(), budgetSpendData.getRemainingAmount());
                text = "周";

            } else if (1 == budgetSpendData.getSortOrder()) {
                updateRemainText(1, budgetSpendData.getBudgetAmount(), budgetSpendData.getRemainingAmount());
                text = "月";
            } else {
                updateRemainText(2, budgetSpendData.getBudgetAmount(), budgetSpendData.getRemainingAmount());
                text = "年";
            }
            TextView typeDetailTxt = ((TextView) ViewCache.findCachedView(rootView, R.id.type_spend_detail));
            typeDetailTxt.setText(text + "预算消费明细");
            budgetType.setText(text + "预算金额");
            // Fills the days-to-settlement views; its return value is not needed here.
            computeRemainingDays();

            totalBudgetText.setText(moneyFormat.format(budgetSpendData.getBudgetAmount()));

            // getRemainingAmount is used as the amount spent throughout this class, as the 已花
            // (spent) label below shows.
            updateProgress(budgetSpendData.getBudgetAmount(), budgetSpendData.getRemainingAmount());

            alreadySpendText.setText("已花" + moneyFormat.format(budgetSpendData.getRemainingAmount()));

            SkinResources resources = SkinManager.getInstance().getSkinResources();
            // Spending equal to the budget already counts as overspent for the background: a
            // budget of 100 with 100 spent picks the overspend colour, while updateProgress still
            // shows 剩余 0.00.
            currentBudget.setBackgroundColor(budgetSpendData.getBudgetAmount() <= budgetSpendData.getRemainingAmount()
                    ? resources.getColor("skin_color_detail_budget_overspend") : resources.getColor("skin_color_detail_budget"));
        } else {
            currentBudget.setVisibility(View.GONE);
            alreadySpendText.setVisibility(View.GONE);
            remainMoney.setVisibility(View.GONE);
            historyMonthSpendText.setVisibility(View.VISIBLE);
            historyMonthBudgetText.setVisibility(View.VISIBLE);
            editBtn.setVisibility(View.GONE);

            View empty_layout = ViewCache.findCachedView(rootView, R.id.iv_yusuan_none);
            // show empty view
            if (budgetSpendData.getBudgetAmount() == 0) {
                empty_layout.setVisibility(View.VISIBLE);
                historyBudget.setVisibility(View.GONE);
            } else {
                empty_layout.setVisibility(View.GONE);
                historyBudget.setVisibility(View.VISIBLE);

                String budgetText = "预算:" + moneyFormat.format(budgetSpendData.getBudgetAmount());
                String spendText = "已花:" + moneyFormat.format(budgetSpendData.getRemainingAmount());
                historyMonthBudgetText.setText(budgetText);
                historyMonthSpendText.setText(spendText);

                BudgetProgressView progressView = (BudgetProgressView) ViewCache.findCachedView(rootView, R.id.detail_budget_progress);
                TextView textHint = (TextView) ViewCache.findCachedView(rootView, R.id.left_exceed);
                TextView remainMoneyText = (TextView) ViewCache.findCachedView(rootView, R.id.left_money);

                double budgetAmount = budgetSpendData.getBudgetAmount();
                double spendAmount = budgetSpendData.getRemainingAmount();
                // Same rules as updateProgress: a budget of 200 with 250 spent gives left -50, a
                // ratio of 1.25 and the 超支 label with -50.00.
                double left = budgetAmount - spendAmount;
                float percent = (float) (spendAmount / budgetAmount);
                progressView.setProgress(percent);

                if (left < 0) {
                    remainMoneyText.setTextColor(Color.WHITE);
                    textHint.setTextColor(Color.WHITE);
                    textHint.setText("超支");
                    remainMoneyText.setText(moneyFormat.format(left));
                } else {
                    if (left == 0) {
                        remainMoneyText.setTextColor(Color.WHITE);
                        textHint.setTextColor(Color.WHITE);
                        textHint.setText("剩余");
                        remainMoneyText.setText(moneyFormat.format(left));
                    } else {
                        // When the skin yields -1, the text colours are left as they are, so
                        // whatever an earlier call set stays.
                        int c = SkinManager.getInstance().getSkinResources().getColor("skin_color_text_primary");
                        if (-1 != c) {
                            remainMoneyText.setTextColor(c);
                            textHint.setTextColor(c);
                        }
                        textHint.setText("剩余");
                        remainMoneyText.setText(moneyFormat.format(left));
                    }
                }
            }
        }
    }

    /**
     * Parses both bounds with the yyyy-MM-dd field and reformats them with the local M.d pattern,
     * which shares the field's name. A pair of dates therefore shows as month.day without leading
     * zeros, joined by " ~ ". If either string fails to parse, the title keeps its old text.
     */
    private void showPeriodTitle(String title, String subtitle) {
        try {
            TextView tvTitle = (TextView) ViewCache.findCachedView(rootView, R.id.type_title);
            SimpleDateFormat dateFormat = new SimpleDateFormat("M.d", Locale.CHINA);
            Date startDate = this.dateFormat.parse(title);
            Date endDate = this.dateFormat.parse(subtitle);
            tvTitle.setText(dateFormat.format(startDate) + " ~ " + dateFormat.format(endDate));
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }

    /**
     * Counts the days from today's midnight (clearTime strips the time of day) to the end date in
     * budgetData's color field. The end date always comes from the opened budget, not from
     * currentPeriod. On a parse failure it returns -1 and sets neither the label nor the count,
     * because parsing happens first. Callers only treat a result of 0 specially.
     */
    private int computeRemainingDays() {
        int dayCount = -1;
        try {
            Calendar currentMonth = Calendar.getInstance();
            Date endDate = dateFormat.parse(budgetData.getColor());
            AppUtils.clearTime(currentMonth);
            Date startDate = currentMonth.getTime();
            TextView remainDayTypeText = (TextView) ViewCache.findCachedView(rootView, R.id.remain_day_type);
            remainDayTypeText.setText("距结算日");
            // Counted in calendar days, so a daylight-saving shift in between drops no day.
            dayCount = AppUtils.daysBetween(startDate, endDate);
            TextView remainDayText = (TextView) ViewCache.findCachedView(rootView, R.id.remain_day);
            remainDayText.setText(dayCount + "天");

        } catch (ParseException e) {
            e.printStackTrace();
        }
        return dayCount;
    }

    /**
     * remain is the amount spent, so the bar fraction is spent over total and left is what is
     * still available. For example, a total of 500 with 620 spent gives a fraction of 1.24, left
     * -120 and the 超支 label with -120.00 in white. A left of exactly 0 is shown in white with 剩余,
     * and a positive left uses the skin's primary text colour.
     */
    private void updateProgress(double total, double remain) {
        double left = total - remain;
        BudgetProgressView progressView = (BudgetProgressView) findViewById(R.id.detail_budget_progress);
        TextView textHint = (TextView) ViewCache.findCachedView(rootView, R.id.left_exceed);
        TextView remainMoneyText = (TextView) ViewCache.findCachedView(rootView, R.id.left_money);

        float percent = (float) (remain / total);
        progressView.setProgress(percent);

        if (left < 0) {
            remainMoneyText.setTextColor(Color.WHITE);
            textHint.setTextColor(Color.WHITE);
            textHint.setText("超支");
            remainMoneyText.setText(moneyFormat.format(left));
        } else {
            if (left == 0) {
                remainMoneyText.setTextColor(Color.WHITE);
                textHint.setTextColor(Color.WHITE);
                textHint.setText("剩余");
                remainMoneyText.setText(moneyFormat.format(left));
            } else {
                int c = SkinManager.getInstance().getSkinResources().getColor("skin_color_text_primary");
                if (-1 != c) {
                    remainMoneyText.setTextColor(c);
                    textHint.setTextColor(c);
                }
                textHint.setText("剩余");
                remainMoneyText.setText(moneyFormat.format(left));
            }
        }
    }

    /**
     * Builds the sentence under the budget. While money is left, it shows left divided by the days
     * to settlement as a daily allowance; otherwise it shows the overspent amount. The type
     * argument does not change the arithmetic: each branch divides by dayCount and falls back to
     * the whole left amount when dayCount is 0. For example, a budget of 300 with 120 spent and 9
     * days left gives left 180 and "20.00" per day.
     */
    private void updateRemainText(int type, double total, double remain) {
        TextView remainMoneyText = (TextView) ViewCache.findCachedView(rootView, R.id.remain_money);
        double left = total - remain;
        int firstColor;
        int secondColor;
        SkinResources resources = SkinManager.getInstance().getSkinResources();
        // Both highlight colours come from the same skin key.
        firstColor = resources.getColor("skin_color_text_third");
        secondColor = resources.getColor("skin_color_text_third");
        String remainMoney;
        // Also writes the day-count views as a side effect of computing the divisor.
        int dayCount = computeRemainingDays();
        if (type == 0) {
            if (dayCount != 0) {
                double value = left / dayCount;
                remainMoney = moneyFormat.format(value);
            } else {
                remainMoney = moneyFormat.format(left);
            }
        } else if (1 == type) {
            if (dayCount != 0) {
                double value = left / dayCount;
                remainMoney = moneyFormat.format(value);
            } else {
                remainMoney = moneyFormat.format(left);
            }
        } else {
            if (dayCount != 0) {
                double value = left / dayCount;
                remainMoney = moneyFormat.format(value);
            } else {
                remainMoney = moneyFormat.format(left);
            }
        }
        if (left >= 0) {
            String remainText = "距离结算日前,您每天还可花" + remainMoney + "元哦！";
            SpannableString spannableString = new SpannableString(remainText);
            ForegroundColorSpan colorSpan = new ForegroundColorSpan(firstColor);
            // 13 is the length of the fixed prefix before the amount, so the span covers exactly
            // the amount; for 20.00 it runs from 13 to 18.
            spannableString.setSpan(colorSpan, 13, remainMoney.length() + 13,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            remainMoneyText.setText(spannableString);
        } else {
            // The absolute value is used so no minus sign appears in the sentence; overspending by
            // 45 gives 45.00, highlighted from 11 to 16, since 11 is the prefix length.
            String moneyBelow = moneyFormat.format(Math.abs(left));
            String text = "亲爱的小主,您已经超支" + moneyBelow + "元哦！";
            SpannableString spannableString = new SpannableString(text);
            ForegroundColorSpan colorSpan = new ForegroundColorSpan(secondColor);
            spannableString.setSpan(colorSpan, 11, moneyBelow.length() + 11,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            remainMoneyText.setText(spannableString);
        }
    }

    /**
     * Maps the budget type to the chart query's time type: 1 and 2 pass through unchanged and any
     * other value becomes 0. The query starts from the current time, runs on the computation
     * scheduler and delivers its result to BudgetDetailStatSubscriber on the main thread.
     */
    private void loadSpendData(int type) {
        Calendar currentMonth = Calendar.getInstance();
        int time_type = 2;
        if (type == 1) {
            time_type = 1;
        } else if (type != 2) {
            time_type = 0;
        }
        User user = JZApp.fetchCurrentUser();
        addSubscription(DaoProvider.getInstance().getChargeReportDao()
                .getChartData(getApplicationContext(), currentMonth, time_type, user, 1,
                        user.getBooksType().getBooksId(), null)
                .subscribeOn(rx.schedulers.Schedulers.computation())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new BudgetDetailStatSubscriber(this)));
    }

    /**
     * Null or empty data shows the empty-list view and hides the pie with INVISIBLE, so the pie
     * keeps its layout space. Otherwise the pie gets its own copy of the list, so later changes to
     * the caller's list do not reach it.
     */
    void showSpendPie(List<ChartItemData> data) {
        final FundFormPieView pieView = (FundFormPieView) ViewCache.findCachedView(rootView, R.id.spend_detail);
        if (data == null || data.size() == 0) {
            ViewCache.findCachedView(rootView, R.id.detail_empty_list).setVisibility(View.VISIBLE);
            pieView.setVisibility(View.INVISIBLE);
        } else {
            pieView.setVisibility(View.VISIBLE);
            pieView.setData(new ArrayList<>(data), true);
            ViewCache.findCachedView(rootView, R.id.detail_empty_list).setVisibility(View.GONE);
        }

    }

    /**
     * Each arrow steps by one period: the old current period becomes the neighbour on the other
     * side, and the target side is cleared to null. The arrow in the direction of travel therefore
     * stays grey until another neighbour is set. Each step reloads the title, the arrows, the
     * period's budget spend and its category chart. It then queries the adjacent budget, passing
     * false after a forward step and true after a backward step.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_budget_after:
                if (nextPeriod != null) {
                    prevPeriod = currentPeriod;
                    currentPeriod = nextPeriod;
                    nextPeriod = null;

                    showPeriodTitle(currentPeriod.getTitle(), currentPeriod.getSubtitle());
                    updateNavArrows();
                    loadPeriodSpend(currentPeriod);
                    loadHistoryMonthSpend(currentPeriod);
                    loadCurrentPeriod(false);
                }
                break;
            case R.id.iv_budget_before:
                if (prevPeriod != null) {
                    nextPeriod = currentPeriod;
                    currentPeriod = prevPeriod;
                    prevPeriod = null;

                    showPeriodTitle(currentPeriod.getTitle(), currentPeriod.getSubtitle());
                    updateNavArrows();
                    loadPeriodSpend(currentPeriod);
                    loadHistoryMonthSpend(currentPeriod);
                    loadCurrentPeriod(true);
                }
                break;
            case R.id.edit_budget:
                // The edit button is visible only for the current period, so the opened budgetData
                // is the one edited.
                startActivity(AddBudgetActivity.createIntent(this, budgetData));
                break;
        }
    }

    /**
     * Queries the budget adjacent to currentPeriod's extra key on the computation scheduler. The
     * flag goes both to the query and to LatestBudgetSubscriber, which receives the result on the
     * main thread.
     */
    private void loadCurrentPeriod(boolean before) {
        addSubscription(DaoProvider.getInstance().getBudgetDao().getAdjacentBudget(this, currentPeriod.getExtra(), before)
                .subscribeOn(rx.schedulers.Schedulers.computation())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new LatestBudgetSubscriber(this, before)));
    }

    /**
     * Colours and enables each arrow by whether its neighbour is known: skin_color_text_third when
     * set, and skin_color_text_second and unclickable when null.
     */
    final void updateNavArrows() {
        SkinResources resources = SkinManager.getInstance().getSkinResources();
        int primaryColor = resources.getColor("skin_color_text_third");
        int gray = resources.getColor("skin_color_text_second");
        JZImageView ivPrev = (JZImageView) ViewCache.findCachedView(rootView, R.id.iv_budget_before);
        JZImageView ivNext = (JZImageView) ViewCache.findCachedView(rootView, R.id.iv_budget_after);

        ivPrev.setImageColor(prevPeriod == null ? gray : primaryColor);
        ivNext.setImageColor(nextPeriod == null ? gray : primaryColor);

        ivPrev.setClickable(prevPeriod != null);
        ivNext.setClickable(nextPeriod != null);
    }

    /**
     * Loads budget spend data for the given period's extra key and the current user;
     * BudgetSpendItemSubscriber receives it on the main thread.
     */
    private void loadPeriodSpend(TitledCountData undatedCount) {
        addSubscription(DaoProvider.getInstance().getBudgetDao().getBudgetSpendData(this,
                JZApp.fetchCurrentUser(), undatedCount.getExtra())
                .subscribeOn(rx.schedulers.Schedulers.computation())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new BudgetSpendItemSubscriber(this)));
    }

    /**
     * Uses the period's start and end dates as the query range. An unparsable bound is logged and
     * the method returns before any query, so the chart keeps its previous content. Results go to
     * BudgetDetailListSubscriber and errors to BudgetDetailErrorSubscriber, both on the main
     * thread.
     */
    private void loadHistoryMonthSpend(TitledCountData budgetData) {
        Calendar firstDate = Calendar.getInstance();
        Calendar secondDate = Calendar.getInstance();
        try {
            firstDate.setTime(dateFormat.parse(budgetData.getTitle()));
            secondDate.setTime(dateFormat.parse(budgetData.getSubtitle()));
        } catch (ParseException e) {
            LogUtils.d("loadHistoryMonthDetailSpend error date!");
            return;
        }
        User user = JZApp.fetchCurrentUser();
        addSubscription(DaoProvider.getInstance().getChargeReportDao()
                .getChartData(getApplicationContext(), firstDate, 4, user, 1,
                        user.getBooksType().getBooksId(), secondDate)
                .subscribeOn(rx.schedulers.Schedulers.computation())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new BudgetDetailListSubscriber(this), new BudgetDetailErrorSubscriber(this)));
    }
}
