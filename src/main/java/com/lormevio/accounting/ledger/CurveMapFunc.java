/*
 * Converts a RangeStatistic list into chart points through the activity's buildCurvePoints, using
 * the type fixed at construction.
 */
package com.lormevio.accounting.ledger;

import com.lormevio.accounting.data.RangeStatistic;
import com.lormevio.accounting.ui.FormCurveView;

import java.util.List;

class CurveMapFunc implements rx.functions.Func1 {
    final FormCurveActivity activity;
    final int type;

    CurveMapFunc(FormCurveActivity activity, int type) {
        this.activity = activity;
        this.type = type;
    }

    @Override
    public Object call(Object o) {
        List<RangeStatistic> statisticList = (List<RangeStatistic>) o;
        return mapCurveData(statisticList);
    }

    public List<FormCurveView.DataPoint> mapCurveData(List<RangeStatistic> statisticList) {
        return activity.buildCurvePoints(type, statisticList);
    }
}
