/*
 * Builds pie slices from chart items. The subscribe call sums all amounts, divides each item's
 * amount by that sum to get its share, and emits the list once before completing.
 * PieDataSubscriber receives the list.
 */
package com.lormevio.accounting.ui;

import com.lormevio.accounting.data.ChartItem;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.Subscriber;

/**
 * Turns the chart items into slices: each gets its colour, icon and share of the summed amounts.
 */
class PieDataOnSubscribe implements Observable.OnSubscribe<List<FundFormPieView.PieSlice>> {
    final FundFormPieView view;
    final ChartItem[] items;

    PieDataOnSubscribe(FundFormPieView view, ChartItem[] items) {
        this.view = view;
        this.items = items;
    }

    @Override
    public void call(Subscriber<? super List<FundFormPieView.PieSlice>> subscriber) {
        // Summed as a double, so large amounts keep precision before the float ratio is taken.
        double total = 0;
        for (ChartItem item : items) {
            total += item.getAmount();
        }
        List<FundFormPieView.PieSlice> slices = new ArrayList<>(items.length);
        for (ChartItem item : items) {
            // When the total is not positive, as with no items or all-zero amounts, every slice
            // gets ratio 0 instead of dividing by zero. Otherwise the ratios add up to about 1.
            float ratio = total > 0 ? (float) (item.getAmount() / total) : 0;
            slices.add(new FundFormPieView.PieSlice(item.getColor(), ratio, item.getIcon()));
        }
        // Emits exactly one list and then completes.
        subscriber.onNext(slices);
        subscriber.onCompleted();
    }
}
