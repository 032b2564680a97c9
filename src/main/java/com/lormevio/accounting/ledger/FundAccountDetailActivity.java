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
import com.e.a.c_2;
import com.e.a.e_2;

import java.util.List;
import java.util.Map;

public class FundAccountDetailActivity extends BaseActivity {

    public static final String EXTRA_FUND_ACCOUNT_ID = "PARAM_FUND_ACCOUNT_ID";

    View rootView;
    FundAccount account;
    FundDetailExpandableAdapter chargeAdapter;

    public static Intent newIntent(Context context, String accountId) {
        Intent intent = new Intent(context, FundAccountDetailActivity.class);
        intent.putExtra(EXTRA_FUND_ACCOUNT_ID, accountId);
        return intent;
    }

    /**
     * The account is loaded from the database only on a fresh start; after recreation it comes
     * back from the saved state, so the load is not repeated.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fund_account_detail);
        initViews();

        String accountId = getIntent().getStringExtra(EXTRA_FUND_ACCOUNT_ID);
        User user = JZApp.getCurrentUser();
        // With no current user nothing here can be loaded, so the activity closes before any
        // subscription is made.
        if (user == null) {
            finishAllLogged();
            return;
        }
        if (savedInstanceState == null) {
            addSubscription(DaoProvider.getInstance().getFundAccountDao().getFundAccount(getApplicationContext(), user, accountId)
                    .a(c.a.b.a_2.a())
                    .d(c.i.c_2.d())
                    .b(new FundAccountLoadAction3(this), new FundLoadErrorAction(this)));
        } else {
            account = savedInstanceState.getParcelable("mAccount");
            bindAccount();
        }

        // This is subscribed on both paths, so changes to the account are seen whether it was
        // loaded or restored.
        addSubscription(JZApp.getAppState().observeEvents().g(new FundEventAction(this)));
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // The key must match the one read back in onCreate; a null account is saved as null, and
        // bindAccount then closes the screen.
        outState.putParcelable("mAccount", account);
        super.onSaveInstanceState(outState);
    }

    private void applyActivityBackground() {
        addSubscription(DaoProvider.getInstance().getChargeReportDao().getMonthStats(this, account, null)
                .d(c.i.c_2.d())
                .a(c.a.b.a_2.a())
                .b(new FundMonthStatsSubscriber(this)));
    }

    /**
     * Charges and per-month amounts are two queries combined into one result, so the adapter gets
     * both together.
     */
    private void loadChargeItems(final String month) {
        ChargeReportDao chargeDao = DaoProvider.getInstance().getChargeReportDao();
        c.bi monthStats = chargeDao.getMonthAmounts(this, account, month, null);
        addSubscription(chargeDao.getMonthCharges(this, account, month, null)
                .r(new FundAccountListToMapFunc(this))
                .b(monthStats, new FundAccountDetailZipFunc(this))
                .d(c.i.c_2.d())
                .a(c.a.b.a_2.a())
                .b(new FundMonthChargesSubscriber(this, month)));
    }

    /**
     * Despite the name, this adds a subscription for the account's totals; it needs account to be
     * non-null.
     */
    private void unsubscribeAll() {
        addSubscription(DaoProvider.getInstance().getChargeReportDao()
                .getFundTotals(getApplicationContext(), account.getFundId(), null)
                .d(c.i.c_2.d())
                .a(c.a.b.a_2.a())
                .b(new FundAccountTotalsAction(this), new FundAccountDetailErrorAction(this)));
    }

    private void applyAccountColor() {
        setTitle(account.getAccountName());
        String colorStr = account.getColor();
        int color;
        // An empty colour falls back to the card_1 resource; a non-empty string that
        // Color.parseColor cannot read throws.
        if (TextUtils.isEmpty(colorStr)) {
            color = android.support.v4.c.d_2.c(this, R.color.card_1);
        } else {
            color = Color.parseColor(colorStr);
        }
        View view = ViewCache.findCachedView(rootView, R.id.account_bg);
        view.setBackgroundColor(color);
    }

    private void initViews() {
        rootView = findViewById(R.id.rootView);
        Toolbar toolbar = (Toolbar) ViewCache.findCachedView(rootView, R.id.toolbar);
        setSupportActionBar(toolbar);
        if (e_2.a().b()) {
            //换肤时应用新drawable
            c_2 skinResources = e_2.a().e();
            int arrowColor = skinResources.b("skin_color_toolbar_back_arrow_white");
            // Only a colour of exactly -1 tints the existing arrow; any other value uses the
            // skin's arrow drawable, and a missing drawable leaves the default icon.
            if (arrowColor == -1) {
                Drawable navigationArrow = toolbar.getNavigationIcon();
                navigationArrow.setColorFilter(
                        arrowColor, PorterDuff.Mode.SRC_ATOP);
                toolbar.setNavigationIcon(navigationArrow);
            } else {
                Drawable navigationArrow = skinResources.a("skin_drawable_toolbar_back_white");
                if (navigationArrow != null) {
                    toolbar.setNavigationIcon(navigationArrow);
                }
            }
            toolbar.setTitleTextColor(-1);
        }
        View next = ViewCache.findCachedView(rootView, R.id.account_edit);
        next.setOnClickListener(new FundEditClickListener(this));

        ExpandXListView list = (ExpandXListView) ViewCache.findCachedView(rootView, R.id.account_list);
        // Pinned group headers are turned off while a skin is active.
        list.setPinnedGroupEnable(!e_2.a().b());
        chargeAdapter = new FundDetailExpandableAdapter(this, new ExpandedGroupChecker(this, list));
        list.setAdapter(chargeAdapter);
        c_2 skinResources = e_2.a().e();
        Drawable selector = e_2.a().e().a("skin_bg_transparent_view_selector");
        if (selector != null) {
            list.setSelector(selector);
        }
        Drawable divider = skinResources.a("skin_color_divider");
        list.setDivider(divider);
        list.setOnGroupExpandListener(new FundGroupExpandListener(this));
    }

    @Override
    public void onSkinChanged() {
        super.onSkinChanged();
        ExpandXListView list = (ExpandXListView) ViewCache.findCachedView(rootView, R.id.account_list);
        Drawable selector = e_2.a().e().a("skin_bg_transparent_view_selector");
        if (selector != null) {
            list.setSelector(selector);
        }
    }

    /**
     * Events for other accounts are ignored. Operation type 2 closes the screen instead of
     * redrawing the account.
     */
    private void onAccountUpdated(FundAccountPosition event) {
        if (event.account == null) return;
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
     * A null account, loaded or restored, logs a message and closes the screen. Otherwise the
     * colour, totals and monthly stats are redrawn in that order.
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
     * Holds the combined result of the charge and amount queries for one month.
     */
    static class AccountDetailData {
        Map<String, ItemAmountData> amounts;
        List<ChargeItemData> charges;

        public AccountDetailData(Map<String, ItemAmountData> amounts, List<ChargeItemData> charges) {
            this.amounts = amounts;
            this.charges = charges;
        }
    }
}
