/*
 * Shows the curve chart's points or an empty state. The data is passed to the chart even when it
 * is null or empty. Then exactly one of the empty view and the content view is made visible, based
 * on whether any points exist. Errors are only logged, which leaves both views as they were.
 */
package com.lormevio.accounting.ledger;

import android.view.View;

import com.lormevio.accounting.R;
import com.lormevio.accounting.adapter.ViewCache;
import com.lormevio.accounting.ui.FormCurveView;

import java.util.List;

class CurveDataSubscriber extends rx.Subscriber {
    final FormCurveActivity activity;

    CurveDataSubscriber(FormCurveActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onNext(Object o) {
        List<FormCurveView.DataPoint> points = (List<FormCurveView.DataPoint>) o;
        showCurveData(points);
    }

    @Override
    public void onCompleted() {
    }

    @Override
    public void onError(Throwable e) {
        activity.logger.d("loadData failed!", e);
    }

    public void showCurveData(List<FormCurveView.DataPoint> points) {
        final FormCurveView curveChart = (FormCurveView) ViewCache.findCachedView(activity.rootView, R.id.form_curve);
        curveChart.setData(points);

        // A null list and a zero-size list both count as empty; any single point shows the content
        // view instead.
        if (points == null || points.size() == 0) {
            ViewCache.findCachedView(activity.rootView, R.id.curve_empty).setVisibility(View.VISIBLE);
            ViewCache.findCachedView(activity.rootView, R.id.curve_content).setVisibility(View.GONE);
        } else {
            ViewCache.findCachedView(activity.rootView, R.id.curve_empty).setVisibility(View.GONE);
            ViewCache.findCachedView(activity.rootView, R.id.curve_content).setVisibility(View.VISIBLE);
        }
    }
}
