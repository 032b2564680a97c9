/*
 * Shows one fund account. It reads the account id from the launching intent, then either loads the
 * account off the main thread or restores it from saved state. bindAccount then sets the title and
 * color and starts two more queries: one for fund totals and one for month statistics. Month
 * charge lists are loaded on demand by loadChargeItems, which zips each month's charges with that
 * month's amounts. An app-wide event stream can replace the held account through onAccountUpdated,
 * which rebinds on a matching fund id and closes the screen when the operation type becomes 2.
 */
package com.lormevio.accounting.ledger;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;

import com.lormevio.accounting.R;
import com.lormevio.accounting.adapter.FundDetailExpandableAdapter;
import com.lormevio.accounting.adapter.ViewCache;
import com.lormevio.accounting.dao.ChargeReportDao;
import com.lormevio.accounting.dao.DaoProvider;
import com.lormevio.accounting.data.ChargeItemData;
import com.lormevio.accounting.data.ItemAmountData;
import com.lormevio.accounting.db.FundAccount;
import com.lormevio.accounting.db.User;
import com.lormevio.accounting.model.FundAccountPosition;
import com.lormevio.accounting.ui.ExpandXListView;
import com.lormevio.accounting.util.Logger;
import com.skin.loader.SkinResources;
import com.skin.loader.SkinManager;

import java.util.List;
import java.util.Map;

public class FundAccountDetailActivity extends BaseActivity {

    /**
     * Extra key carrying the fund id; build intents with newIntent so the key always matches.
     */
    public static final String EXTRA_FUND_ACCOUNT_ID = "PARAM_FUND_ACCOUNT_ID";

    View rootView;
    /**
     * Current account. onAccountUpdated does nothing while it is null, and bindAccount closes the
     * screen if it is null.
     */
    FundAccount account;
    FundDetailExpandableAdapter chargeAdapter;

    public static Intent newIntent(Context context, String accountId) {
        Intent intent = new Intent(context, FundAccountDetailActivity.class);
        intent.putExtra(EXTRA_FUND_ACCOUNT_ID, accountId);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fund_account_detail);
        initViews();

        // The id is null if the intent was not built with newIntent; it is passed to the DAO
        // unchanged.
        String accountId = getIntent().getStringExtra(EXTRA_FUND_ACCOUNT_ID);
        User user = JZApp.getCurrentUser();
        // With no logged-in user the screen closes before any query starts, since the account
        // query needs the user.
        if (user == null) {
            finishAllLogged();
            return;
        }
        // On a fresh start the account is queried on a computation thread and delivered on the
        // main thread. On recreation the parcelled copy from onSaveInstanceState is reused instead
        // of querying again.
        if (savedInstanceState == null) {
            addSubscription(DaoProvider.getInstance().getFundAccountDao().getFundAccount(getApplicationContext(), user, accountId)
                    .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                    .subscribeOn(rx.schedulers.Schedulers.computation())
                    .subscribe(new FundAccountLoadAction3(this), new FundLoadErrorAction(this)));
        } else {
            // The key must match the one written in onSaveInstanceState.
            account = savedInstanceState.getParcelable("mAccount");
            bindAccount();
        }

        // Subscribed in both branches, so app events are observed after a fresh start and after
        // recreation alike.
        addSubscription(JZApp.getAppState().observeEvents().subscribe(new FundEventAction(this)));
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // The account may still be null if the first load has not delivered yet. Restoring then
        // gives bindAccount a null, and it finishes the activity.
        outState.putParcelable("mAccount", account);
        super.onSaveInstanceState(outState);
    }

    /**
     * Loads month statistics for the current account and hands them to FundMonthStatsSubscriber on
     * the main thread. It needs account set, so it is called only from bindAccount after the null
     * check.
     */
    private void applyActivityBackground() {
        addSubscription(DaoProvider.getInstance().getChargeReportDao().getMonthStats(this, account, null)
                .subscribeOn(rx.schedulers.Schedulers.computation())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new FundMonthStatsSubscriber(this)));
    }

    /**
     * The same month goes to both DAO queries and to the subscriber, so both sides of the zip and
     * the result refer to one month.
     */
    void loadChargeItems(final String month) {
        ChargeReportDao chargeDao = DaoProvider.getInstance().getChargeReportDao();
        rx.Observable monthStats = chargeDao.getMonthAmounts(this, account, month, null);
        // zipWith pairs the first mapped charge list with the first amount result, and
        // FundAccountDetailZipFunc combines the two.
        addSubscription(chargeDao.getMonthCharges(this, account, month, null)
                .map(new FundAccountListToMapFunc(this))
                .zipWith(monthStats, new FundAccountDetailZipFunc(this))
                .subscribeOn(rx.schedulers.Schedulers.computation())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new FundMonthChargesSubscriber(this, month)));
    }

    /**
     * Queries the totals for the account's fund id. Results go to FundAccountTotalsAction and
     * errors to FundAccountDetailErrorAction. account must be non-null because getFundId is called
     * directly.
     */
    private void unsubscribeAll() {
        addSubscription(DaoProvider.getInstance().getChargeReportDao()
                .getFundTotals(getApplicationContext(), account.getFundId(), null)
                .subscribeOn(rx.schedulers.Schedulers.computation())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new FundAccountTotalsAction(this), new FundAccountDetailErrorAction(this)));
    }

    private void applyAccountColor() {
        setTitle(account.getAccountName());
        String colorStr = account.getColor();
        int color;
        // A null or empty color string falls back to the card_1 resource. Otherwise
        // Color.parseColor is used, which accepts forms like "#RRGGBB" and throws
        // IllegalArgumentException for a string it cannot parse.
        if (TextUtils.isEmpty(colorStr)) {
            color = android.support.v4.content.ContextCompat.getColor(this, R.color.card_1);
        } else {
            color = Color.parseColor(colorStr);
        }
        View view = ViewCache.findCachedView(rootView, R.id.account_bg);
        view.setBackgroundColor(color);
    }

    /**
     * Runs in onCreate before the account is known, so it only wires views and listeners; drawing
     * that depends on the account waits for bindAccount.
     */
    private void initViews() {
        rootView = findViewById(R.id.rootView);
        Toolbar toolbar = (Toolbar) ViewCache.findCachedView(rootView, R.id.toolbar);
        setSupportActionBar(toolbar);
        // The navigation arrow is restyled and the title forced to white only when a skin is
        // loaded.
        if (SkinManager.getInstance().isSkinLoaded()) {
            //换肤时应用新drawable
            SkinResources skinResources = SkinManager.getInstance().getSkinResources();
            int arrowColor = skinResources.getColor("skin_color_toolbar_back_arrow_white");
            if (arrowColor == -1) {
                Drawable navigationArrow = toolbar.getNavigationIcon();
                navigationArrow.setColorFilter(
                        arrowColor, PorterDuff.Mode.SRC_ATOP);
                toolbar.setNavigationIcon(navigationArrow);
            } else {
                Drawable navigationArrow = skinResources.getDrawable("skin_drawable_toolbar_back_white");
                if (navigationArrow != null) {
                    toolbar.setNavigationIcon(navigationArrow);
                }
            }
            toolbar.setTitleTextColor(Color.WHITE);
        }
        View next = ViewCache.findCachedView(rootView, R.id.account_edit);
        next.setOnClickListener(new FundEditClickListener(this));

        ExpandXListView list = (ExpandXListView) ViewCache.findCachedView(rootView, R.id.account_list);
        // Pinned group headers are enabled only when no skin is loaded.
        list.setPinnedGroupEnable(!SkinManager.getInstance().isSkinLoaded());
        chargeAdapter = new FundDetailExpandableAdapter(this, new ExpandedGroupChecker(this, list));
        list.setAdapter(chargeAdapter);
        SkinResources skinResources = SkinManager.getInstance().getSkinResources();
        // A null selector leaves the list's current selector in place. onSkinChanged repeats this
        // lookup after a skin change.
        Drawable selector = SkinManager.getInstance().getSkinResources().getDrawable("skin_bg_transparent_view_selector");
        if (selector != null) {
            list.setSelector(selector);
        }
        Drawable divider = skinResources.getDrawable("skin_color_divider");
        // Unlike the selector, the divider is set even when the skin returns null, which removes
        // the list divider.
        list.setDivider(divider);
        list.setOnGroupExpandListener(new FundGroupExpandListener(this));
    }

    @Override
    public void onSkinChanged() {
        super.onSkinChanged();
        ExpandXListView list = (ExpandXListView) ViewCache.findCachedView(rootView, R.id.account_list);
        Drawable selector = SkinManager.getInstance().getSkinResources().getDrawable("skin_bg_transparent_view_selector");
        if (selector != null) {
            list.setSelector(selector);
        }
    }

    void onAccountUpdated(FundAccountPosition event) {
        if (event.account == null || account == null) return;
        // Events for other funds are ignored. A match replaces the held account with the event's
        // copy before the operation type is checked.
        if (event.account.getFundId().equals(account.getFundId())) {
            account = event.account;
            if (account.getOperationType() == 2) {
                finish();
                return;
            }
            bindAccount();
        }
    }

    /**
     * Order matters: title and color first, then the totals query, then month statistics. Every
     * call adds new subscriptions, so each account update starts fresh queries.
     */
    final void bindAccount() {
        if (account == null) {
            new Logger().d("未找到该资金账户的信息");
            finish();
            return;
        }

        applyAccountColor();
        unsubscribeAll();
        applyActivityBackground();
    }

    /**
     * Pairs a month's amounts, keyed by string, with that month's charge list.
     */
    static class AccountDetailData {
        Map<String, ItemAmountData> dataByKey;
        List<ChargeItemData> chargeItems;

        public AccountDetailData(Map<String, ItemAmountData> amounts, List<ChargeItemData> charges) {
            this.dataByKey = amounts;
            this.chargeItems = charges;
        }
    }
}
