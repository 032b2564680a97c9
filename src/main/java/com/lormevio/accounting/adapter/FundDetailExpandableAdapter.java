/*
 * Backs an expandable list with one group per month and, under each loaded month, a date-summary
 * row per day followed by that day's records. setGroups supplies the month summaries; until
 * updateChildren stores a record list under a month's key, that month shows a single loading
 * placeholder child. Child positions are resolved by walking the month's records in order and
 * inserting a date row whenever the timestamp changes, so the record list must agree with the
 * summary's dateCount and recordCount. Transfer records get their display name from an
 * asynchronous query.
 */
package com.lormevio.accounting.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.lormevio.accounting.R;
import com.lormevio.accounting.data.ChargeItemData;
import com.lormevio.accounting.data.ItemAmountData;
import com.lormevio.accounting.data.MonthSummary;
import com.lormevio.accounting.dao.DaoProvider;
import com.lormevio.accounting.ledger.JZApp;
import com.lormevio.accounting.ui.JZImageView;
import com.lormevio.accounting.util.AppUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class FundDetailExpandableAdapter extends BaseExpandableListAdapter {
    /**
     * Group ids are i*stride and child ids i*stride+child+1, so a child id never equals its
     * group's id, and ids stay distinct between groups while a group has fewer than stride-1
     * children.
     */
    final int groupIdStride = 10000000;//每个group id之间的间隔
    static final int TYPE_EMPTY = 0,TYPE_DATE = 1,TYPE_RECORD = 2;
    Context context;
    private List<MonthSummary> groups = new ArrayList<>();
    /**
     * Day totals keyed by the yyyy-MM-dd string of a record's date, shared across all months.
     */
    private Map<String,ItemAmountData> dayTotals = new HashMap<>();
    /**
     * Record lists keyed by month key; the presence of a key is what marks a month as loaded.
     */
    private Map<String,List<ChargeItemData>> recordsByDate = new HashMap<>();
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
    private SimpleDateFormat monthFormat = new SimpleDateFormat("yyyy年MM月",Locale.CHINA);
    private SimpleDateFormat weekdayFormat = new SimpleDateFormat("MM月dd日 E", Locale.CHINA);

    /**
     * Supplies the expanded state that getGroupView reads.
     */
    private ExpandChecker expandChecker;

    public FundDetailExpandableAdapter(Context context,ExpandChecker checker){
        this.context = context;
        this.expandChecker = checker;
        // The check runs after assignment and throws for a null context or checker.
        if(context == null || expandChecker == null){
            throw new NullPointerException("param null !");
        }
    }

    /**
     * Empties all three collections without notifying the list, so a later setGroups or
     * updateChildren call is needed to redraw.
     */
    public void clear(){
        groups.clear();
        dayTotals.clear();
        recordsByDate.clear();
    }
    public void setGroups(List<MonthSummary> groups){
        this.groups.clear();
        if(groups != null){
            this.groups.addAll(groups);
        }
        notifyDataSetChanged();
    }

    /**
     * Day totals are merged, overwriting equal date keys, while the record list replaces any
     * earlier one for the key; a null list leaves the month in the placeholder state.
     */
    public void updateChildren(String groupKey,List<ChargeItemData> chargeItems,Map<String,ItemAmountData> dayTotals){
        if(dayTotals != null){
            this.dayTotals.putAll(dayTotals);
        }
        if(chargeItems != null){
            this.recordsByDate.put(groupKey,chargeItems);
        }
        notifyDataSetChanged();
    }

    public MonthSummary getGroupData(int groupPosition){
        return groups.get(groupPosition);
    }
    public List<ChargeItemData> getRecords(String dateGroup){
        return recordsByDate.get(dateGroup);
    }

    public interface ExpandChecker{
        boolean isGroupExpanded(int groupPosition);
    }

    @Override
    public int getGroupCount() {
        return groups.size();
    }

    @Override
    public int getChildrenCount(int i) {
        int count = 0;
        MonthSummary monthSummary = groups.get(i);
        // A loaded month has one row per distinct day plus one per record, e.g. 3 records over 2
        // days give 5 children; an unloaded month has just the placeholder.
        if(recordsByDate.containsKey(monthSummary.getMonthKey())){
            count = monthSummary.dateCount + monthSummary.recordCount;
        }else{
            count = 1;
        }
        return count;
    }

    @Override
    public Object getGroup(int groupPosition) {
        return groups.get(groupPosition);
    }

    @Override
    public Object getChild(int i, int i1) {
        MonthSummary monthSummary = groups.get(i);
        String monthKey = monthSummary.getMonthKey();
        if(recordsByDate.containsKey(monthKey)){
            List<ChargeItemData> chargeItems = recordsByDate.get(monthKey);
            if(i1 == 0){//返回该组中首个ItemAmountData
                return dayTotals.get(dateFormat.format(chargeItems.get(0).getDate()));
            }else{//返回每日汇总或记录
                int itemCount = monthSummary.dateCount + monthSummary.recordCount;
                int count = 0,max = itemCount;
                long currentTime = -1;
                // The walk counts slots: a new timestamp first takes a date slot, then each record
                // takes the next one. For records dated [D1,D1,D2], slot 0 is D1's total, 1 and 2
                // are the records, 3 is D2's total and 4 is the third record. Records of a day
                // must be adjacent and share one exact timestamp, since any change in getTime()
                // starts a new day.
                for(int j = 0;count < max;++j){
                    ChargeItemData chargeItem = chargeItems.get(j);
                    if(currentTime != chargeItem.getDate().getTime()){
                        currentTime = chargeItem.getDate().getTime();
                        if(count == i1){
                            return dayTotals.get(dateFormat.format(chargeItem.getDate()));
                        }
                        ++count;
                    }
                    if(count == i1){
                        return recordsByDate.get(monthKey).get(j);
                    }
                    ++count;
                }
            }
        }
        // Reached for an unloaded month, or when the walk ends without reaching the requested
        // slot.
        return null;
    }

    @Override
    public int getChildTypeCount() {
        return 3;//有3类不同的chileView
    }

    @Override
    public int getChildType(int groupPosition, int childPosition) {
        int type = TYPE_EMPTY;//loading占位空view
        MonthSummary monthSummary = groups.get(groupPosition);
        String monthKey = monthSummary.getMonthKey();
        if(recordsByDate.containsKey(monthKey)){
            if(childPosition == 0){//首个子项为当天汇总
                type = TYPE_DATE;
            }else{
                List<ChargeItemData> chargeItems = recordsByDate.get(monthKey);
                int itemCount = monthSummary.dateCount + monthSummary.recordCount;
                int count = 0,max = itemCount;
                long currentTime = -1;
                // Same walk as getChild, so the two classify each slot the same way.
                for(int j = 0;count < max;++j){
                    ChargeItemData chargeItem = chargeItems.get(j);
                    if(currentTime != chargeItem.getDate().getTime()){
                        currentTime = chargeItem.getDate().getTime();
                        if(count == childPosition){
                            return TYPE_DATE;
                        }
                        ++count;
                    }
                    if(count == childPosition){
                        return TYPE_RECORD;
                    }
                    ++count;
                }
                // Reached when childPosition is not below dateCount+recordCount.
                throw new IllegalStateException("child type none");
            }
        }
        return type;
    }

    @Override
    public long getGroupId(int i) {
        return i*groupIdStride;
    }

    @Override
    public long getChildId(int i, int i1) {
        return i*groupIdStride+i1+1;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int i, boolean expand, View view, ViewGroup viewGroup) {
        if(view == null){
            view = LayoutInflater.from(context).inflate(R.layout.list_fund_acc_detail_group,viewGroup,false);
        }
        TextView month = ViewCache.findCachedView(view,R.id.month);
        TextView totalCharge = ViewCache.findCachedView(view,R.id.total_money);
        View chargeDetail = ViewCache.findCachedView(view,R.id.total_detail_msg);
        TextView totalIn = ViewCache.findCachedView(view,R.id.total_in);
        TextView totalOut = ViewCache.findCachedView(view,R.id.total_out);
        MonthSummary monthSummary = groups.get(i);
        try {
            // The month key is parsed as yyyy-MM-dd and printed in the month pattern; if it does
            // not parse, the raw key is shown.
            month.setText(monthFormat.format(dateFormat.parse(monthSummary.getMonthKey())));
        } catch (Exception e) {
            month.setText(monthSummary.getMonthKey());
        }
        // Net for the month: a positive total uses the third text color, while zero and negative
        // totals use blue.
        double total = monthSummary.income-monthSummary.expense;
        totalCharge.setText(AppUtils.formatMoney(total,true,false));
        totalCharge.setTextColor(total>0?
                ContextCompat.getColor(context,R.color.skin_color_text_third):
                ContextCompat.getColor(context,R.color.skin_color_text_blue));
        // Expanded state comes from the checker, not the expand argument; expanded groups show the
        // income and expense lines and an up arrow.
        if(expandChecker.isGroupExpanded(i)){
            chargeDetail.setVisibility(View.VISIBLE);
            totalIn.setText("收入："+AppUtils.formatMoney(monthSummary.income,false,false));
            totalOut.setText("支出："+AppUtils.formatMoney(monthSummary.expense,false,false));
            totalCharge.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_arrow_up, 0);
        }else{
            chargeDetail.setVisibility(View.GONE);
            totalCharge.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_arrow_down, 0);

        }

        return view;
    }

    @Override
    public View getChildView(int i, int i1, boolean lastChild, View view, ViewGroup viewGroup) {
        // The child type decides which of three layouts is inflated; because getChildTypeCount
        // reports 3, a recycled view passed in already belongs to this type.
        int type = getChildType(i,i1);
        if(type == TYPE_EMPTY){
            if(view == null){
                view = LayoutInflater.from(context).inflate(R.layout.list_fund_acc_detail_empty,viewGroup,false);
            }
            View loading = ViewCache.findCachedView(view,R.id.loading);
            // The loading image shows only on the first child, and an unloaded month has just that
            // one child.
            loading.setVisibility(i1==0?View.VISIBLE:View.GONE);//loadingimg

        }else if(type == TYPE_DATE){
            if(view == null){
                view = LayoutInflater.from(context).inflate(R.layout.list_fund_acc_detail_date,viewGroup,false);

            }
            TextView date = ViewCache.findCachedView(view,R.id.date);
            TextView totalCharge = ViewCache.findCachedView(view,R.id.total_money);
            ItemAmountData itemAmountData = (ItemAmountData) getChild(i,i1);
            // A date slot with no matching day total, e.g. when updateChildren got records but not
            // their day totals, stops with an exception.
            if(itemAmountData == null)
                throw new RuntimeException("no chargeItem after node!");
            try {
                date.setText(weekdayFormat.format(dateFormat.parse(itemAmountData.getDate())));
            } catch (Exception e) {
                date.setText(itemAmountData.getDate());
            }
            // Day totals use the same sign-based coloring as the month header.
            totalCharge.setText(AppUtils.formatMoney(itemAmountData.getAmount(),true,false));
            totalCharge.setTextColor(itemAmountData.getAmount()>0?
                    ContextCompat.getColor(context,R.color.skin_color_text_third):
                    ContextCompat.getColor(context,R.color.skin_color_text_blue));
        }else{
            if(view == null){
                view = LayoutInflater.from(context).inflate(R.layout.list_fund_acc_detail_record,viewGroup,false);
            }
            ChargeItemData charge = (ChargeItemData) getChild(i,i1);
            if(charge == null) throw new NullPointerException("ChargeItemData not found!");
            JZImageView typeIcon = ViewCache.findCachedView(view,R.id.type_icon);
            TextView typeName = ViewCache.findCachedView(view,R.id.type_name);
            TextView money = ViewCache.findCachedView(view,R.id.money);
            View picture = ViewCache.findCachedView(view,R.id.mark_picture);
            View memo = ViewCache.findCachedView(view, R.id.mark_memo);
            TextView description = ViewCache.findCachedView(view,R.id.account_memo);
            String categoryName = charge.getTypeName();
            // The tag is set on every bind, including non-transfer records, so a pending transfer
            // lookup is dropped once the view is bound to anything else.
            typeName.setTag(R.id.type_name, charge);
            // For transfer records, the name is filled in asynchronously with "from 转至 to". A late
            // result is dropped when the recycled view now shows another record.
            if(categoryName.equals("转入") || categoryName.equals("转出")){
                // The write date must be in yyyy-MM-dd HH:mm:ss.SSS form; a parse failure only
                // prints the stack trace and starts no lookup, leaving the name text as it was.
                SimpleDateFormat inFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.CHINA);
                try {
                    Date chargeDate = inFormat.parse(charge.getWriteDate());
                    // The query runs on the computation scheduler and its result is delivered on
                    // the main thread, where TransferTextCallback writes the name and
                    // TransferErrorCallback logs failures.
                    DaoProvider.getInstance().getChargeReportDao()
                            .getFundTransferDataByDate(context,JZApp.fetchCurrentUser(),chargeDate)
                            .subscribeOn(rx.schedulers.Schedulers.computation())
                            .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                            .filter(new rx.functions.Func1<Object, Boolean>() {
                                @Override
                                public Boolean call(Object o) {
                                    return typeName.getTag(R.id.type_name) == charge;
                                }
                            })
                            .subscribe(new TransferTextCallback(this, typeName), new TransferErrorCallback(this));
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }else{
                typeName.setText(categoryName);
            }
            // Book type 0 is shown positive, and any other book type is negated.
            double money_amount = charge.getBookType() == 0? charge.getMoney():-charge.getMoney();
            money.setText(AppUtils.formatMoney(money_amount,true,false));
            typeIcon.setBTName(charge.getTypeIcon(),charge.getTypeColor(),charge.getTypeIconStyle());
            picture.setVisibility(TextUtils.isEmpty(charge.getTag())?View.GONE:View.VISIBLE);
            memo.setVisibility(TextUtils.isEmpty(charge.getMemo())? View.GONE:View.VISIBLE);
            if(TextUtils.isEmpty(charge.getMemo())){
                description.setVisibility(View.GONE);
            }else{
                description.setVisibility(View.VISIBLE);
                description.setText(charge.getMemo());
            }
            // Clicks open the detail screen for the record's category.
            view.setOnClickListener(new ChargeDetailClickListener(this, charge));
        }
        return view;
    }


    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Children are not selectable; record rows react through their own click listener instead.
        return false;
    }


}
