/*
 * Shows the user's week, month and year budget cards, each with plan, spent and remaining amounts,
 * a progress bar and cycle dates. Loading chains BudgetDao.getSpendNames into BudgetLoadFunc on
 * the computation pool. Results go to BudgetSpendSubscriber on the main thread and errors to
 * BudgetErrorSubscriber. The load runs on create, on each new intent and through CountHolder
 * events. updateBudgetCard fills one card and stores its data in one of three fields, which
 * onClick reads back to open the detail screen. Period index 0 means week, 1 month and 2 year
 * throughout.
 */
package com.lormevio.accounting.ledger;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lormevio.accounting.R;
import com.lormevio.accounting.adapter.ViewCache;
import com.lormevio.accounting.dao.BudgetDao;
import com.lormevio.accounting.dao.DaoProvider;
import com.lormevio.accounting.data.BudgetSpendData;
import com.lormevio.accounting.db.User;
import com.lormevio.accounting.model.CountHolder;
import com.lormevio.accounting.ui.BudgetProgressView;
import com.skin.loader.SkinResources;
import com.skin.loader.SkinManager;

import java.text.DecimalFormat;

public class BudgetActivity extends BaseActivity implements View.OnClickListener {

    private View budgetView;
    /**
     * Last data shown on each card, written only by setBudget. Each field stays null until its
     * card is filled with a non-empty category name, and getBudget reads them on click.
     */
    private BudgetSpendData weekBudget, monthBudget, yearBudget;
    /**
     * Read once in onCreate and reused for every reload, including those from onNewIntent.
     */
    User user;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The user must be read before unsubscribeAll runs, because the DAO query is given it.
        setContentView(R.layout.activity_budget);
        user = JZApp.getCurrentUser();
        applyActivityBackground();
        unsubscribeAll();
        // CountHolder events from the app state observable go to BudgetRefreshSubscriber, which
        // gets this activity.
        addSubscription(JZApp.getAppState().toObservable(CountHolder.class).subscribe(new BudgetRefreshSubscriber(BudgetActivity.this)));
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // When a new intent reaches a reused instance, all cards are reloaded without recreating
        // the activity.
        unsubscribeAll();
    }

    private void applyActivityBackground() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        budgetView = findViewById(R.id.ll_budget);
        // The three card containers and the add button all route to onClick. The card containers
        // are also the views that updateBudgetCard hides or shows.
        ViewCache.findCachedView(budgetView, R.id.rl_week_budget)
                .setOnClickListener(this);
        ViewCache.findCachedView(budgetView, R.id.rl_month_budget)
                .setOnClickListener(this);
        ViewCache.findCachedView(budgetView, R.id.rl_year_budget)
                .setOnClickListener(this);
        ViewCache.findCachedView(budgetView, R.id.add_new_budget)
                .setOnClickListener(this);
    }

    final void unsubscribeAll() {
        final BudgetDao budgetDao = DaoProvider.getInstance().getBudgetDao();
        // Each call starts a new load of all cards and registers it with addSubscription. Work
        // before observeOn runs on the computation pool, and both subscribers run on the main
        // thread, where the cards are updated.
        addSubscription(budgetDao
                .getSpendNames(this, user)
                .flatMap(new BudgetLoadFunc(this, budgetDao)).subscribeOn(rx.schedulers.Schedulers.computation()).observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new BudgetSpendSubscriber(this), new BudgetErrorSubscriber(this)));
    }

    private void updateProgress(int type, double amount, double alreadyTake) {
        if (type == 0) {
            BudgetProgressView progressView = (BudgetProgressView) findViewById(R.id.week_ratio);
            // Progress is the spent share of the plan: 50 spent of a 200 plan gives 0.25. Each
            // type writes to its own bar, and any type other than 0 or 1 goes to the year bar.
            progressView.setProgress((float) (alreadyTake / amount));
        } else if (1 == type) {
            BudgetProgressView progressView = (BudgetProgressView) findViewById(R.id.month_ratio);
            progressView.setProgress((float) (alreadyTake / amount));
        } else {
            BudgetProgressView progressView = (BudgetProgressView) findViewById(R.id.year_ratio);
            progressView.setProgress((float) (alreadyTake / amount));
        }
    }

    private void updateCycleTime(int type, String cycleTimeStart,
                                 String cycleTimeEnd) {
        TextView weekCycleTime;
        if (type == 0) {
            weekCycleTime = (TextView) ViewCache.findCachedView(budgetView, R.id.week_cycle_time);
        } else if (1 == type) {
            weekCycleTime = (TextView) ViewCache.findCachedView(budgetView, R.id.month_cycle_time);
        } else {
            weekCycleTime = (TextView) ViewCache.findCachedView(budgetView, R.id.year_cycle_time);
        }
        // The start and end strings are joined by a double dash, so start S and end E show as
        // S——E.
        weekCycleTime.setText(cycleTimeStart + "——" + cycleTimeEnd);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_week_budget: {
                // getBudget gives null when this card has not been filled yet, and that value is
                // passed unchanged to BudgetDetailActivity.newIntent.
                BudgetSpendData budgetSpendData = getBudget(0);
                Intent it = BudgetDetailActivity.newIntent(this, budgetSpendData);
                startActivity(it);
                break;
            }

            case R.id.rl_month_budget: {
                BudgetSpendData budgetSpendData = getBudget(1);
                Intent it = BudgetDetailActivity.newIntent(this, budgetSpendData);
                startActivity(it);
                break;
            }
            case R.id.rl_year_budget: {
                BudgetSpendData budgetSpendData = getBudget(2);
                Intent it = BudgetDetailActivity.newIntent(this, budgetSpendData);
                startActivity(it);
                break;
            }
            case R.id.add_new_budget: {
                // The add screen opens with a null second argument, while the cards pass their
                // stored data.
                Intent it = AddBudgetActivity.createIntent(this, null);
                startActivity(it);
                break;
            }
        }
    }

    /**
     * The left argument is shown after the spent label, and budget minus left is shown as the
     * remaining amount.
     */
    private void updateBudgetTexts(int type, double budget, double left) {
        // Amounts always show two decimals; 12.5 becomes 12.50.
        DecimalFormat df = new DecimalFormat("0.00");
        // Text colours are looked up by name in the current skin at each call, so they follow the
        // skin active at that moment.
        SkinResources skinResources = SkinManager.getInstance().getSkinResources();
        int colorSecond = skinResources.getColor("skin_color_text_second");
        int colorThird = skinResources.getColor("skin_color_text_third");
        int colorPrimary = skinResources.getColor("skin_color_text_primary");
        if (type == 0) {
            String alreadyCast = df.format(left);
            SpannableString ssStr = new SpannableString("已花:" + alreadyCast);
            // The span starts at 3 because the label prefix is three characters, two Chinese
            // characters and a colon, so only the number is enlarged to 18 dip. With 30 spent the
            // text is 8 characters long and the span covers 3 to 8.
            ssStr.setSpan(new AbsoluteSizeSpan(18, true), 3,
                    alreadyCast.length() + 3, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            TextView weekAlreadyCost = (TextView) ViewCache.findCachedView(budgetView,
                    R.id.week_already_cost);
            String budgetText = df.format(budget);
            SpannableString ssBudget = new SpannableString("计划:" + budgetText);
            ssBudget.setSpan(new AbsoluteSizeSpan(18, true), 3,
                    budgetText.length() + 3, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            ((TextView) ViewCache.findCachedView(budgetView,
                    R.id.week_budget)).setText(ssBudget);
            TextView weekLeftExceed = (TextView) ViewCache.findCachedView(budgetView,
                    R.id.week_left_exceed);
            TextView weekLeftMoney = (TextView) ViewCache.findCachedView(budgetView,
                    R.id.week_left_money);
            // With a plan of 100, spending 120 gives -20, labelled overspent in white with -20.00
            // shown. Spending exactly 100 gives 0, still labelled remaining but in white. Spending
            // 30 gives 70, labelled remaining in the primary skin colour.
            if (budget - left <= 0) {
                if (budget - left < 0) {
                    weekLeftExceed.setText("超支");
                } else {
                    weekLeftExceed.setText("剩余");
                }
                weekLeftExceed.setTextColor(Color.WHITE);
                weekLeftMoney.setTextColor(Color.WHITE);
                // The spent number takes the third skin colour once the plan is used up or
                // exceeded, and the second skin colour otherwise.
                ssStr.setSpan(new ForegroundColorSpan(colorThird), 3,
                        alreadyCast.length() + 3, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            } else {
                weekLeftExceed.setTextColor(colorPrimary);
                weekLeftMoney.setTextColor(colorPrimary);
                weekLeftExceed.setText("剩余");
                ssStr.setSpan(new ForegroundColorSpan(colorSecond), 3,
                        alreadyCast.length() + 3, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            weekAlreadyCost.setText(ssStr);
            weekLeftMoney.setText(df.format(budget - left));


        } else if (type == 1) {
            // Same layout and colour rules as the week branch, applied to the month card's views.
            String alreadyCast = df.format(left);
            SpannableString ssStr = new SpannableString("已花:" + alreadyCast);
            ssStr.setSpan(new AbsoluteSizeSpan(18, true), 3,
                    alreadyCast.length() + 3, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            TextView weekAlreadyCost = (TextView) ViewCache.findCachedView(budgetView,
                    R.id.month_already_cost);
            String budgetText = df.format(budget);
            SpannableString ssBudget = new SpannableString("计划:" + budgetText);
            ssBudget.setSpan(new AbsoluteSizeSpan(18, true), 3,
                    budgetText.length() + 3, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            ((TextView) ViewCache.findCachedView(budgetView,
                    R.id.month_budget)).setText(ssBudget);
            TextView weekLeftExceed = (TextView) ViewCache.findCachedView(budgetView,
                    R.id.month_left_exceed);
            TextView weekLeftMoney = (TextView) ViewCache.findCachedView(budgetView,
                    R.id.month_left_money);
            if (budget - left <= 0) {
                if (budget - left < 0) {
                    weekLeftExceed.setText("超支");
                } else {
                    weekLeftExceed.setText("剩余");
                }
                weekLeftExceed.setTextColor(Color.WHITE);
                weekLeftMoney.setTextColor(Color.WHITE);
                ssStr.setSpan(new ForegroundColorSpan(colorThird), 3,
                        alreadyCast.length() + 3, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            } else {
                weekLeftExceed.setTextColor(colorPrimary);
                weekLeftMoney.setTextColor(colorPrimary);
                weekLeftExceed.setText("剩余");
                ssStr.setSpan(new ForegroundColorSpan(colorSecond), 3,
                        alreadyCast.length() + 3, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            weekAlreadyCost.setText(ssStr);
            weekLeftMoney.setText(df.format(budget - left));
        } else {
            // The same rules apply to every type other than 0 and 1, writing to the year card's
            // views.
            String alreadyCast = df.format(left);
            SpannableString ssStr = new SpannableString("已花:" + alreadyCast);
            ssStr.setSpan(new AbsoluteSizeSpan(18, true), 3,
                    alreadyCast.length() + 3, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            TextView weekAlreadyCost = (TextView) ViewCache.findCachedView(budgetView,
                    R.id.year_already_cost);
            String budgetText = df.format(budget);
            SpannableString ssBudget = new SpannableString("计划:" + budgetText);
            ssBudget.setSpan(new AbsoluteSizeSpan(18, true), 3,
                    budgetText.length() + 3, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            ((TextView) ViewCache.findCachedView(budgetView,
                    R.id.year_budget)).setText(ssBudget);
            TextView weekLeftExceed = (TextView) ViewCache.findCachedView(budgetView,
                    R.id.year_left_exceed);
            TextView weekLeftMoney = (TextView) ViewCache.findCachedView(budgetView,
                    R.id.year_left_money);
            if (budget - left <= 0) {
                if (budget - left < 0) {
                    weekLeftExceed.setText("超支");
                } else {
                    weekLeftExceed.setText("剩余");
                }
                weekLeftExceed.setTextColor(Color.WHITE);
                weekLeftMoney.setTextColor(Color.WHITE);
                ssStr.setSpan(new ForegroundColorSpan(colorThird), 3,
                        alreadyCast.length() + 3, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            } else {
                weekLeftExceed.setTextColor(colorPrimary);
                weekLeftMoney.setTextColor(colorPrimary);
                weekLeftExceed.setText("剩余");
                ssStr.setSpan(new ForegroundColorSpan(colorSecond), 3,
                        alreadyCast.length() + 3, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            weekAlreadyCost.setText(ssStr);
            weekLeftMoney.setText(df.format(budget - left));
        }

    }

    /**
     * Any other period falls to default and changes nothing.
     */
    final void updateBudgetCard(int period, BudgetSpendData budgetSpendData) {
        switch (period) {
            case 0: {
                ViewGroup viewGroup = (ViewGroup) ViewCache.findCachedView(budgetView, R.id.rl_week_budget);
                // A null or empty category name hides the card and skips setBudget. The stored
                // field then keeps whatever it held before, possibly null.
                if (TextUtils.isEmpty(budgetSpendData.getCategoryName())) {
                    viewGroup.setVisibility(View.GONE);
                } else {
                    viewGroup.setVisibility(View.VISIBLE);
                    // The data is stored before the views are filled, so a click on the card opens
                    // the data just shown.
                    setBudget(0, budgetSpendData);
                    updateBudgetTexts(0,
                            budgetSpendData.getBudgetAmount(),
                            budgetSpendData.getRemainingAmount());
                    updateProgress(0, budgetSpendData.getBudgetAmount(),
                            budgetSpendData.getRemainingAmount());
                    // The remark value is shown as the cycle start and the color value as the
                    // cycle end.
                    updateCycleTime(0, budgetSpendData.getRemark(),
                            budgetSpendData.getColor());
                }
                break;
            }
            case 1: {
                ViewGroup viewGroup = (ViewGroup) ViewCache.findCachedView(budgetView, R.id.rl_month_budget);
                if (TextUtils.isEmpty(budgetSpendData.getCategoryName())) {
                    viewGroup.setVisibility(View.GONE);
                } else {
                    viewGroup.setVisibility(View.VISIBLE);
                    setBudget(1, budgetSpendData);
                    updateBudgetTexts(1,
                            budgetSpendData.getBudgetAmount(),
                            budgetSpendData.getRemainingAmount());
                    updateProgress(1, budgetSpendData.getBudgetAmount(),
                            budgetSpendData.getRemainingAmount());
                    updateCycleTime(1, budgetSpendData.getRemark(),
                            budgetSpendData.getColor());
                }
                break;
            }

            case 2: {
                ViewGroup viewGroup = (ViewGroup) ViewCache.findCachedView(budgetView, R.id.rl_year_budget);
                if (TextUtils.isEmpty(budgetSpendData.getCategoryName())) {
                    viewGroup.setVisibility(View.GONE);
                } else {
                    viewGroup.setVisibility(View.VISIBLE);
                    setBudget(2, budgetSpendData);
                    updateBudgetTexts(2,
                            budgetSpendData.getBudgetAmount(),
                            budgetSpendData.getRemainingAmount());
                    updateProgress(2, budgetSpendData.getBudgetAmount(),
                            budgetSpendData.getRemainingAmount());
                    updateCycleTime(2, budgetSpendData.getRemark(),
                            budgetSpendData.getColor());
                }
                break;
            }
            default:
                break;
        }
    }

    /**
     * Returns null for any billType other than 0, 1 and 2.
     */
    private BudgetSpendData getBudget(int billType) {
        BudgetSpendData budgetSpendData;
        if (billType == 0) {
            budgetSpendData = weekBudget;
        } else if (1 == billType) {
            budgetSpendData = monthBudget;
        } else if (2 == billType) {
            budgetSpendData = yearBudget;
        } else {
            budgetSpendData = null;
        }
        return budgetSpendData;
    }

    /**
     * Unlike getBudget, any billType other than 0 or 1 writes the year field.
     */
    private void setBudget(int billType, BudgetSpendData budgetSpendData) {
        if (billType == 0) {
            weekBudget = budgetSpendData;
        } else if (1 == billType) {
            monthBudget = budgetSpendData;
        } else {
            yearBudget = budgetSpendData;
        }
    }
}
