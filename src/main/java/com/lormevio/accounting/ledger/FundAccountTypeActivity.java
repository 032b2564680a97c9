/*
 * Lets the user pick a fund account type from a list. onCreate builds the list and adapter, then
 * applyActivityBackground loads the available types on a computation thread and hands them to
 * FundAccountTypeLoadAction on the main thread. The adapter keeps one selected position, shown by
 * a check image, which selectByFundId can move to the row with a given fund id. Events of type
 * UserSelfItem trigger FundAccountTypeRefreshAction, and the default id arrives under a private
 * extra key that only newIntent writes.
 */
package com.lormevio.accounting.ledger;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.lormevio.accounting.R;
import com.lormevio.accounting.adapter.AbstractListAdapter;
import com.lormevio.accounting.adapter.ViewCache;
import com.lormevio.accounting.dao.DaoProvider;
import com.lormevio.accounting.db.FundAccount;
import com.lormevio.accounting.model.UserSelfItem;
import com.lormevio.accounting.ui.JZImageView;
import com.skin.loader.SkinManager;

public class FundAccountTypeActivity extends BaseActivity {

    /**
     * Private, so other classes can set this extra only through newIntent.
     */
    private static final String EXTRA_DEF_PACCOUNT_ID = "PARAM_DEF_PACCOUNT_ID";
    public static final String EXTRA_SELECTED_FUND_ACCOUNT = "PARAM_SELECTED_FUND_ACCOUNT";
    FundAccountTypeAdapter accountAdapter;

    public static Intent newIntent(Context context, String defAcountId) {
        Intent intent = new Intent(context, FundAccountTypeActivity.class);
        intent.putExtra(EXTRA_DEF_PACCOUNT_ID, defAcountId);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fund_account_type);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        setTitle("选择账户类型");

        ListView accounts = (ListView) findViewById(R.id.fund_accounts);
        accountAdapter = new FundAccountTypeAdapter(this);
        accounts.setAdapter(accountAdapter);
        accounts.setOnItemClickListener(new FundAccountTypeItemClickListener(this));
        Drawable selector = SkinManager.getInstance().getSkinResources().getDrawable("skin_bg_transparent_view_selector");
        if (selector != null) {
            accounts.setSelector(selector);
        }

        applyActivityBackground();

        addSubscription(JZApp.getAppState().observeEventsOf(UserSelfItem.class)
                .subscribe(new FundAccountTypeRefreshAction(this)));
    }

    /**
     * Each call adds a new subscription, so repeated calls each deliver a fresh type list.
     */
    final void applyActivityBackground() {
        addSubscription(DaoProvider.getInstance().getFundAccountDao().getFundAccountTypes(getApplicationContext())
                .subscribeOn(rx.schedulers.Schedulers.computation())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new FundAccountTypeLoadAction(this)));
    }

    static class FundAccountTypeAdapter extends AbstractListAdapter<FundAccount> {

        /**
         * Starts at row 0, so the first item shows the check until something else is selected. It
         * is not reset when the item list changes.
         */
        private int selectedPosition = 0;

        public FundAccountTypeAdapter(Context context) {
            super(context);
        }

        /**
         * notifyDataSetChanged redraws the rows, so the old check mark hides and the new one
         * shows.
         */
        public void setSelectedPosition(int selectedPosition) {
            this.selectedPosition = selectedPosition;
            notifyDataSetChanged();
        }

        /**
         * A null or empty id, or an id not in the list, leaves the selection unchanged. Only the
         * first match counts: with ids a, b, b and fundId b, position 1 is selected.
         */
        public void selectByFundId(String fundId) {
            if (TextUtils.isEmpty(fundId)) return;
            for (int i = 0; i < getCount(); i++) {
                FundAccount account = getItems().get(i);
                if (account.getFundId().equals(fundId)) {
                    setSelectedPosition(i);
                    return;
                }
            }
        }

        public FundAccount getSelectedAccount() {
            // Uses the stored index directly. With an empty list or an index past the end,
            // List.get throws IndexOutOfBoundsException.
            return getItems().get(selectedPosition);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Rows are recycled, so every field below is set on each call, including hiding the
            // memo and the check. A reused row never keeps another account's state.
            if (convertView == null) {
                convertView = getInflater().inflate(R.layout.list_fund_account_type, parent, false);
            }
            TextView title = (TextView) ViewCache.findCachedView(convertView, R.id.account_name);
            TextView memo = (TextView) ViewCache.findCachedView(convertView, R.id.account_memo);
            JZImageView logo = (JZImageView) ViewCache.findCachedView(convertView, R.id.account_logo);
            ImageView select = (ImageView) ViewCache.findCachedView(convertView, R.id.account_checked);
            FundAccount account = getItems().get(position);
            logo.setImageName(account.getIcon(), account.getColor());
            title.setText(account.getAccountName());
            if (TextUtils.isEmpty(account.getAccountMemo())) {
                memo.setVisibility(View.GONE);
            } else {
                memo.setVisibility(View.VISIBLE);
                // The memo is shown in parentheses, so "cash" appears as "(cash)".
                memo.setText(String.format("(%s)", account.getAccountMemo()));
            }
            select.setVisibility(selectedPosition == position ? View.VISIBLE : View.GONE);
            return convertView;
        }
    }
}
