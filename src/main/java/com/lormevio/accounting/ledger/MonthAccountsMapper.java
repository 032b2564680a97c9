/*
 * Parses a list of "yyyy-MM-dd" strings into a SegmentState for the export range picker. The state
 * holds a SparseBooleanArray marking each day of month that appears, plus a year and month. An
 * empty list returns null, and so does any unparseable string, after logging.
 */
package com.lormevio.accounting.ledger;

import android.util.SparseBooleanArray;

import com.lormevio.accounting.util.Logger;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import rx.functions.Func1;

class MonthAccountsMapper implements Func1
{
    final DataExportSegmentPickActivity activity;

    MonthAccountsMapper(DataExportSegmentPickActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public Object call(Object o)
    {
        return parseMonthAccounts((List) o);
    }

    public DataExportSegmentPickActivity.SegmentState parseMonthAccounts(List<String> dateStrings)
    {
        DataExportSegmentPickActivity.SegmentState state = null;

        if (dateStrings.size() != 0) {
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
            SparseBooleanArray arrays = new SparseBooleanArray(dateStrings.size());

            try {
                Calendar calendar = Calendar.getInstance();
                int year = 0;
                int month = 0;

                for (String dateString : dateStrings) {
                    calendar.setTime(format.parse(dateString));
                    arrays.put(calendar.get(Calendar.DAY_OF_MONTH), true);

                    // Year stays 0 until the first date is read, so only the first string sets
                    // year and month; later strings in other months only add day keys. Month keeps
                    // Calendar's zero-based value, so a string with month 03 gives 2.
                    if (year == 0) {
                        year = calendar.get(Calendar.YEAR);
                        month = calendar.get(Calendar.MONTH);
                    }
                }

                // This line runs only when every string parsed, because a ParseException jumps
                // past it and leaves state null.
                state = new DataExportSegmentPickActivity.SegmentState(year, month, arrays);
            } catch (ParseException e) {
                new Logger().d("parse charge date failed!");
            }
        }

        return state;
    }
}
