/*
 * Binds chart entries into statistic rows, each showing an icon tinted with the entry's color, the
 * label, a percentage and an amount.
 */
package com.lormevio.accounting.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lormevio.accounting.R;
import com.lormevio.accounting.data.ChartItem;
import com.lormevio.accounting.ui.JZImageView;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.Date;

public class FundStatisticsAdapter extends AbstractListAdapter<ChartItem> {
    /**
     * The 0.00 pattern always prints two decimals and 0.0 prints one, with DecimalFormat's default
     * half-even rounding.
     */
    private NumberFormat twoDecimalFormat = new DecimalFormat("0.00");
    private NumberFormat oneDecimalFormat = new DecimalFormat("0.0");

    private boolean amountVisible = true;

    private Date date = new Date();

    public FundStatisticsAdapter(Context context) {
        super(context);
    }

    public void setAmountVisible(boolean visible){
        this.amountVisible = visible;
    }

    public void setDate(Date date){
        this.date = date;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        if(view == null){
            view = getInflater().inflate(R.layout.list_fund_statistics_item,viewGroup,false);
        }
        JZImageView icon = ViewCache.findCachedView(view,R.id.type_icon);
        TextView name = ViewCache.findCachedView(view,R.id.type_name);
        TextView percent = ViewCache.findCachedView(view,R.id.type_percent);
        TextView amount = ViewCache.findCachedView(view,R.id.type_money);

        // Rows are bound by position straight from the base item list.
        ChartItem chartItem = getItems().get(i);
        icon.setImageDrawable(chartItem.getIcon());
        icon.setStrokeOrFillColor(chartItem.getColor());
        icon.updateColorFilter();
        name.setText(chartItem.getLabel());
        // The percent is stored as a fraction and scaled to a percentage with one decimal, e.g.
        // 0.256 shows as 25.6%.
        float perValue = chartItem.getPercent()*100f;
        percent.setText(oneDecimalFormat.format(perValue)+"%");
        double m = chartItem.getMoney();
        // Two fixed decimals with no grouping, e.g. 1234.5 shows as 1234.50.
        amount.setText(twoDecimalFormat.format(m));
        return view;
    }
}
