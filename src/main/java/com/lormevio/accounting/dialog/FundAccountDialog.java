/*
 * A bottom sheet listing the user's fund accounts, with a trailing "add" row. It also has a
 * standalone add button that is used when there are no accounts. FundAccountAdapter holds the list
 * and one selected index. selectAccount and selectPosition change that index and always report the
 * resulting account, or null, to OnFundAccountSelectedListener. setAccounts loads data and picks
 * an initial selection. Both show() and setAccounts post FundPickerHeightAdjuster to run after
 * layout.
 */
package com.lormevio.accounting.dialog;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.lormevio.accounting.R;
import com.lormevio.accounting.db.FundAccount;
import com.lormevio.accounting.ledger.AddFundAccountActivity;
import com.lormevio.accounting.ui.JZImageView;
import com.lormevio.accounting.util.AppUtils;

import java.util.ArrayList;
import java.util.List;

public class FundAccountDialog extends BaseBottomSheetDialog implements View.OnClickListener {
    private RecyclerView recyclerView;
    private View addButton;
    OnFundAccountSelectedListener listener;

    int maxHeight;
    View dialogView;

    FundAccountAdapter adapter;

    public FundAccountDialog(Context context, OnFundAccountSelectedListener listener) {
        super(context);
        setContentView(R.layout.view_fund_account_dialog);

        // Read once in pixels from resources and kept for use after layout.
        maxHeight = context.getResources().getDimensionPixelSize(R.dimen.bottom_dialog_max_height);

        this.listener = listener;
        findViewById(R.id.close).setOnClickListener(this);

        TextView addView = (TextView) findViewById(R.id.fund_add);
        // The add icon loads asynchronously; DrawableCallback puts it at the left of the add
        // label.
        AppUtils.createDrawableObservable(context, R.drawable.ic_add)
                .subscribe(new DrawableCallback(this, addView));
        addView.setOnClickListener(this);

        recyclerView = (RecyclerView) findViewById(R.id.fund_list);
        dialogView = findViewById(R.id.dialog_view);
        addButton = findViewById(R.id.fund_add);

        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        adapter = new FundAccountAdapter(context, new FundPickerItemClickListener(this));
        recyclerView.setAdapter(adapter);
        recyclerView.addItemDecoration(new FundPickerDivider(this));
    }

    /**
     * Matches by fund id, not by reference, so a FundAccount built from an id alone can select a
     * row. Null or an unmatched id clears the selection to -1.
     */
    public boolean selectAccount(FundAccount account) {
        try {
            if (account == null) {
                adapter.setSelected(-1);
                return false;
            }

            // getItemCount() - 1 equals accounts.size(), so the trailing add row is never
            // compared.
            for (int i = 0; i < adapter.getItemCount() - 1; i++) {
                if (adapter.getAccounts().get(i).getFundId().equals(account.getFundId())) {
                    adapter.setSelected(i);
                    return true;
                }
            }

            adapter.setSelected(-1);
            return false;
        } finally {
            if (listener != null) {
                listener.onAccountSelected(adapter.getSelectedAccount());
            }
        }
    }

    /**
     * There is no range check; an out-of-range position leaves getSelectedAccount returning null,
     * and null is what the listener receives.
     */
    public void selectPosition(int pos) {
        adapter.setSelected(pos);

        if (listener != null) {
            listener.onAccountSelected(adapter.getSelectedAccount());
        }
    }

    public FundAccount getSelectedAccount() {
        return adapter.getSelectedAccount();
    }

    @Override
    public void show() {
        super.show();

        // Adjustment runs after the base show() has posted its expand step.
        scrollToSelected();
    }

    final void openAddAccount() {
        getContext().startActivity(AddFundAccountActivity.newIntent(getContext(), null));
    }

    private void scrollToSelected() {
        // Posting to dialogView defers the work until after the pending layout.
        dialogView.post(new FundPickerHeightAdjuster(this));
    }

    /**
     * With no accounts, the list is hidden and only the add button shows. Otherwise, an explicit
     * selection wins.
     */
    public void setAccounts(List<FundAccount> accounts, FundAccount selected) {
        if (accounts == null || accounts.size() == 0) {
            recyclerView.setVisibility(View.GONE);
            addButton.setVisibility(View.VISIBLE);
        } else {
            recyclerView.setVisibility(View.VISIBLE);
            addButton.setVisibility(View.GONE);
            adapter.setAccounts(accounts);

            if (selected != null) {
                selectAccount(selected);
            } else if (adapter.getSelected() == -1) {
                String fundId = AppUtils.getString(getContext(),
                        "SP_KEY_LAST_CHOOSE_FUND_ID");

                if (TextUtils.isEmpty(fundId)) {
                    fundId = accounts.get(0).getFundId();
                }

                selectAccount(new FundAccount(fundId));
            }

            scrollToSelected();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.close:
                dismiss();
                break;
            case R.id.fund_add:
                openAddAccount();
                // Logs an analytics event each time the add screen is opened from here.
                com.umeng.analytics.MobclickAgent.onEvent(getContext(),"addRecord_add_fund_account",
                        "记一笔-添加资金账户");
                break;
        }
    }

    /**
     * The adapter holds a copy of the account list plus one extra row for adding an account. The
     * selection is an index into that list, with -1 meaning none.
     */
    static class FundAccountAdapter extends RecyclerView.Adapter<FundAccountAdapter.FundAccountViewHolder> {
        private Context context;
        private List<FundAccount> accounts = new ArrayList<>();
        private int selected = -1;
        AdapterView.OnItemClickListener listener;

        public FundAccountAdapter(Context context, AdapterView.OnItemClickListener listener) {
            this.context = context;
            this.listener = listener;
        }

        public void setAccounts(List<FundAccount> list) {
            // The list is cleared and refilled instead of replaced, so callers' lists are not kept
            // or modified.
            accounts.clear();

            if (list != null) {
                accounts.addAll(list);
            }

            notifyDataSetChanged();
        }

        public List<FundAccount> getAccounts() {
            return accounts;
        }

        public void setSelected(int position) {
            selected = position;
            notifyDataSetChanged();
        }

        public int getSelected() {
            return selected;
        }

        public FundAccount getSelectedAccount() {
            // Any index outside the list, such as -1 or the add row's index, yields null.
            return selected >= 0 && selected < accounts.size() ? accounts.get(selected) : null;
        }

        @Override
        public FundAccountViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(context)
                    .inflate(R.layout.list_fund_account_picker, parent, false);
            return new FundAccountViewHolder(itemView);
        }

        @Override
        public int getItemCount() {
            // The extra row is the add entry. With 3 accounts, there are 4 rows and row 3 is the
            // add row.
            return accounts.size() + 1;
        }

        @Override
        public int getItemViewType(int position) {
            // Type 1 marks the add row, and type 0 marks an account row.
            return position >= accounts.size() ? 1 : 0;
        }

        @Override
        public void onBindViewHolder(FundAccountViewHolder holder, int position) {
            // Both row types share one layout, so each branch sets every visibility it needs for
            // recycled holders.
            if (getItemViewType(position) == 1) {
                holder.nameView.setVisibility(View.GONE);
                holder.addLabel.setVisibility(View.VISIBLE);
                holder.checkView.setVisibility(View.GONE);
                holder.logoView.setImageResource(R.drawable.ic_add_2);
            } else {
                holder.addLabel.setVisibility(View.GONE);
                FundAccount account = accounts.get(position);
                holder.nameView.setVisibility(View.VISIBLE);
                holder.nameView.setText(account.getAccountName());
                holder.logoView.setImageName(account.getIcon(), account.getColor());
                holder.checkView.setVisibility(position == selected ? View.VISIBLE : View.GONE);
            }

            // A new listener is bound on every bind, with the holder, so clicks use the row's
            // current position.
            holder.itemView.setOnClickListener(new AdapterItemClickListener(this, holder));
        }

        static class FundAccountViewHolder extends RecyclerView.ViewHolder {
            View addLabel;
            TextView nameView;
            ImageView checkView;
            JZImageView logoView;

            public FundAccountViewHolder(View itemView) {
                super(itemView);
                addLabel = itemView.findViewById(R.id.fund_add_name);
                nameView = (TextView) itemView.findViewById(R.id.fund_name);
                checkView = (ImageView) itemView.findViewById(R.id.fund_check);
                logoView = (JZImageView) itemView.findViewById(R.id.fund_logo);
            }
        }
    }

    public interface OnFundAccountSelectedListener {
        void onAccountSelected(FundAccount account);
    }
}
