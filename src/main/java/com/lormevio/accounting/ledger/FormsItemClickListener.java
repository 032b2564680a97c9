/*
 * Opens a detail screen for a tapped report row. The list position is mapped past any header views
 * into the adapter's items. The start date depends on the fragment's date mode, and the intent
 * depends on the item's type.
 */
package com.lormevio.accounting.ledger;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.lormevio.accounting.data.CategoryItem;
import com.lormevio.accounting.data.ChartItem;
import com.lormevio.accounting.data.ChartItemData;
import com.lormevio.accounting.util.AppUtils;

import java.util.Date;

class FormsItemClickListener implements AdapterView.OnItemClickListener {
    final FormsFragment fragment;
    final ListView listView;

    FormsItemClickListener(FormsFragment fragment, ListView listView) {
        this.fragment = fragment;
        this.listView = listView;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        int headerCount = listView.getHeaderViewsCount();
        // Taps on header views have no item behind them and are ignored.
        if (position < headerCount) {
            return;
        }

        // Header views count in position, so with one header, position 3 maps to item 2.
        ChartItem item = fragment.formAdapter.getItems().get(position - headerCount);
        String colorHex = AppUtils.colorToHex(item.getColor());
        Intent i;
        Date startDate;
        // Mode 3 uses the custom range start; every other mode uses the selected calendar date.
        // rangeEndDate is passed in both cases.
        if (fragment.dateMode == 3) {
            startDate = fragment.rangeStartDate;
        } else {
            startDate = fragment.selectedCalendar.getTime();
        }

        Context context = fragment.getContext();
        // ChartItemData is checked first, so an item that is also a CategoryItem takes the
        // bill-type path. Items of neither type open nothing.
        if (item instanceof ChartItemData) {
            i = FormBillFlowActivity.newBillTypeIntent(
                    fragment.getContext(), colorHex, ((ChartItemData) item).getName(),
                    fragment.dateMode, startDate, fragment.rangeEndDate);
        } else if (item instanceof CategoryItem) {
            // 成员
            com.umeng.analytics.MobclickAgent.onEvent(context.getApplicationContext(), "form_member_detail", "报表成员详情");
            i = FormBillFlowActivity.newMemberIntent(
                    fragment.getContext(), colorHex, ((CategoryItem) item).getName(),
                    item.getLabel(), fragment.dateMode, startDate, fragment.rangeEndDate,
                    fragment.recordType);
        } else {
            return;
        }

        fragment.getContext().startActivity(i);
    }
}
