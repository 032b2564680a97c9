/*
 * Stores the earliest charge date on the activity and then starts the first data load.
 */
package com.lormevio.accounting.ledger;

import java.util.Date;

class CurveFirstDateSubscriber extends rx.Subscriber {
    final FormCurveActivity activity;

    CurveFirstDateSubscriber(FormCurveActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onNext(Object o) {
        Date date = (Date) o;
        applyFirstDate(date);
    }

    @Override
    public void onCompleted() {
    }

    @Override
    public void onError(Throwable e) {
        activity.logger.d("readFirstChargeDate failed!", e);
    }

    /**
     * A null date is replaced with today so that firstDate is never null when loadData(true) reads
     * it. On error loadData is not called at all.
     */
    public void applyFirstDate(Date date) {
        activity.firstDate = date;
        if (activity.firstDate == null) {
            activity.firstDate = new Date();
        }

        activity.loadData(true);
    }
}
