/*
 * Scroll listener for the account fragment's charge list that clears any selected row and, from
 * the first fully visible entry, decides whether to reload the budget summary and the charges for
 * that entry's date.
 */
package com.lormevio.accounting.ledger;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.lormevio.accounting.data.BillListItem;
import com.lormevio.accounting.data.ChargeItemData;

import java.util.List;

class ChargeListScrollListener extends RecyclerView.OnScrollListener {
    final AccountFragment fragment;
    final LinearLayoutManager layoutManager;

    ChargeListScrollListener(AccountFragment fragment, LinearLayoutManager layoutManager) {
        this.fragment = fragment;
        this.layoutManager = layoutManager;
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        // Any scroll state change, including settling, drops the highlighted row.
        fragment.adapter.setSelectedPosition(-1);
        int position = layoutManager.findFirstCompletelyVisibleItemPosition();
        // When nothing is fully visible the position is -1, so both the summary reload and the
        // bounds check below are skipped.
        boolean first = position == 0;
        //如果滑倒第一个条目上面
        if (first) {
            fragment.loadBudgetSummary();
        }
        List<BillListItem> datas = fragment.adapter.getItems();
        if (position >= 0 && position < datas.size()) {
            BillListItem item = datas.get(position);
            // For an entry of itemType 0 the following entry is read instead, e.g. position 3
            // reads item 4.
            if (item.itemType == 0) {
                item = datas.get(position + 1);
            }
            ChargeItemData chargeItem = item.chargeItem;
            //如果当前是带时间的，并且不是指定的时，跟最顶上的类型显示不一样则加载数据
            if (chargeItem != null && chargeItem.getChargeTime() != fragment.currentDate) {
                //根据最顶上的日期加载用户的相关费用
                fragment.loadDailyCharges(chargeItem.getChargeTime(), !first);
            }
        }

    }
}
