/*
 * Bottom sheet that lists the seven weekdays, Monday through Sunday, as checkable rows in a
 * RecyclerView. WeekAdapter holds the selection as a set of zero-based row positions.
 * setSelectedWeeks preloads the checks, and row taps are wired through ViewHolderClickListener and
 * PickerItemClickListener. The ok button passes the checked set to OnWeekSelectedListener before
 * dismissing; close only dismisses.
 */
package com.lormevio.accounting.dialog;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.TextView;

import com.lormevio.accounting.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 周期选择弹出框。
 */
public class WeekCycleDialog extends BaseBottomSheetDialog implements View.OnClickListener {

    private OnWeekSelectedListener listener;
    /**
     * Owns the check state that onClick reads when ok is pressed.
     */
    WeekAdapter adapter;

    public WeekCycleDialog(Context context, OnWeekSelectedListener listener) {
        super(context);
        this.listener = listener;
        setContentView(R.layout.view_alarm_clock_cycle);
        RecyclerView weeks = (RecyclerView) findViewById(R.id.weekList);
        adapter = new WeekAdapter(context, new PickerItemClickListener(this));
        weeks.setLayoutManager(new LinearLayoutManager(context));
        weeks.setAdapter(adapter);
        // The labels are fixed, so position 0 is Monday and position 6 is Sunday; checked
        // positions use the same numbering.
        String[] weekStrs = new String[]{"周一", "周二", "周三", "周四", "周五", "周六", "周日"};
        adapter.setItems(Arrays.asList(weekStrs));
        findViewById(R.id.close).setOnClickListener(this);
        findViewById(R.id.ok).setOnClickListener(this);
    }

    static class WeekAdapter extends RecyclerView.Adapter<WeekAdapter.WeekViewHolder> {

        private Context context;
        /**
         * Holds zero-based row positions; because it is a set, checking a day twice keeps a single
         * entry.
         */
        private Set<Integer> checkedDays = new HashSet<>(7);
        AdapterView.OnItemClickListener itemClickListener;
        private List<String> items = new ArrayList<>();

        public WeekAdapter(Context context, AdapterView.OnItemClickListener onItemClickListener) {
            this.context = context;
            this.itemClickListener = onItemClickListener;
        }

        public void setItems(List<String> items) {
            // Copies the items into its own list; a null argument leaves the list empty.
            this.items.clear();
            if (null != items) {
                this.items.addAll(items);
            }
            notifyDataSetChanged();
        }

        /**
         * Passing notify as false lets batch callers such as setSelectedWeeks skip per-row
         * refreshes and redraw once at the end.
         */
        public void setChecked(int pos, boolean checked, boolean notify) {
            if (checked) {
                checkedDays.add(pos);
            } else {
                checkedDays.remove((Integer) pos);
            }
            if (notify) {
                notifyItemChanged(pos);
            }
        }

        public boolean isChecked(int pos) {
            return checkedDays.contains(pos);
        }

        public Set<Integer> getCheckedDays(){
            // Returns a read-only view of the live set, not a copy, so a listener that keeps it
            // will see later changes.
            return Collections.unmodifiableSet(checkedDays);
        }

        public void clearChecked() {
            // Does not notify, so callers must refresh the rows themselves.
            checkedDays.clear();
        }

        @Override
        public WeekViewHolder onCreateViewHolder(ViewGroup parent, int type) {
            View itemView = LayoutInflater.from(context).inflate(R.layout.list_alarm_cycle,
                    parent, false);
            return new WeekViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(WeekViewHolder weekViewHolder, int i) {
            weekViewHolder.titleView.setText(items.get(i));
            // The checkbox is rebound from checkedDays on every bind, so a recycled row shows the
            // check state of its new position.
            weekViewHolder.checkBox.setChecked(checkedDays.contains(i));
            // Each bind creates a new listener tied to this adapter and this holder.
            weekViewHolder.itemView.setOnClickListener(new ViewHolderClickListener(this, weekViewHolder));
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        static class WeekViewHolder extends RecyclerView.ViewHolder {
            TextView titleView;
            CheckBox checkBox;

            public WeekViewHolder(View itemView) {
                super(itemView);
                titleView = (TextView) itemView.findViewById(R.id.title);
                checkBox = (CheckBox) itemView.findViewById(R.id.check);
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.close:
                dismiss();
                break;
            case R.id.ok:
                if (null != listener) {
                    Set<Integer> checkedDays = adapter.getCheckedDays();
                    // Positions are zero-based: checking Monday and Wednesday gives {0, 2}.
                    listener.onConfirm(checkedDays);
                }
                dismiss();
                break;
            default:
                break;
        }
    }


    public void setSelectedWeeks(List<Integer> weeks) {
        adapter.clearChecked();
        // weeks must not be null; each value is a zero-based row position.
        for (Integer week : weeks) {
            adapter.setChecked(week, true, false);
        }
        // A single full refresh after the batch, because setChecked was called with notify false.
        adapter.notifyDataSetChanged();
    }

    public interface OnWeekSelectedListener {
        /**
         * 点击确定
         * @param weekList
         */
        void onConfirm(Set<Integer> weekList);
    }
}
