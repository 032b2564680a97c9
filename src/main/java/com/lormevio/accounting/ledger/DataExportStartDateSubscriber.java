/*
 * Receives the date of the earliest charge for the export screen. A null date shows the empty
 * state, while a real date becomes both the lower bound and the start of the range. Progress is
 * dismissed on completion and on error, and an error also shows the empty state.
 */
package com.lormevio.accounting.ledger;

import java.util.Date;

import rx.Subscriber;

class DataExportStartDateSubscriber extends Subscriber
{
    final DataExportActivity activity;

    DataExportStartDateSubscriber(DataExportActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onNext(Object o)
    {
        onStartDateLoaded((Date) o);
    }

    @Override
    public void onCompleted()
    {
        activity.dismissProgress();
    }

    @Override
    public void onError(Throwable throwable)
    {
        activity.dismissProgress();
        activity.showEmptyState(true);
        //loading failed
        activity.exportHelper.d("loadUserAccountStartDate failed!", throwable);
    }

    //最早的账单日期
    public void onStartDateLoaded(Date date)
    {
        activity.showEmptyState(date == null);

        if (date != null) {
            Date startDate = date;
            // Both fields refer to the same Date, so the selected range starts at the earliest
            // allowed date before updateDateRange redraws it with the current end date.
            activity.minDate = activity.startDate = startDate;
            activity.updateDateRange(activity.startDate, activity.endDate);
        }
    }
}
