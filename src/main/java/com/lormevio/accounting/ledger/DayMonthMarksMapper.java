/*
 * Turns a list of "yyyy-MM-dd" strings into a SparseArray keyed by day of month, with true for
 * each day that appears. Only the day of month is kept, so strings from different months share
 * keys.
 */
package com.lormevio.accounting.ledger;

import android.util.SparseArray;

import com.lormevio.accounting.util.Logger;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import rx.functions.Func1;

class DayMonthMarksMapper implements Func1
{
    final DayChargeActivity activity;

    DayMonthMarksMapper(DayChargeActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public Object call(Object o)
    {
                return buildMonthMarks((List) o);
    }

    public SparseArray<Boolean> buildMonthMarks(List<String> dateStrings)
    {
        SparseArray<Boolean> datePoints = null;

        // An empty list returns null rather than an empty array.
        if (dateStrings.size() != 0) {
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
            datePoints = new SparseArray<>(dateStrings.size());

            try {
                Calendar calendar = Calendar.getInstance();

                // If any string fails to parse, a message is logged and null is returned, so one
                // bad string discards all the marks already added.
                for (String dateString : dateStrings) {
                    calendar.setTime(format.parse(dateString));
                    // A string ending in -07 sets key 7, and a repeated day overwrites the same
                    // key.
                    datePoints.put(calendar.get(Calendar.DAY_OF_MONTH), true);
                }
            } catch (ParseException e) {
                new Logger().d("parse charge date failed!");
                datePoints = null;
            }
        }

        return datePoints;
    }
}
