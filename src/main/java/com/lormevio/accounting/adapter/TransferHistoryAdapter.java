/*
 * Shows fund transfers grouped by month. setData flattens the records into one list where a month
 * number heads each month's records, and each position's view type follows from whether its entry
 * is a record or a header. Record rows show the date without the year, the amount with two
 * decimals, the from and to names and an optional memo. Tapping a record row opens its detail
 * screen.
 */
package com.lormevio.accounting.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lormevio.accounting.R;
import com.lormevio.accounting.data.FundTransferMergeData;
import com.lormevio.accounting.ui.JZImageView;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

public class TransferHistoryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final String TRANSFER_EXTRA_KEY = "FUND_TRANSFER";

    private static final int TYPE_ITEM = 0;
    private static final int TYPE_TITLE = 1;


    // month titles (Integer) mixed with transfer records
    private List items = new ArrayList();
    Context context;

    public TransferHistoryAdapter(Context context) {
        this.context = context;
    }

    /**
     * Shared by every setData call; a record whose date string doesn't match this pattern is
     * skipped.
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
    private DecimalFormat amountFormat = new DecimalFormat("0.00");
    /**
     * Reused for every record's date; only its year and month are read.
     */
    private Calendar calendar = Calendar.getInstance();

    public void setData(List<FundTransferMergeData> transfers){
        if (transfers != null) {
            // Each call replaces the previous contents; a null argument keeps them and skips the
            // refresh.
            if (items.size() > 0){
                items.clear();
            }

            // Local to each call, so headers are worked out afresh every time.
            Set<Integer> seenMonths = new HashSet<Integer>();
            for (FundTransferMergeData m : transfers){
                try {
                    Date date = dateFormat.parse(m.getDate());
                    calendar.setTime(date);
                    // Calendar.MONTH is 0-based, so one is added: a March record gives month 3 and
                    // key year*100+3.
                    int month = calendar.get(Calendar.MONTH)+1;
                    // The check is keyed on year and month, so each month of each year yields a
                    // single header, placed before its first record only; input is
                    // expected in month order.
                    if (seenMonths.add(calendar.get(Calendar.YEAR) * 100 + month)){
                        items.add(month);
                    }
                    items.add(m);
                } catch (ParseException e) {
                    // A record whose date fails to parse is left out, along with any header it
                    // would have added.
                    e.printStackTrace();
                }
            }
            notifyDataSetChanged();
        }
    }
    private boolean isTitleAt(int position){
        // Any entry that is not a transfer record, that is an Integer month, is a header.
        return !(items.get(position) instanceof FundTransferMergeData);
    }

    @Override
    public int getItemViewType(int position) {
        return isTitleAt(position)? TYPE_TITLE : TYPE_ITEM ;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        if (viewType == TYPE_ITEM) {
            View view = LayoutInflater.from(context).inflate(R.layout.list_fund_transfet_history_item, parent, false);
            holder = new TransferViewHolder(view);

        } else {
            View view = LayoutInflater.from(context).inflate(R.layout.list_fund_transfer_history_title, parent, false);
            holder = new MonthTitleViewHolder(view);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // This test matches getItemViewType, so the cast fits the holder onCreateViewHolder made
        // for this position.
        if (items.get(position) instanceof FundTransferMergeData) {
            TransferViewHolder viewHolder = (TransferViewHolder) holder;
            FundTransferMergeData data = (FundTransferMergeData) items.get(position);

            String transferTime = data.getDate();
            // Drops the first five characters, the year and its dash, so a yyyy-MM-dd date shows
            // as MM-dd.
            transferTime = transferTime.substring(5,transferTime.length());
            viewHolder.timeView.setText(transferTime);
            viewHolder.iconView.setImageName(data.getIconName(), data.getIconColor());
            // The 0.00 pattern keeps two decimals, so 12.5 shows as 12.50.
            viewHolder.moneyView.setText("￥" +amountFormat.format(data.getMoney()));

            String fromto = data.getFromName() + "转到" + data.getToName();
            viewHolder.fromToView.setText(fromto);

            // Visibility is set in both branches because holders are recycled between records with
            // and without memos.
            if(TextUtils.isEmpty(data.getMemo())) {
                viewHolder.memoView.setVisibility(View.GONE);
            } else {
                viewHolder.memoView.setVisibility(View.VISIBLE);
                viewHolder.memoView.setText(data.getMemo());
            }

            // A new listener per bind carries this row's record to the detail screen.
            viewHolder.itemView.setOnClickListener(new TransferItemClickListener(this, data));
        } else {
            MonthTitleViewHolder titleViewHolder = (MonthTitleViewHolder) holder;
            // The header text is the stored month number followed by a month suffix.
            String tipsString = items.get(position) + "月";
            titleViewHolder.monthView.setText(tipsString);
        }
    }
    @Override
    public int getItemCount() {
        return items.size();
    }


    static class TransferViewHolder extends RecyclerView.ViewHolder {
        TextView timeView;
        TextView memoView;
        TextView moneyView;
        TextView fromToView;
        JZImageView iconView;


        public TransferViewHolder(View itemView) {
            super(itemView);
            timeView = (TextView) itemView.findViewById(R.id.transfer_time);
            iconView = (JZImageView) itemView.findViewById(R.id.transfer_to_img);
            moneyView = (TextView) itemView.findViewById(R.id.transfer_money);
            memoView = (TextView) itemView.findViewById(R.id.transfer_memo);
            fromToView = (TextView) itemView.findViewById(R.id.transfer_from_to);
        }
    }

    static class MonthTitleViewHolder extends RecyclerView.ViewHolder {
        TextView monthView;

        public MonthTitleViewHolder(View itemView) {
            super(itemView);
            monthView = (TextView) itemView.findViewById(R.id.transfer_month);
        }
    }

}
