/*
 * Turns recurring-record configs into rows of the fund-account record layout, and keeps a separate
 * list of config ids to flag. setConfigs hands the configs to the base list adapter; setNames
 * replaces the flagged ids and redraws. getView reuses a recycled row, fills it from the config at
 * its position and attaches a click handler that opens the editing screen.
 */
package com.lormevio.accounting.adapter;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lormevio.accounting.R;
import com.lormevio.accounting.db.AutoConfig;
import com.lormevio.accounting.db.BillType;
import com.lormevio.accounting.ledger.AddAutoAccountActivity;
import com.lormevio.accounting.ledger.AutoAccountConfigActivity;
import com.lormevio.accounting.ui.JZImageView;
import com.lormevio.accounting.util.AppUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Recurring-record configs, one row each: category icon and name, amount, and the cycle with the
 * memo. Configs whose fund account was deleted (their ids are the names set here) say so. A tap
 * opens the config for editing.
 */
public class AutoConfigAdapter extends AbstractListAdapter<AutoConfig> {
    private final AutoAccountConfigActivity activity;
    private final String[] cycles;
    private List<String> names = new ArrayList<>();

    public AutoConfigAdapter(AutoAccountConfigActivity activity) {
        super(activity);
        this.activity = activity;
        // Cycle labels, indexed by the config's type value.
        cycles = activity.getResources().getStringArray(R.array.wvAutoCycle);
    }

    public void setConfigs(List<AutoConfig> configs, boolean append) {
        setItems(configs, append);
    }

    public void setNames(List<String> names) {
        // A null list is replaced by an empty one, so getView's contains check needs no null test.
        this.names = names == null ? new ArrayList<String>() : names;
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        if (view == null) {
            view = getInflater().inflate(R.layout.list_fund_acc_detail_record, parent, false);
        }
        JZImageView typeIcon = ViewCache.findCachedView(view, R.id.type_icon);
        TextView typeName = ViewCache.findCachedView(view, R.id.type_name);
        TextView money = ViewCache.findCachedView(view, R.id.money);
        TextView description = ViewCache.findCachedView(view, R.id.account_memo);
        // The picture mark shows only when the config has an image url; the memo mark is always
        // hidden because the memo goes into the description text.
        ViewCache.findCachedView(view, R.id.mark_picture).setVisibility(TextUtils.isEmpty(getItems().get(position).getImageUrl()) ? View.GONE : View.VISIBLE);
        ViewCache.findCachedView(view, R.id.mark_memo).setVisibility(View.GONE);
        final AutoConfig config = getItems().get(position);
        BillType billType = config.getBillType();
        if (billType != null) {
            typeName.setText(billType.getName());
            typeIcon.setBTName(billType.getIcon(), billType.getColor(), billType.getCustom() == 1);
        }
        // A null amount is shown as 0.
        money.setText(AppUtils.formatMoney(config.getMoney() == null ? 0 : config.getMoney(), false, false));
        StringBuilder text = new StringBuilder();
        // A type outside the label array adds no cycle text instead of throwing.
        if (config.getType() >= 0 && config.getType() < cycles.length) {
            text.append(cycles[config.getType()]);
        }
        // The three parts join in the order cycle, deleted-account note, memo, and each later part
        // follows two spaces.
        if (names.contains(config.getConfigId())) {
            text.append("  资金账户已删除");
        }
        if (!TextUtils.isEmpty(config.getMemo())) {
            text.append("  ").append(config.getMemo());
        }
        description.setVisibility(View.VISIBLE);
        description.setText(text);
        // Rebuilt on each bind, so a recycled row opens the config it now shows.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.startActivity(AddAutoAccountActivity.createIntent(activity, config));
            }
        });
        return view;
    }
}
