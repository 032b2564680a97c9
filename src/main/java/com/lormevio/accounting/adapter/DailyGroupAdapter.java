/*
 * Flattens charge records into one list where each day has a date header row followed by its
 * records. The per-day totals in dayTotals set the row layout: each entry's count says how many
 * records follow its header, and the records sit in the base item list in the same day order.
 * getItemViewType and positionToIndex walk those counts to turn a list position into a header or
 * record index. updateData2 is the only way to load data, and click listeners reuse
 * positionToIndex.
 */
package com.lormevio.accounting.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lormevio.accounting.R;
import com.lormevio.accounting.data.ChargeItemData;
import com.lormevio.accounting.data.ItemAmountData;
import com.lormevio.accounting.ui.JZImageView;
import com.lormevio.accounting.util.AppUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class DailyGroupAdapter extends AbstractListAdapter<ChargeItemData> {
    private static final int TYPE_DATE = 0;
    private static final int TYPE_RECORD = 1;
    /**
     * One entry per day in display order; its count must match how many consecutive records of
     * that day sit in the item list.
     */
    private ArrayList<ItemAmountData> dayTotals = new ArrayList<>();
    /**
     * Parses stored day strings in yyyy-MM-dd form; weekdayFormat then prints them again with the
     * day of week appended.
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
    private SimpleDateFormat weekdayFormat = new SimpleDateFormat("yyyy-MM-dd E", Locale.getDefault());


    public DailyGroupAdapter(Context context) {
        super(context);
    }

    @Override
    public void setItems(List<ChargeItemData> items, boolean forceUpdate) {
        // Loading items without day totals would break the header and record layout, so the base
        // setter is blocked and updateData2 must be used.
        throw new RuntimeException("please call updateData(List<UserCharge> datas, double[] dayTotal, boolean isAdd)");
    }

    @Override
    public int getCount() {
        // One row per record plus one header row per day, e.g. days with 2 and 3 records give 7
        // rows.
        return getItems().size() + dayTotals.size();
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        if (position == 0)
            return TYPE_DATE;
        // items is the position just past the current day's block, e.g. counts [2,3] make it 3 and
        // then 7, so positions 1–2 and 4–6 are records and 3 is the second header.
        int items = 0;
        for (int i = 0; i < dayTotals.size(); i++) {
            items += (dayTotals.get(i).getCount() + 1);
            if (position < items)
                return TYPE_RECORD;
            else if (position == items)
                return TYPE_DATE;
        }
        throw new IllegalStateException(String.format(Locale.getDefault(), "未找到%d位置的数据类型", position));
    }

    /**
     * Headers map to a dayTotals index and records to an index into the item list. With counts
     * [2,3]: position 2 gives record 2-0-1=1, position 3 gives header 1, and position 4 gives
     * record 4-1-1=2, since i+1 headers come before any record of day i.
     */
    final int positionToIndex(int position) {
        if (position == 0)
            return 0;
        int items = 0;
        for (int i = 0; i < dayTotals.size(); i++) {
            items += (dayTotals.get(i).getCount() + 1);
            if (position < items)
                return position - i - 1;
            else if (position == items)
                return i + 1;
        }
        throw new IllegalStateException(String.format(Locale.getDefault(), "未找到%d位置的数据类型", position));
    }

    public void updateData2(List<ChargeItemData> datas, List<ItemAmountData> dayTotal, boolean isAdd) {
        // A load that is not an add replaces the day totals; an add appends them, so the added
        // records must continue the same day order.
        if (!isAdd)
            dayTotals.clear();
        if (dayTotal != null)
            dayTotals.addAll(dayTotal);
        super.setItems(datas, isAdd);
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        int type = getItemViewType(i);
        if (view == null) {
            if (type == TYPE_DATE)
                view = getInflater().inflate(R.layout.list_fund_acc_detail_date, viewGroup, false);
            else
                view = getInflater().inflate(R.layout.list_fund_acc_detail_record, viewGroup, false);
        }

        int index = positionToIndex(i);
        if (type == TYPE_DATE) {
            TextView date = ViewCache.findCachedView(view, R.id.date);
            TextView totalCharge = ViewCache.findCachedView(view, R.id.total_money);
            ItemAmountData itemAmountData = dayTotals.get(index);
            try {
                date.setText(weekdayFormat.format(dateFormat.parse(itemAmountData.getDate())));
            } catch (Exception e) {
                date.setText(itemAmountData.getDate());
            }
            totalCharge.setTextColor(itemAmountData.getAmount() > 0 ?
                    ContextCompat.getColor(getContext(), R.color.skin_color_text_third) :
                    ContextCompat.getColor(getContext(), R.color.skin_color_text_blue));
            totalCharge.setText(AppUtils.formatMoney(itemAmountData.getAmount(), true, true));
            view.setOnClickListener(null);
        } else {
            JZImageView typeIcon = ViewCache.findCachedView(view, R.id.type_icon);
            TextView typeName = ViewCache.findCachedView(view, R.id.type_name);
            TextView money = ViewCache.findCachedView(view, R.id.money);
            View picture = ViewCache.findCachedView(view, R.id.mark_picture);
            View memo = ViewCache.findCachedView(view, R.id.mark_memo);
            TextView description = ViewCache.findCachedView(view, R.id.account_memo);
            ChargeItemData charge = (ChargeItemData) getItems().get(index);
            typeName.setText(charge.getTypeName());
            double money_amount = charge.getBookType() == 0 ? charge.getMoney() : -charge.getMoney();
            money.setText(AppUtils.formatMoney(money_amount, true, false));
            typeIcon.setBTName(charge.getTypeIcon(), charge.getTypeColor(), charge.getTypeIconStyle());
            picture.setVisibility(TextUtils.isEmpty(charge.getTag()) ? View.GONE : View.VISIBLE);
            memo.setVisibility(TextUtils.isEmpty(charge.getMemo()) ? View.GONE : View.VISIBLE);
            if (TextUtils.isEmpty(charge.getMemo())) {
                description.setVisibility(View.GONE);
            } else {
                description.setVisibility(View.VISIBLE);
                description.setText(charge.getMemo());
            }
            view.setOnClickListener(new ChargeItemClickListener(this, i));
        }
        return view;
    }

    public Date getLastDate() {
        return getCount() > 0 ? getItems().get(positionToIndex(getCount() - 1)).getDate() : null;
    }
}
