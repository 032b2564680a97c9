/*
 * Drives the main ledger screen. It inflates the layout and wires up the charge list, pull view,
 * budget label and buttons. It then starts three background queries: paged charges, the budget
 * summary, and today's charges. Each result is observed on the main thread by a helper object that
 * is given this fragment, and the package-private methods here (showCharges, updateBudgetText, the
 * on… handlers) are left for those helpers to call. A record returned from the add or edit screen
 * is queued as a PendingCharge and the list is reloaded. flushPendingCharges then finds each
 * queued charge in the adapter, paging further while it is missing, and scrolls to and animates
 * that row.
 */
package com.lormevio.accounting.ledger;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lormevio.accounting.R;
import com.lormevio.accounting.adapter.ChargeItemAnimator;
import com.lormevio.accounting.adapter.ChargeListAdapter;
import com.lormevio.accounting.adapter.ViewCache;
import com.lormevio.accounting.dao.BudgetDao;
import com.lormevio.accounting.dao.DaoProvider;
import com.lormevio.accounting.data.BillListItem;
import com.lormevio.accounting.data.ChargeItemWrapper;
import com.lormevio.accounting.data.StatisticsData;
import com.lormevio.accounting.db.User;
import com.lormevio.accounting.db.UserCharge;
import com.lormevio.accounting.dialog.BudgetRemindDialog;
import com.lormevio.accounting.model.CategoryMarker;
import com.lormevio.accounting.model.CountHolder;
import com.lormevio.accounting.model.NavigationEvent;
import com.lormevio.accounting.model.UserChargeCount;
import com.lormevio.accounting.model.UserSelfItem;
import com.lormevio.accounting.ui.JZImageView;
import com.lormevio.accounting.ui.JiyibiLoadingDrawable;
import com.lormevio.accounting.ui.MainPullView;
import com.lormevio.accounting.util.LoadMoreFooter;
import com.skin.loader.SkinResources;
import com.skin.loader.SkinManager;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import rx.Subscription;

public class AccountFragment extends BaseFragment implements View.OnClickListener, BudgetRemindDialog.BudgetRemindTextProvider, LoadMoreFooter.LoadMoreListener {
    /**
     * Used as the page limit for queryCharges. showCharges also treats a page with at least this
     * many rows as a sign that more rows may follow.
     */
    static final int pageSize = 7;
    ChargeListAdapter adapter;
    private Subscription subscription;
    /**
     * Set when the record editor is launched and cleared in onActivityResult. While it is true,
     * onChargeEvent skips the list reload unless the event count is 2. It is saved in the instance
     * state so it survives recreation.
     */
    private boolean isToAddRecord = false;
    /**
     * The two request codes let onActivityResult tell an added record (pending type 0) from an
     * edited one (pending type 1).
     */
    private static final int REQUEST_ADD_RECORD = 0x111;
    private static final int REQUEST_EDIT_RECORD = 0x112;
    View rootView;
    /**
     * Records returned from the editor that still wait to be highlighted, drained from the front
     * by flushPendingCharges.
     */
    List<PendingCharge> pendingCharges = new ArrayList<>(2);
    /**
     * A single shared instance, so that onDestroyView can remove it from the main handler.
     */
    private Runnable pendingRunnable = new AccountListScrollTask(this);
    /**
     * The date most recently passed to loadDailyCharges, stored even when no user is signed in.
     */
    Date currentDate = null;
    /**
     * showBudgetDialog shows a reminder only while this is false, and sets it once a dialog is
     * shown.
     */
    private boolean dialogShown = false;

    @android.support.annotation.Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @android.support.annotation.Nullable ViewGroup container, @android.support.annotation.Nullable Bundle savedInstanceState) {
        // Kept because every later view lookup goes through ViewCache with this root.
        rootView = inflater.inflate(R.layout.fragment_main, container, false);
        initViews();
        // Restores the flag so that an editor launched before recreation still holds back list
        // reloads.
        if (savedInstanceState != null) {
            isToAddRecord = savedInstanceState.getBoolean("mIsToAddRecord");
        }
        // A null maxDay asks for the first page from the newest charge. Today's charges are loaded
        // with no budget check.
        loadCharges(null, false, false);
        loadBudgetSummary();
        loadDailyCharges(new Date(), false);
        // The app-event subscription goes to addSubscription. The subscription field is kept only
        // for the daily-charges query, which loadDailyCharges cancels and replaces.
        Subscription subscription = JZApp.getAppState().toObservable()
                .subscribe(new AccountFragmentEventSubscriber(this));
        addSubscription(subscription);
        return rootView;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putBoolean("mIsToAddRecord", isToAddRecord);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onPause() {
        if (adapter != null) {
            // Clears any selected row so that nothing is still selected when the screen comes
            // back.
            adapter.setSelectedPosition(-1);
        }
        super.onPause();
    }

    @Override
    public void onDestroyView() {
        // Ends running animations and detaches the animator before the view goes away. It then
        // drops a queued pendingRunnable and cancels a daily query still in flight.
        RecyclerView listView = (RecyclerView) ViewCache.findCachedView(rootView, R.id.account_list);
        listView.getItemAnimator().endAnimations();
        listView.setItemAnimator(null);
        JZApp.getMainHandler().removeCallbacks(pendingRunnable);
        if (subscription != null && !subscription.isUnsubscribed()) {
            subscription.unsubscribe();
        }
        super.onDestroyView();
    }

    @Override
    protected void onLazyLoad() {
        super.onLazyLoad();
    }

    private void initViews() {
        RecyclerView listView = (RecyclerView) ViewCache.findCachedView(rootView, R.id.account_list);

        LinearLayoutManager llm = new LinearLayoutManager(getActivity());
        listView.setLayoutManager(llm);
        // This animator is the one removed again in onDestroyView.
        listView.setItemAnimator(new ChargeItemAnimator());

        final ImageView loadingImage = (ImageView) ViewCache.findCachedView(rootView, R.id.take_account);
        // The same drawable instance is later handed to PullViewListener, so the pull gesture
        // works on the image shown here.
        JiyibiLoadingDrawable jiyibi = new JiyibiLoadingDrawable();
        loadingImage.setImageDrawable(jiyibi);
        final TextView budgetMsg = (TextView) ViewCache.findCachedView(rootView, R.id.budget_msg);
        // The skin may not supply this drawable. A null result leaves the layout's own background
        // in place.
        Drawable background = SkinManager.getInstance().getSkinResources().getDrawable("skin_btn_budget_corner");
        if (background != null) {
            budgetMsg.setBackgroundDrawable(background);
        }
        budgetMsg.setOnClickListener(this);
        ViewCache.findCachedView(rootView, R.id.account_books).setOnClickListener(this);
        loadingImage.setOnClickListener(this);
        rootView.findViewById(R.id.calendar_container).setOnClickListener(this);

        adapter = new ChargeListAdapter(getContext(), listView);
        adapter.setEditStateListener(this);
        listView.setAdapter(adapter);

        updateDayText();

        listView.addOnScrollListener(new ChargeListScrollListener(this, llm));

        android.support.v4.view.GestureDetectorCompat gestureDetector = new android.support.v4.view.GestureDetectorCompat(getContext(), new TapGestureListener(this));
        // Touches on the root view are fed to the gesture detector, and taps are handled by
        // TapGestureListener.
        rootView.setOnTouchListener(new GestureTouchListener(this, gestureDetector));

        MainPullView pullView = (MainPullView) ViewCache.findCachedView(rootView, R.id.account_content);

        pullView.setPullListener(new PullViewListener(this, jiyibi));
        updateBooksColor();
    }

    private void updateBooksColor() {
        JZImageView booksView = (JZImageView) ViewCache.findCachedView(rootView, R.id.account_books);
        // The colour comes from the current book type. An empty string falls back to the card_1
        // resource; otherwise Color.parseColor must get a valid colour string or it throws
        // IllegalArgumentException.
        String colorString = JZApp.getCurrentUser().getBooksType().getColor();
        int color;
        if (TextUtils.isEmpty(colorString)) {
            color = android.support.v4.content.ContextCompat.getColor(getContext(), R.color.card_1);
        } else {
            color = Color.parseColor(colorString);
        }
        booksView.setImageColor(color);
    }

    private void updateDayText() {
        TextView calendar = (TextView) ViewCache.findCachedView(rootView, R.id.calendar);
        String dateString;
        Calendar c = Calendar.getInstance();
        int day = c.get(Calendar.DAY_OF_MONTH);
        // Pads the day of the month to two digits, so day 5 shows "05" and day 12 shows "12".
        if (day <= 9) {
            dateString = "0" + day;
        } else {
            dateString = day + "";
        }
        calendar.setText(dateString);
    }

    /**
     * Computes remaining = budget − spent for each period. When all three budgets are zero it
     * shows the add-budget label. If any period with a positive budget is over budget, it shows
     * the overspend for the first of week, month or year whose budget is positive and remaining is
     * ≤ 0. Otherwise it shows the amount still remaining.
     */
    void updateBudgetText(StatisticsData data) {
        double weekAmount = data.getWeekBudget();
        double monthAmount = data.getMonthBudget();
        double yearAmount = data.getYearBudget();
        double weekSpendAmount = data.getWeekExpense();
        double monthSpendAmount = data.getMonthExpense();
        double yearSpendAmount = data.getYearExpense();
        double weekSpendPercent = weekAmount - weekSpendAmount;
        double monthSpendPercent = monthAmount - monthSpendAmount;
        double yearSpendPercent = yearAmount - yearSpendAmount;
        TextView budgetMsg = (TextView) ViewCache.findCachedView(rootView, R.id.budget_msg);
        SkinManager manager = SkinManager.getInstance();
        SkinResources res = manager.getSkinResources();
        int skinSecondColor = res.getColor("skin_color_text_second");
        Drawable background = res.getDrawable("skin_btn_budget_corner");
        // The skin returns -1 when it has no such colour; in that case the current text colour is
        // kept.
        if (skinSecondColor != -1) {
            budgetMsg.setTextColor(skinSecondColor);
        }
        if (background != null) {
            budgetMsg.setBackgroundDrawable(background);
        }
        // Formats to two decimals, so 30 becomes "30.00".
        DecimalFormat decimalFormat = new DecimalFormat("0.00");
        if (weekAmount == 0 && monthAmount == 0 && yearAmount == 0) {
            budgetMsg.setText("添加预算");
        } else {
            // Example: week budget 100 and week spend 130 give −30. The condition holds and the
            // label shows the overspend as 30.00.
            if ((weekSpendPercent < 0 && weekAmount > 0) || (monthSpendPercent < 0 && monthAmount > 0) || (yearSpendPercent < 0 && yearAmount > 0)) {
                if (weekSpendPercent <= 0 && weekAmount > 0) {
                    budgetMsg.setText("超支 " + decimalFormat.format(Math.abs(weekSpendPercent)));
                } else if (monthSpendPercent <= 0 && monthAmount > 0) {
                    budgetMsg.setText("超支 " + decimalFormat.format(Math.abs(monthSpendPercent)));
                } else {
                    budgetMsg.setText("超支" + decimalFormat.format(Math.abs(yearSpendPercent)));
                }
            } else {
                // Example: no week budget, month budget 500 and month spend 200. Remaining is 300,
                // so the month branch shows 300.00.
                if (weekAmount > 0) {
                    budgetMsg.setText("剩余 : " + decimalFormat.format(weekSpendPercent));
                } else if (monthSpendPercent > 0) {
                    budgetMsg.setText("剩余 : " + decimalFormat.format(monthSpendPercent));
                } else {
                    budgetMsg.setText("剩余 : " + decimalFormat.format(yearSpendPercent));
                }
            }
        }
    }

    @Override
    public boolean onLoadMore() {
        // Continues from the oldest date already in the adapter, appending a page. Returning true
        // reports that the request was taken.
        loadCharges(adapter.getLastDate(), true, false);
        return true;
    }

    void onChargeEvent(UserChargeCount countHolder) {
        // A charge event does not reload the list while the editor is open, unless its count is 2.
        // Budget and daily totals are refreshed either way.
        if (!isToAddRecord || countHolder.count == 2) {
            loadCharges(null, false, false);
        }
        loadBudgetSummary();
        loadDailyCharges(new Date(), false);
    }

    /**
     * With no current user the hosting activity is finished and nothing is queried. Otherwise the
     * charges for the current book, up to maxDay, are queried on the computation scheduler and
     * mapped by ChargeListMapper. They are delivered on the main thread to ChargeListSubscriber,
     * which carries isLoadMore and pending.
     */
    private void loadCharges(Date maxDay, final boolean isLoadMore, boolean pending) {
        User user = JZApp.getCurrentUser();
        if (user == null) {
            getActivity().finish();
            return;
        }
        Subscription subscription = DaoProvider.getInstance().getChargeReportDao()
                .queryCharges(getContext(), user, maxDay, pageSize, user.getBooksType().getBooksId())
                .map(new ChargeListMapper(this))
                .subscribeOn(rx.schedulers.Schedulers.computation())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new ChargeListSubscriber(this, isLoadMore, pending));
        addSubscription(subscription);
    }

    void showCharges(List<BillListItem> items, boolean isLoadMore, boolean pending) {
        ImageView emptyView = (ImageView) ViewCache.findCachedView(rootView, R.id.empty_list);
        // Clears the load-more request before handling the result, so that the footer can ask for
        // another page.
        adapter.setLoadMoreRequested(false);

        // A null or empty result stops load-more, shows the skin's placeholder image when the skin
        // has one, and empties the adapter.
        if (items == null || items.size() == 0) {
            adapter.setLoadingMore(false);

            emptyView.setVisibility(View.VISIBLE);
            Drawable emptyPlaceholder = SkinManager.getInstance().getSkinResources().getDrawable("skin_home_none");
            if (emptyPlaceholder != null) {
                emptyView.setImageDrawable(emptyPlaceholder);
            }
            adapter.updateItems(null, false, true);
        } else {
            emptyView.setVisibility(View.GONE);
            // Resource id 0 clears the placeholder image while the list has rows.
            emptyView.setImageResource(0);

            // A full page keeps load-more on. For example, 7 rows may have more behind them, while
            // 5 rows mean the end was reached.
            adapter.setLoadingMore(items.size() >= pageSize);
            adapter.updateItems(items, isLoadMore, true);
            // pending is true only for reloads caused by a returned record. The refresh is posted
            // so that it runs after this update.
            if (pending) {
                rootView.post(new RefreshRunnable(this));
            }
        }
    }

    final void flushPendingCharges() {
        RecyclerView listView = (RecyclerView) ViewCache.findCachedView(rootView, R.id.account_list);
        LinearLayoutManager llm = (LinearLayoutManager) listView.getLayoutManager();
        Iterator<PendingCharge> iterator = pendingCharges.iterator();
        while (iterator.hasNext()) {
            PendingCharge pctmp = iterator.next();
            // Handles queued charges in order and stops at the first one that needs paging or
            // scrolling.
            int position = adapter.findPositionByCharge(pctmp.charge);
            // The charge is not loaded yet. Another page is requested with pending set and the
            // method returns before remove, so the charge stays queued.
            if (position < 0) {
                loadCharges(adapter.getLastDate(), true, true);
                return;
            }
            iterator.remove();
            adapter.updateAnimatedPosition(position + 1);

            // The start is one past the first fully visible row, so a row at the top edge still
            // counts as needing a scroll. Example: with rows 3 to 8 fully visible, rows 4 to 8
            // change in place, and row 3 scrolls to max(0, 1) = 1.
            int startOffset = llm.findFirstCompletelyVisibleItemPosition() + 1;
            int endOffset = llm.findLastCompletelyVisibleItemPosition();

            boolean scrolled;
            if (position < startOffset) {
                llm.scrollToPosition(Math.max(0, position - 2));
                scrolled = true;
            } else if (position > endOffset) {
                // Aims one row past the target unless the target is among the last two rows. With
                // 20 items, position 10 scrolls to 11 and position 18 stays at 18.
                llm.scrollToPosition(position < adapter.getItemCount() - 2 ? position + 1 : position);
                scrolled = true;
            } else {
                scrolled = false;
            }

            if (scrolled) {
                // After a scroll, the change notification waits 350 ms for ItemChangedRunnable.
                // Any remaining queued charges wait as well.
                JZApp.getMainHandler().postDelayed(new ItemChangedRunnable(this, pctmp, position), 350L);
                return;
            }
            // Type 0 (added) sends the "add" payload and any other type sends "modify", as a
            // partial-bind payload for the adapter.
            String payload = pctmp.type == 0 ? "add" : "modify";
            adapter.notifyItemChanged(position, payload);

            postLayoutFix();
        }
    }

    /**
     * The shared runnable is only scheduled on API levels below 21; on newer levels this does
     * nothing.
     */
    final void postLayoutFix() {
        // before Lollipop the pending task runs after a short delay
        if (Build.VERSION.SDK_INT < 21) {
            JZApp.getMainHandler().postDelayed(pendingRunnable, 350L);
        }
    }

    /**
     * Loads spend names for the current user and expands each through BudgetSpendMapFunc into
     * budget data. BudgetSpendSummaryFunc reduces that to a summary, which AccountDataAction
     * receives on the main thread. Errors go to AccountBudgetErrorAction.
     */
    final void loadBudgetSummary() {
        BudgetDao budgetDao = DaoProvider.getInstance().getBudgetDao();
        Subscription subscribe = budgetDao.getSpendNames(getContext(), JZApp.getCurrentUser())
                .flatMap(new BudgetSpendMapFunc(this, budgetDao))
                .map(new BudgetSpendSummaryFunc(this))
                .subscribeOn(rx.schedulers.Schedulers.computation())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new AccountDataAction(this),
                        new AccountBudgetErrorAction(this)
                );
        addSubscription(subscribe);
    }

    void loadDailyCharges(Date date, boolean checkBudget) {
        currentDate = date;
        User user = JZApp.getCurrentUser();
        // As in loadCharges, nothing is queried without a current user.
        if (user == null) {
            return;
        }
        // Cancels the previous daily query, so only the latest date's result reaches the screen.
        if (subscription != null && !subscription.isUnsubscribed()) {
            subscription.unsubscribe();
        }
        // Results go to AccountMonthSummaryAction together with the date and checkBudget. Errors
        // go to IncomeLoadErrorAction.
        subscription = DaoProvider.getInstance().getChargeReportDao()
                .queryDailyCharges(getContext(), user, user.getBooksType().getBooksId(), date)
                .subscribeOn(rx.schedulers.Schedulers.computation())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new AccountMonthSummaryAction(this, date, checkBudget),
                        new IncomeLoadErrorAction(this)
                );
    }

    /**
     * A period matches when its budget is non-zero, remaining ≤ its remind amount, and it has not
     * been reminded yet. Week is checked first, then month, then year. Only the first matching
     * period is used, even if its switch is off. Example: week budget 200, spend 180, remind
     * amount 50 give remaining 20 ≤ 50, so with the switch on the week dialog (0) is shown.
     */
    final void checkBudgetExceeded(StatisticsData data) {
        double weekAmount = data.getWeekBudget();
        double monthAmount = data.getMonthBudget();
        double yearAmount = data.getYearBudget();
        double weekExpenseAmount = data.getWeekExpense();
        double monthExpenseAmount = data.getMonthExpense();
        double yearExpenseAmount = data.getYearExpense();
        double weekPercent = data.getWeekRemindAmount();
        double monthPercent = data.getMonthRemindAmount();
        double yearPercent = data.getYearRemindAmount();
        boolean weekState = data.isWeekReminded();
        boolean monthState = data.isMonthReminded();
        boolean yearState = data.isYearReminded();
        boolean weekSwitch = data.isWeekRemindEnabled();
        boolean monthSwitch = data.isMonthRemindEnabled();
        boolean yearSwitch = data.isYearRemindEnabled();
        double weekSpendPercent = weekAmount - weekExpenseAmount;
        double monthSpendPercent = monthAmount - monthExpenseAmount;
        double yearSpendPercent = yearAmount - yearExpenseAmount;
        if (weekAmount != 0 && weekSpendPercent <= weekPercent && !weekState) {
            if (weekSwitch) {
                // The flag is set on data before the dialog, so the same data object reaches the
                // dismiss listener already marked.
                data.setCurrentFlag(true);
                showBudgetDialog(0, data);
            }
        } else if (monthAmount != 0 && monthSpendPercent <= monthPercent && !monthState) {
            if (monthSwitch) {
                data.setPreviousFlag(true);
                showBudgetDialog(1, data);
            }
        } else if (yearAmount != 0 && yearSpendPercent <= yearPercent && !yearState) {
            if (yearSwitch) {
                data.setValid(true);
                showBudgetDialog(2, data);
            }
        }
    }

    //只做更新数据库使用
    void searchCharges(String chargeTypeName) {
        // Runs the update for the given type name on the computation scheduler. No main-thread
        // observeOn is applied before AccountBudgetSubscriber.
        BudgetDao budgetDao = DaoProvider.getInstance().getBudgetDao();
        User user = JZApp.getCurrentUser();
        budgetDao.updateByName(getContext(), user, chargeTypeName)
                .subscribeOn(rx.schedulers.Schedulers.computation())
                .subscribe(new AccountBudgetSubscriber(this));
    }

    /**
     * Position 0, 1 or 2 picks the week, month or year text. The dismiss listener is given the
     * same position and data.
     */
    private void showBudgetDialog(int position, StatisticsData data) {
        BudgetRemindDialog budgetRemindDialog = new BudgetRemindDialog(getActivity(), this);
        if (position == 0) {
            budgetRemindDialog.showRemindText(0, data);
        } else if (position == 1) {
            budgetRemindDialog.showRemindText(1, data);
        } else {
            budgetRemindDialog.showRemindText(2, data);
        }

        budgetRemindDialog.setOnDismissListener(new AccountFragmentDismissListener(this, position, data));
        if (!budgetRemindDialog.isShowing() && !dialogShown) {
            budgetRemindDialog.show();
            dialogShown = true;
        }
    }

    @Override
    public void onClick(View v) {
        // Each branch logs an analytics event before acting.
        switch (v.getId()) {
            case R.id.take_account:
                com.umeng.analytics.MobclickAgent.onEvent(getContext(), "main_add_record", "首页-记一笔");
                startActivityForResult(new Intent(getContext(), AddRecordActivity.class), REQUEST_ADD_RECORD);
                getActivity().overridePendingTransition(R.anim.bottom_in, R.anim.fade_out);
                // Set after launch so that charge events raised during editing do not reload the
                // list.
                isToAddRecord = true;
                break;
            case R.id.account_books:
                com.umeng.analytics.MobclickAgent.onEvent(getContext(), "open_account_books", "首页-打开账本");
                JZApp.getAppState().post(new CategoryMarker());
                break;
            case R.id.budget_msg:
                com.umeng.analytics.MobclickAgent.onEvent(getContext(), "tab_budget", "首页-预算");
                TextView budgetView = (TextView) ViewCache.findCachedView(rootView, R.id.budget_msg);
                String content = budgetView.getText().toString();
                // Compares with the label updateBudgetText sets when every budget is zero, which
                // opens the add-budget screen. Any other label opens BudgetActivity, unless it
                // contains the marker text tested next.
                if ("添加预算".equals(content)) {
                    startActivity(AddBudgetActivity.createIntent(getContext(), null));
                } else if (!content.contains("结余")) {
                    startActivity(new Intent(getContext(), BudgetActivity.class));
                }
                break;
            case R.id.calendar_container:
                com.umeng.analytics.MobclickAgent.onEvent(getContext(), "main_calendar", "首页-日历");
                startActivity(new Intent(getContext(), DayChargeActivity.class));
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Both request codes clear the flag. Only RESULT_OK queues a pending charge.
        if (requestCode == REQUEST_ADD_RECORD || requestCode == REQUEST_EDIT_RECORD) {
            isToAddRecord = false;
            if (resultCode == Activity.RESULT_OK) {
                int pendingType;
                if (requestCode == REQUEST_ADD_RECORD) {
                    pendingType = 0;
                } else {
                    pendingType = 1;
                }
                // Added and edited records come back under the same extra key.
                UserCharge charge = data.getParcelableExtra("RESULT_ADD_RECORD");
                pendingCharges.add(new PendingCharge(charge, pendingType));
                if (pendingType == 0) {
                    // Only an addition advances the adapter's animated position, since it inserts
                    // a new row.
                    adapter.advanceAnimatedPosition();
                }
                // Reloads the first page with pending set, so that showCharges posts the refresh
                // for the queued charge.
                loadCharges(null, false, true);
                loadDailyCharges(new Date(), false);
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    void onUserDataChanged(CountHolder changes) {
        loadBudgetSummary();
    }

    void onBooksChanged(UserSelfItem itemSelf) {
        // Acts only when the event's self flag is set. It then refreshes the date, list, budget,
        // daily totals and book colour.
        if (itemSelf.self) {
            updateDayText();
            loadCharges(null, false, false);
            loadBudgetSummary();
            loadDailyCharges(new Date(), false);
            updateBooksColor();
        }
    }

    void onBudgetUpdated(NavigationEvent event) {
        // Action 5 refreshes the book colour and action 2 reloads the budget summary. Any other
        // action is ignored.
        if (event.action == 5) {
            updateBooksColor();
        } else if (event.action == 2) {
            loadBudgetSummary();
        }
    }

    void openRecordEditor(ChargeItemWrapper wrapper) {
        // Setting the flag before launch holds back list reloads during the edit. The result
        // returns under REQUEST_EDIT_RECORD.
        isToAddRecord = true;
        Intent intent = AddRecordActivity.createEditIntent(getContext(), wrapper.item.getRecordId());
        startActivityForResult(intent, REQUEST_EDIT_RECORD);
    }

    @Override
    public SpannableString buildRemindText(int type, StatisticsData data) {
        String money;
        SpannableString tipSpannable;
        int color = android.support.v4.content.ContextCompat.getColor(getContext(), R.color.skin_color_text_third);
        DecimalFormat df = new DecimalFormat("0.00");
        // Remaining = budget − spend for the chosen period. A non-negative value uses the
        // remaining text and a negative value uses the overspent text with its absolute value.
        if (type == 0) {
            double weekPercent = data.getWeekBudget() - data.getWeekExpense();
            money = String.valueOf(weekPercent);
            if (weekPercent >= 0) {
                tipSpannable = new SpannableString(String.format("亲爱的小主,本%s您只剩下%s元的预算了。\n\n养鱼要蓄水,致富要积累,省点儿花吧!", "周", df.format(weekPercent)));
            } else {
                tipSpannable = new SpannableString(String.format("亲爱的小主,本%s您已超支%s元了。\n\n养鱼要蓄水,致富要积累,省点儿花吧!", "周", df.format(Math.abs(weekPercent))));
            }
        } else if (type == 1) {
            double monthPercent = data.getMonthBudget() - data.getMonthExpense();
            money = String.valueOf(monthPercent);
            if (monthPercent >= 0) {
                tipSpannable = new SpannableString(String.format("亲爱的小主,本%s您只剩下%s元的预算了。\n\n养鱼要蓄水,致富要积累,省点儿花吧!", "月", df.format(monthPercent)));
            } else {
                tipSpannable = new SpannableString(String.format("亲爱的小主,本%s您已超支%s元了。\n\n养鱼要蓄水,致富要积累,省点儿花吧!", "月", df.format(Math.abs(monthPercent))));
            }
        } else {
            double yearPercent = data.getYearBudget() - data.getYearExpense();
            money = String.valueOf(yearPercent);
            if (yearPercent >= 0) {
                tipSpannable = new SpannableString(String.format("亲爱的小主,本%s您只剩下%s元的预算了。\n\n养鱼要蓄水,致富要积累,省点儿花吧!", "年", df.format(yearPercent)));
            } else {
                tipSpannable = new SpannableString(String.format("亲爱的小主,本%s您已超支%s元了。\n\n养鱼要蓄水,致富要积累,省点儿花吧!", "年", df.format(Math.abs(yearPercent))));
            }
        }
        // The span starts at character 12 and covers money.length() + 1 characters. money is the
        // raw String.valueOf, so a remaining of 20.0 gives "20.0", of length 4, and a span from 12
        // to 17.
        tipSpannable.setSpan(new ForegroundColorSpan(color), 12, 12 + money.length() + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return tipSpannable;
    }

    /**
     * An immutable pair of a returned charge and its kind: 0 for added, 1 for edited.
     */
    static class PendingCharge {
        final UserCharge charge;
        final int type;

        PendingCharge(UserCharge charge, int type) {
            this.charge = charge;
            this.type = type;
        }
    }


}
