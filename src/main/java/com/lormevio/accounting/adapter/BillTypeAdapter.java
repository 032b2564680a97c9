/*
 * Grid of the user's bill types for one type value, with an extra add cell after the last bill.
 * Tapping a bill cell calls selectBillType through BillTypeClickListener, which moves the check
 * mark; tapping the add cell starts the add activity through AddBillClickListener.
 * selectedPosition indexes bills, and -1 means nothing is selected.
 */
package com.lormevio.accounting.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lormevio.accounting.R;
import com.lormevio.accounting.db.BillType;
import com.lormevio.accounting.db.UserBill;
import com.lormevio.accounting.ui.JZImageView;

import java.util.ArrayList;
import java.util.List;

public class BillTypeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public static final int TYPE_ADD = 0;
    public static final int TYPE_NORMAL = 1;

    private List<UserBill> bills = new ArrayList<>();

    /**
     * Starts at 0, so the first bill counts as selected before any call to setSelectedPosition.
     */
    private int selectedPosition;

    /**
     * context and type are package-visible because AddBillClickListener reads them to start the
     * add activity.
     */
    Context context;

    int type;
    public BillTypeAdapter(Context context, int type) {
        this.context = context;
        this.type = type;
    }

    /**
     * A null list is ignored; any other list replaces the bills in full. selectedPosition is kept,
     * so after the swap it may point at a different bill.
     */
    public void setBills(List<UserBill> bills) {
        if (bills != null) {
            if (this.bills.size() > 0) {
                this.bills.clear();
            }
            this.bills.addAll(bills);
            notifyDataSetChanged();
        }
    }

    public void addBill(UserBill bill) {
        if (bill != null) {
            bills.add(bill);
            // The new bill goes just before the add cell, so its index in bills is also its
            // adapter position.
            notifyItemInserted(bills.size() - 1);
        }
    }
    public UserBill getSelectedBill() {
        // Returns null when nothing is selected or the index is past the list, for example -1
        // after a selectBillType call that found no match.
        return selectedPosition >= 0 && selectedPosition < bills.size() ? bills.get(selectedPosition) : null;
    }

    /**
     * Matches by BillType id, not by object identity, and the first match wins. With no match, the
     * selection is cleared to -1 and false is returned.
     */
    public boolean selectBillType(BillType billType) {
        boolean result = false;
        for (int i = 0; i < bills.size(); i++) {
            if (bills.get(i).getBillType().getId().equals(billType.getId())) {
                setSelectedPosition(i);
                result = true;
                break;
            }
        }
        if (!result) {
            setSelectedPosition(-1);
        }
        return result;
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    /**
     * Redraws only the new cell and the old cell; a negative position is skipped.
     */
    public void setSelectedPosition(int pos) {
        int lastPos = selectedPosition;
        selectedPosition = pos;

        if (pos >= 0) {
            notifyItemChanged(pos);
        }
        if (lastPos >= 0) {
            notifyItemChanged(lastPos);
        }
    }

    @Override
    public int getItemCount() {
        // One more than the number of bills for the add cell, so an empty list still shows it.
        return bills.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        // Example: with 3 bills, getItemCount is 4 and position 3 is the add cell.
        return (position == getItemCount() - 1) ? TYPE_ADD : TYPE_NORMAL;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        if (viewType == TYPE_NORMAL) {
            View billView = LayoutInflater.from(context)
                    .inflate(R.layout.list_charge_category_normal, parent, false);
            holder = new BillTypeViewHolder(billView);
        } else {
            View addView = LayoutInflater.from(context)
                    .inflate(R.layout.list_charge_category_add, parent, false);
            holder = new AddViewHolder(addView);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (position == getItemCount() - 1) {
            ((AddViewHolder) holder).itemView.setOnClickListener(new AddBillClickListener(this));
        } else {
            BillTypeViewHolder vh = (BillTypeViewHolder) holder;
            // INVISIBLE rather than GONE, so an unchecked cell keeps the same layout as a checked
            // one.
            vh.check.setVisibility(selectedPosition == position ? View.VISIBLE : View.INVISIBLE);
            UserBill billDesc = bills.get(position);
            BillType billType = billDesc.getBillType();
            vh.icon.setBTName(billType.getIcon(), billType.getColor(), billType.getCustom() == 1);
            vh.icon.setShowType(0);
            vh.name.setText(billType.getName());
            vh.itemView.setOnClickListener(new BillTypeClickListener(this, billType));
        }

    }


    static class BillTypeViewHolder extends RecyclerView.ViewHolder {

        JZImageView icon;
        TextView name;
        ImageView check;

        public BillTypeViewHolder(View itemView) {
            super(itemView);
            icon = (JZImageView) itemView.findViewById(R.id.type_icon);
            name = (TextView) itemView.findViewById(R.id.type_name);
            check = (ImageView) itemView.findViewById(R.id.type_ok);
        }
    }

    static class AddViewHolder extends RecyclerView.ViewHolder {


        public AddViewHolder(View itemView) {
            super(itemView);
        }
    }
}
