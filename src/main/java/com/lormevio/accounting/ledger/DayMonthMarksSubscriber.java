/*
 * Passes the day marks built for one month to the calendar picker of the day screen, together with
 * the year and month given at construction. The calendar is looked up through the view cache on
 * each value, and completion and errors do nothing.
 */
package com.lormevio.accounting.ledger;

import android.util.SparseArray;

import com.lormevio.accounting.R;
import com.lormevio.accounting.adapter.ViewCache;
import com.lormevio.accounting.ui.CalendarPicker;

import rx.Subscriber;

class DayMonthMarksSubscriber extends Subscriber
{
    final DayChargeActivity activity;
    final int year;
    final int month;

    DayMonthMarksSubscriber(DayChargeActivity activity, int year, int month)
    {
        this.activity = activity;
        this.year = year;
        this.month = month;
    }

    @Override
    public void onNext(Object chargePoints)
    {
        applyMonthMarks((SparseArray<Boolean>) chargePoints);
    }

    @Override
    public void onCompleted()
    {

    }

    @Override
    public void onError(Throwable throwable)
    {

    }

    public void applyMonthMarks(SparseArray<Boolean> chargePoints)
    {
        CalendarPicker datePicker = ViewCache.findCachedView(activity.rootView, R.id.calendar);

        // The marks may be null when the source list was empty or a date failed to parse, and that
        // null is passed on as is.
        datePicker.setMonthAccounts(year, month, chargePoints);
    }
}
