/*
 * Applies the earliest charge date to the forms fragment and can trigger a refresh afterwards.
 */
package com.lormevio.accounting.ledger;

import java.util.Calendar;
import java.util.Date;

class FormsFirstDateSubscriber extends rx.Subscriber {
    final FormsFragment fragment;
    /**
     * Chosen by the caller; it controls whether notifyRefresh runs once the date is applied.
     */
    final boolean refreshAfter;

    FormsFirstDateSubscriber(FormsFragment fragment, boolean refreshAfter) {
        this.fragment = fragment;
        this.refreshAfter = refreshAfter;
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
        fragment.dataHelper.d("readFirstChargeDate failed!", e);
    }

    /**
     * A real date also bounds the date picker to its year and month, with Calendar.MONTH counting
     * from 0 for January. A null date sets minDate to now and leaves the picker unchanged. On
     * error neither this method nor the refresh runs.
     */
    public void applyFirstDate(Date date) {
        if (date != null) {
            fragment.minDate = date;
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(date);
            fragment.datePicker.setMinDate(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH));
        } else {
            fragment.minDate = new Date();
        }

        if (refreshAfter) {
            fragment.notifyRefresh();
        }
    }
}
