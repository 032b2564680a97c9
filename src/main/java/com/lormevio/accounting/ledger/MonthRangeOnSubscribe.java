/*
 * Emits one {year, month} pair per month, counting back from the current month to the month of the
 * given date. Both ends are included, and months are zero-based as in Calendar.
 */
package com.lormevio.accounting.ledger;

import java.util.Calendar;
import java.util.Date;

import rx.Observable;
import rx.Subscriber;

class MonthRangeOnSubscribe implements Observable.OnSubscribe
{
    final DataExportSegmentPickActivity activity;
    final Date date;

    MonthRangeOnSubscribe(DataExportSegmentPickActivity activity, Date date)
    {
        this.activity = activity;
        this.date = date;
    }

    @Override
    public void call(Object subscriber)
    {
        emitMonths((Subscriber<? super int[]>) subscriber);
    }

    public void emitMonths(Subscriber<? super int[]> subscriber)
    {
        Calendar maxDate = Calendar.getInstance();
        Calendar minDate = Calendar.getInstance();
        minDate.setTime(date);
        int maxYear = maxDate.get(Calendar.YEAR);
        int maxM = maxDate.get(Calendar.MONTH);

        int minYear = minDate.get(Calendar.YEAR);
        int minM = minDate.get(Calendar.MONTH);
        int year = maxYear;
        int m = maxM;

        // For example, if now is month 1 of year Y and the date falls in month 10 of Y-1, this
        // emits {Y,1}, {Y,0}, {Y-1,11} and {Y-1,10}. A date later than the current month emits
        // nothing.
        while (year > minYear || (year == minYear && m >= minM)) {
            subscriber.onNext(new int[]{year, m});

            // Stepping below month 0 wraps to month 11 of the previous year.
            if (--m < 0) {
                --year;
                m = 11;
            }
        }
    }
}
