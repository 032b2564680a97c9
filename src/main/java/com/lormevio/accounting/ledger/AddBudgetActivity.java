/*
 * Adds or edits a budget for the current user. onCreate loads the user's totals through
 * BudgetTotalsAction. In edit mode it also loads the stored budget through BudgetEditLoadAction;
 * in add mode it builds a new budget with a random id and a monthly period. Either path ends in
 * showBudget, which fills the form and only then attaches the listeners, so the shared budget
 * field is set before any handler runs. The cycle and end-date pickers all end in setPeriodEnd,
 * which derives the start date and shows the range. The ok button validates the amount and hands
 * the save to BudgetSaveSubscriber; persistBudget and deleteBudget write to the database and
 * finish through BudgetChangeSubscriber.
 */
package com.lormevio.accounting.ledger;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.SwitchCompat;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import com.lormevio.accounting.R;
import com.lormevio.accounting.adapter.ViewCache;
import com.lormevio.accounting.dao.BudgetDao;
import com.lormevio.accounting.dao.DaoProvider;
import com.lormevio.accounting.data.BudgetSpendData;
import com.lormevio.accounting.db.Budget;
import com.lormevio.accounting.db.User;
import com.lormevio.accounting.dialog.BudgetCycleDialog;
import com.lormevio.accounting.dialog.DayPickerDialog;
import com.lormevio.accounting.dialog.YearPickerDialog;
import com.lormevio.accounting.util.AppUtils;
import com.skin.loader.SkinManager;
import com.skin.loader.SkinResources;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;
import java.util.UUID;

/**
 * 添加/编辑预算: period (week, month or year) and the day it ends, amount, reminder percentage
 * and automatic renewal. Without spend data the page adds a budget; with it the page edits and
 * can delete that budget.
 */
public class AddBudgetActivity extends BaseActivity implements View.OnClickListener,
        CompoundButton.OnCheckedChangeListener, BudgetCycleDialog.OnBudgetCycleSelectedListener,
        DayPickerDialog.DayPickerListener, YearPickerDialog.YearPickerListener {

    /**
     * Key shared by createIntent and onCreate for passing the spend data.
     */
    private static final String EXTRA_BUDGET_DATA = "PARAM_BUDGET_DATA";

    View rootView;
    EditText budgetMoneyEdit;
    EditText ratioEdit;
    SwitchCompat automateUseSwitch;
    SkinResources themeManager;
    /**
     * Null in add mode; in edit mode it supplies the id of the budget to load.
     */
    BudgetSpendData spendData;
    Budget budget;
    /**
     * Set only in edit mode, where it is used to reload the stored budget when saving.
     */
    String budgetId;
    /**
     * Also read by BudgetChangeSubscriber to decide whether to return to the budget overview.
     */
    boolean isEditMode;
    /**
     * Mirrors the renewal switch once a change is accepted.
     */
    boolean automateUseChecked;
    /**
     * While true, turning the renewal switch on skips the confirmation dialog in onCheckedChanged.
     */
    boolean autoUseConfirmed;
    /**
     * Week, month and year amounts of the budgets that cover today; non-zero means that period
     * already has a budget.
     */
    double savedBudgetMoney;
    double savedRemindMoney;
    double savedRatio;

    /**
     * Used only by showPeriod to format both ends of the period.
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
    private BudgetCycleDialog cycleDialog;

    /**
     * Null data opens the page in add mode.
     */
    public static Intent createIntent(Context context, @Nullable BudgetSpendData data) {
        // A null extra makes getParcelableExtra in onCreate return null, which selects add mode.
        Intent intent = new Intent(context, AddBudgetActivity.class);
        intent.putExtra(EXTRA_BUDGET_DATA, data);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_budget);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        rootView = findViewById(R.id.container);
        themeManager = SkinManager.getInstance().getSkinResources();
        budgetMoneyEdit = (EditText) ViewCache.findCachedView(rootView, R.id.et_money);
        ratioEdit = (EditText) ViewCache.findCachedView(rootView, R.id.et_ratio);
        automateUseSwitch = (SwitchCompat) ViewCache.findCachedView(rootView, R.id.auto_use_switch);

        spendData = getIntent().getParcelableExtra(EXTRA_BUDGET_DATA);
        isEditMode = spendData != null;
        User user = JZApp.fetchCurrentUser();
        BudgetDao budgetDao = DaoProvider.getInstance().getBudgetDao();
        // The totals are loaded in both modes.
        addSubscription(budgetDao.getTotals(this, user)
                .subscribeOn(rx.schedulers.Schedulers.computation())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new BudgetTotalsAction(this)));
        if (isEditMode) {
            setTitle("编辑预算");
            // The spend data carries the budget id in its category name.
            budgetId = spendData.getCategoryName();
            addSubscription(budgetDao.getByName(this, user, budgetId)
                    .subscribeOn(rx.schedulers.Schedulers.computation())
                    .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                    .subscribe(new BudgetEditLoadAction(this)));
        } else {
            setTitle("添加预算");
            // A new budget gets a random id, operation type 0 and state 0, so renewal starts off.
            Budget newBudget = new Budget(UUID.randomUUID().toString());
            newBudget.setUser(user);
            newBudget.setBooksType(user.getBooksType());
            newBudget.setOperationType(0);
            newBudget.setState(0);
            // showBudget must come first because onCycleSelected writes into the budget field it
            // sets; the default is a month that ends on its last day.
            showBudget(newBudget);
            onCycleSelected(Budget.TYPE_MONTH);
        }
    }

    /**
     * Fills the form from the budget and only then makes it editable.
     */
    void showBudget(Budget budget) {
        this.budget = budget;
        ((TextView) ViewCache.findCachedView(rootView, R.id.tv_cycle)).setText(getCycleName(budget.getType()));
        showPeriod();
        if (isEditMode) {
            // For example, an amount of 1500 shows as "1500.00".
            DecimalFormat format = new DecimalFormat("0.00");
            budgetMoneyEdit.setText(format.format(budget.getBudgetMoney()));
            // The percentage is rebuilt from the two amounts: 1200 of 1500 shows "80.0". When
            // either amount is zero the ratio field stays empty and no division happens.
            if (budget.getBudgetMoney() != 0.0D && budget.getRemindMoney() != 0.0D) {
                ratioEdit.setText(new DecimalFormat("0.0").format(budget.getRemindMoney() / budget.getBudgetMoney() * 100.0D));
            }
            // An already renewing budget needs no second confirmation.
            autoUseConfirmed = budget.getState() == 1;
            automateUseChecked = autoUseConfirmed;
            automateUseSwitch.setChecked(automateUseChecked);
            View delete = ViewCache.findCachedView(rootView, R.id.delete);
            delete.setVisibility(View.VISIBLE);
            delete.setOnClickListener(this);
        }
        // The listeners are attached only after setChecked above, so filling the form does not
        // trigger onCheckedChanged or the confirmation dialog.
        ratioEdit.addTextChangedListener(new BudgetAmountWatcher2(this));
        automateUseSwitch.setOnCheckedChangeListener(this);
        ViewCache.findCachedView(rootView, R.id.rl_cycle).setOnClickListener(this);
        ViewCache.findCachedView(rootView, R.id.end_date).setOnClickListener(this);
        ViewCache.findCachedView(rootView, R.id.ok).setOnClickListener(this);
    }

    private String getCycleName(int type) {
        // Type 0 is week and 1 is month; any other type reads as year.
        return type == 0 ? "每周" : type == 1 ? "每月" : "每年";
    }

    private void showPeriod() {
        // The range text is left unchanged until both dates are set.
        if (budget.getStartDate() != null && budget.getEndDate() != null) {
            ((TextView) ViewCache.findCachedView(rootView, R.id.end_date))
                    .setText(dateFormat.format(budget.getStartDate()) + "——" + dateFormat.format(budget.getEndDate()));
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_cycle:
                if (cycleDialog == null) {
                    cycleDialog = new BudgetCycleDialog(this, this);
                }
                cycleDialog.setCycle(budget.getType());
                cycleDialog.show();
                break;
            case R.id.end_date:
                // A yearly budget picks a month and day; the other types pass their type to the
                // day picker.
                if (budget.getType() == 2) {
                    new YearPickerDialog(this, this).show();
                } else {
                    // Mode 1 picks a day of the month, mode 0 a weekday.
                    new DayPickerDialog(this, this, budget.getType()).show();
                }
                break;
            case R.id.delete:
                new AlertDialog.Builder(this)
                        .setMessage("确定要删除此预算吗？")
                        .setPositiveButton("确定", new ReloadBudgetListener(this))
                        .setNegativeButton("取消", new DismissBudgetListener(this))
                        .create().show();
                break;
            case R.id.ok:
                saveBudget();
                break;
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Only turning the switch on needs confirmation, and only while autoUseConfirmed is false.
        if (isChecked && !autoUseConfirmed) {
            // The switch stays off until the dialog confirms; BudgetToggleOnListener turns it on.
            automateUseSwitch.setChecked(false);
            new AlertDialog.Builder(this)
                    .setMessage("开启后，预算到期时将自动续用到下一周期")
                    .setPositiveButton("确定", new BudgetToggleOnListener(this))
                    .setNegativeButton("取消", new BudgetToggleOffListener(this))
                    .create().show();
        } else {
            // Turning the switch off is always accepted at once; state 1 marks a renewing budget.
            automateUseChecked = isChecked;
            budget.setState(isChecked ? 1 : 0);
        }
    }

    /**
     * A new period starts as the calendar week (Monday to Sunday), month or year around today.
     */
    @Override
    public void onCycleSelected(int cycle) {
        budget.setType(cycle);
        ((TextView) ViewCache.findCachedView(rootView, R.id.tv_cycle)).setText(getCycleName(cycle));
        // Default period ends: a week ends on Sunday (7), a month on its last day (the 29 is
        // ignored because isEnd is true), and a year on 31 December.
        if (cycle == 0) {
            onWeekSelected(7);
        } else if (cycle == 1) {
            onDaySelected(29, true);
        } else {
            onDateSelected(12, 31, false);
        }
    }

    /**
     * pos is 1 for Monday to 7 for Sunday; the period ends on the next such day, today included.
     */
    @Override
    public void onWeekSelected(int pos) {
        Calendar end = Calendar.getInstance();
        // Days since Monday: Monday gives 0, Sunday 6.
        int today = (end.get(Calendar.DAY_OF_WEEK) + 5) % 7;
        // With today Wednesday (2) and pos 7: (7 - 1 - 2 + 7) % 7 = 4 days ahead, which is Sunday.
        // With pos 3 the offset is 0, so the period ends today.
        end.add(Calendar.DAY_OF_MONTH, (pos - 1 - today + 7) % 7);
        budget.setIsLastDay(0);
        setPeriodEnd(end);
    }

    @Override
    public void onDaySelected(int date, boolean isEnd) {
        Calendar end = Calendar.getInstance();
        // With isEnd the period ends on the month's last day and date is not used.
        if (isEnd) {
            end.set(Calendar.DAY_OF_MONTH, end.getActualMaximum(Calendar.DAY_OF_MONTH));
        } else {
            // A day already passed this month moves to next month; on the 20th, picking 10 ends on
            // the 10th of next month, while picking 20 ends today.
            if (date < end.get(Calendar.DAY_OF_MONTH)) {
                // Setting the 1st before adding a month keeps the month step from being clamped,
                // for example from the 31st into a shorter month.
                end.set(Calendar.DAY_OF_MONTH, 1);
                end.add(Calendar.MONTH, 1);
            }
            end.set(Calendar.DAY_OF_MONTH, date);
        }
        budget.setIsLastDay(isEnd ? 1 : 0);
        setPeriodEnd(end);
    }

    @Override
    public void onDateSelected(int month, int day, boolean febLast) {
        Calendar now = Calendar.getInstance();
        // Times are cleared so the before() check below compares dates only; an end falling on
        // today is not moved to next year.
        AppUtils.clearTime(now);
        Calendar end = (Calendar) now.clone();
        // Moving to the 1st before changing the month keeps a day such as the 31st from
        // overflowing into the next month.
        end.set(Calendar.DAY_OF_MONTH, 1);
        end.set(Calendar.MONTH, month - 1);
        // With febLast the end is that month's last day, for example the 29th of February in a
        // leap year.
        end.set(Calendar.DAY_OF_MONTH, febLast ? end.getActualMaximum(Calendar.DAY_OF_MONTH) : day);
        // An end date already passed this year moves to next year, and the last day is computed
        // again because the length of February differs between years.
        if (end.before(now)) {
            end.set(Calendar.DAY_OF_MONTH, 1);
            end.add(Calendar.YEAR, 1);
            end.set(Calendar.DAY_OF_MONTH, febLast ? end.getActualMaximum(Calendar.DAY_OF_MONTH) : day);
        }
        budget.setIsLastDay(febLast ? 1 : 0);
        setPeriodEnd(end);
    }

    /**
     * A week spans 7 days; a month or year starts the day after the same date one period back, and
     * a month ending on its last day starts on the 1st.
     */
    private void setPeriodEnd(Calendar end) {
        // Examples: a week ending on a Sunday starts on the Monday six days before; a month ending
        // on the 10th starts on the 11th of the previous month; a year ending on 31 December
        // starts on 1 January of the same year.
        Calendar start = (Calendar) end.clone();
        if (budget.getType() == 0) {
            start.add(Calendar.DAY_OF_MONTH, -6);
        } else if (budget.getType() == 1 && budget.getIsLastDay() == 1) {
            start.set(Calendar.DAY_OF_MONTH, 1);
        } else {
            start.add(budget.getType() == 1 ? Calendar.MONTH : Calendar.YEAR, -1);
            start.add(Calendar.DAY_OF_MONTH, 1);
        }
        budget.setStartdate(start.getTime());
        budget.setEndDate(end.getTime());
        showPeriod();
    }

    private void saveBudget() {
        // Double.valueOf throws on empty or non-numeric text, which gives the same prompt as a
        // zero or negative amount.
        String moneyStr = budgetMoneyEdit.getText().toString();
        double money;
        try {
            money = Double.valueOf(moneyStr);
        } catch (Exception ignored) {
            showToast("请输入预算金额");
            return;
        }
        if (money <= 0.0D) {
            showToast("请输入预算金额");
            return;
        }
        String ratioStr = ratioEdit.getText().toString();
        // An empty ratio field counts as 0, so no reminder is set.
        double ratio = TextUtils.isEmpty(ratioStr) ? 0.0D : Double.valueOf(ratioStr);
        budget.setBudgetMoney(money);
        // The ratio is a percentage: an amount of 1500 at 80 gives a reminder amount of 1200.
        budget.setRemindMoney(money * ratio / 100.0D);
        // The remind flag follows the ratio, and hasRemind is reset to 0 on every save.
        budget.setRemind(ratio > 0.0D ? 1 : 0);
        budget.setHasRemind(0);
        // The subscriber compares against the stored budget when editing, and checks that the
        // period has no budget yet when adding.
        rx.Observable<Budget> saved = isEditMode
                ? DaoProvider.getInstance().getBudgetDao().getByName(this, JZApp.fetchCurrentUser(), budgetId)
                : rx.Observable.just(budget);
        addSubscription(saved
                .subscribeOn(rx.schedulers.Schedulers.computation())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new BudgetSaveSubscriber(this)));
    }

    /**
     * Insert is used both for new budgets and for edits; BudgetChangeSubscriber then reloads the
     * budget screens and closes the page.
     */
    void persistBudget() {
        addSubscription(DaoProvider.getInstance().getBudgetDao().insert(this, budget)
                .subscribeOn(rx.schedulers.Schedulers.computation())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new BudgetChangeSubscriber(this)));
    }

    /**
     * Deletes by the given id for the current user and finishes through the same subscriber as a
     * save.
     */
    void deleteBudget(String budgetId) {
        addSubscription(DaoProvider.getInstance().getBudgetDao().deleteByName(this, JZApp.fetchCurrentUser(), budgetId)
                .subscribeOn(rx.schedulers.Schedulers.computation())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new BudgetChangeSubscriber(this)));
    }
}
