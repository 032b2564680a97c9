/*
 * Filters a list of RangeStatistic by handing it, together with the mode fixed at construction, to
 * the activity's filterRecords, and returns that method's result unchanged.
 */
package com.lormevio.accounting.ledger;

import com.lormevio.accounting.data.RangeStatistic;

import java.util.List;

class CurveFilterFunc implements rx.functions.Func1 {
    final FormCurveActivity activity;
    final int mode;

    CurveFilterFunc(FormCurveActivity activity, int mode) {
        this.activity = activity;
        this.mode = mode;
    }

    @Override
    public Object call(Object o) {
        List<RangeStatistic> statisticList = (List<RangeStatistic>) o;
        return filterCurveRecords(statisticList);
    }

    public List<RangeStatistic> filterCurveRecords(List<RangeStatistic> statisticList) {
        return activity.filterRecords(mode, statisticList);
    }
}
