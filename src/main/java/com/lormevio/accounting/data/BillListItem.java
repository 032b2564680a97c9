/*
 * Turns charge records into a flat display list, putting a header row before each run of records
 * on the same calendar day. Each BillListItem carries either a header (ItemAmountData) or a charge
 * record, the other being null, with itemType saying which. groupByDay fills in a header's count,
 * signed total and date name only when its day ends. So each header is added to the list before
 * its values are set, and the list keeps the same object that later receives them.
 */
package com.lormevio.accounting.data;

import com.lormevio.accounting.util.AppUtils;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class BillListItem {
    public static final int TYPE_HEADER = 0;
    public static final int TYPE_PAYMENT = 1;
    public static final int TYPE_INCOME = 2;

    @Retention(RetentionPolicy.SOURCE)
    @interface ListItemType {
    }

    public final @ListItemType int itemType;
    public final ItemAmountData header;
    public final ChargeItemData chargeItem;

    public BillListItem(ChargeItemData chargeItem) {
        // Book type 0 marks a payment; every other value is treated as income.
        this.itemType = chargeItem.getBookType() == 0 ? TYPE_PAYMENT : TYPE_INCOME;
        this.chargeItem = chargeItem;
        header = null;
    }

    public BillListItem(ItemAmountData header) {
        this.itemType = TYPE_HEADER;
        this.chargeItem = null;
        this.header = header;
    }

    public static List<BillListItem> groupByDay(List<ChargeItemData> chargeItemDataList) {
        List<BillListItem> listItems = new ArrayList<>();
        if (chargeItemDataList == null || chargeItemDataList.size() == 0)
            return listItems;

        double daySum = 0;
        int dayCount = 0;
        Calendar calendar = Calendar.getInstance();
        // A sentinel that makes the first record's day differ from lastDate, so that record opens
        // a header.
        long lastDate = -1;
        String name = null;
        ItemAmountData header = null;
        long date;
        for (ChargeItemData chargeItem : chargeItemDataList) {
            calendar.setTime(chargeItem.getChargeTime());
            AppUtils.clearTime(calendar);
            date = calendar.getTimeInMillis();
            // Only adjacent records merge, so the input should be sorted by day; a day broken up
            // by another day gets a second header. Example: day A 30 (type 0), then A 10 (type 1),
            // then B 5 (type 0) gives header A (count 2, amount 20), two records, header B (count
            // 1, amount 5), one record.
            if (date != lastDate) {
                lastDate = date;
                if (header != null) {
                    header.setCount(dayCount);
                    header.setAmount(daySum);
                    header.setName(name);
                }
                daySum = 0;
                dayCount = 0;
                header = new ItemAmountData();

                listItems.add(new BillListItem(header));
                name = AppUtils.formatRelativeDate(chargeItem.getChargeTime());
            }
            listItems.add(new BillListItem(chargeItem));

            daySum += chargeItem.getBookType() == 0 ?
                    chargeItem.getAmount() : -chargeItem.getAmount();
            dayCount++;
        }

        // Closes the last day, which no later change of date would otherwise fill.
        if (header != null) {
            header.setCount(dayCount);
            header.setAmount(daySum);
            header.setName(name);
        }
        return listItems;
    }
}
