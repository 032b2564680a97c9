/*
 * Records an analytics event each time a point is selected on the curve; the selected point itself
 * is not read.
 */
package com.lormevio.accounting.ledger;

import com.lormevio.accounting.ui.FormCurveView;

class CurveMoveListener implements FormCurveView.OnPointSelectedListener {
    final FormCurveActivity activity;

    CurveMoveListener(FormCurveActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPointSelected(FormCurveView.DataPoint dataPoint) {
        com.umeng.analytics.MobclickAgent.onEvent(JZApp.getAppContext(), "form_curve_move", "报表-折线图-挪动结余线");
    }
}
