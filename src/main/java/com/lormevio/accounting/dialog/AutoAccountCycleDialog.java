/*
 * Lets the user choose a repeat cycle for automatic bookkeeping from a list loaded from a string
 * array. The dialog owns a CycleAdapter that draws one row per entry and a check mark on the
 * selected index. A row tap goes through CycleViewClickListener, which updates the adapter's
 * selection and forwards the position to CycleItemClickListener. That listener reports the
 * position to OnCycleSelectedListener and dismisses this dialog.
 */
package com.lormevio.accounting.dialog;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.lormevio.accounting.R;

public class AutoAccountCycleDialog extends BaseBottomSheetDialog implements View.OnClickListener {
    private CycleAdapter adapter;
    private TextView titleView;
    OnCycleSelectedListener callback;

    public AutoAccountCycleDialog(Context context, OnCycleSelectedListener listener) {
        super(context);
        this.callback = listener;

        setContentView(R.layout.view_auto_account_cycle);
        findViewById(R.id.close).setOnClickListener(this);
        findViewById(R.id.ok).setOnClickListener(this);

        titleView = (TextView) findViewById(R.id.title);

        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.cycles);
        // The row index in this array is the cycle value used by getCycle, setCycle and the
        // listener.
        String[] cycles = context.getResources().getStringArray(R.array.wvAutoCycle);
        adapter = new CycleAdapter(context, cycles, new CycleItemClickListener(this));
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.setAdapter(adapter);

        findViewById(R.id.close).setOnClickListener(this);
    }

    /**
     * Type 0 shows the income heading; any other value shows the expense heading.
     */
    public void setTitleType(int type) {
        titleView.setText(type == 0 ? "周期收入" : "周期支出");
    }

    public int getCycle() {
        return adapter.getSelected();
    }

    public void setCycle(int cycle) {
        adapter.setSelected(cycle);
    }

    @Override
    public void onClick(View v) {
        // Only the close id is matched here; a chosen cycle reaches the callback through the row
        // click path instead.
        switch (v.getId()) {
            case R.id.close:
                dismiss();
                break;
        }
    }

    public interface OnCycleSelectedListener {
        void onCycleSelected(int cycle);
    }

    /**
     * The adapter holds the cycle labels and the one selected index. Each bind gives the row a
     * fresh click listener tied to its holder.
     */
    static class CycleAdapter extends RecyclerView.Adapter<CycleAdapter.CycleViewHolder> {
        private Context context;
        private String[] cycles;
        /**
         * Starts at the int default 0, so the first row is checked until setSelected is called.
         */
        private int selected;

        AdapterView.OnItemClickListener listener;

        public CycleAdapter(Context context, String[] cycles,
                            AdapterView.OnItemClickListener listener) {
            this.context = context;
            this.cycles = cycles;
            this.listener = listener;
        }

        public int getSelected() {
            return selected;
        }

        /**
         * Redraws only the old and new rows. Each is notified only when it lies in 0..length-1, so
         * -1 or an index past the end changes the field but skips that redraw. Moving from 0 to 2
         * redraws rows 0 and 2.
         */
        public void setSelected(int selected) {
            if (cycles != null && this.selected >= 0 && this.selected < cycles.length) {
                notifyItemChanged(this.selected);
            }

            this.selected = selected;

            if (cycles != null && this.selected >= 0 && this.selected < cycles.length) {
                notifyItemChanged(this.selected);
            }
        }

        @Override
        public CycleViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(context)
                .inflate(R.layout.list_auto_account_cycle, parent, false);
            return new CycleViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(CycleViewHolder holder, int position) {
            holder.titleView.setText(cycles[position]);
            holder.checkView.setVisibility(selected == position ? View.VISIBLE : View.GONE);
            // The listener reads the holder's adapter position when clicked, so a recycled holder
            // reports its current row.
            holder.itemView.setOnClickListener(new CycleViewClickListener(this, holder));
        }

        @Override
        public int getItemCount() {
            // A null label array yields an empty list rather than an exception.
            return cycles == null ? 0 : cycles.length;
        }

        static class CycleViewHolder extends RecyclerView.ViewHolder {
            TextView titleView;
            ImageView checkView;

            public CycleViewHolder(View itemView) {
                super(itemView);
                titleView = (TextView) itemView.findViewById(R.id.title);
                checkView = (ImageView) itemView.findViewById(R.id.check);
            }
        }
    }
}
