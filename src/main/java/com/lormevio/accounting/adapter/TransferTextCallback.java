/*
 * Success handler for the transfer-name lookup; it writes "from 转至 to" into the bound name view,
 * taking the source from the second list entry's status and the destination from the first, so the
 * list needs at least two entries.
 */
package com.lormevio.accounting.adapter;

import android.widget.TextView;

import com.lormevio.accounting.data.FundInfoData;

import java.util.List;

class TransferTextCallback implements rx.functions.Action1 {
    final FundDetailExpandableAdapter adapter;
    final TextView textView;

    TransferTextCallback(FundDetailExpandableAdapter adapter, TextView textView) {
        this.adapter = adapter;
        this.textView = textView;
    }

    @Override
    public void call(Object o) {
        applyTransferText((List<FundInfoData>) o);
    }

    public void applyTransferText(List<FundInfoData> list){
        String from = list.get(1).getStatus();
        String to = list.get(0).getStatus();
        textView.setText(from + "转至" + to);
    }
}
