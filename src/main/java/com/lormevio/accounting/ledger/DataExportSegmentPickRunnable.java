/*
 * Runnable that turns a stored epoch millisecond value into a Calendar and passes it to the
 * activity's updateDateViews, with true as the flag and null as the last argument.
 */
package com.lormevio.accounting.ledger;

import java.util.Calendar;

class DataExportSegmentPickRunnable implements Runnable
{
    final DataExportSegmentPickActivity activity;
    final long timeMillis;

    DataExportSegmentPickRunnable(DataExportSegmentPickActivity activity, long timeMillis)
    {
        this.activity = activity;
        this.timeMillis = timeMillis;
    }

    @Override
    public void run()
    {
        Calendar time = Calendar.getInstance();
        time.setTimeInMillis(timeMillis);
        activity.updateDateViews(true, time, null);
    }
}
