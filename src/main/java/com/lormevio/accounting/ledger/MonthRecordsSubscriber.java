/*
 * Marks the days that have records on the export segment picker for the parsed year and month. A
 * null state, which the mapper returns for an empty or unparseable list, is skipped.
 */
package com.lormevio.accounting.ledger;

import rx.Subscriber;

class MonthRecordsSubscriber extends Subscriber
{
    final DataExportSegmentPickActivity activity;

    MonthRecordsSubscriber(DataExportSegmentPickActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onNext(Object accounts)
    {
        applyMonthRecords((DataExportSegmentPickActivity.SegmentState) accounts);
    }

    @Override
    public void onCompleted()
    {

    }

    @Override
    public void onError(Throwable throwable)
    {
        // A failed load is only logged, and the picker keeps whatever marks it already shows.
        activity.logger.d("loadMonthHasRecords failed !", throwable);
    }

    public void applyMonthRecords(DataExportSegmentPickActivity.SegmentState accounts)
    {
        // A year of 0 is also skipped, since no date was read to set it.
        if (accounts != null && accounts.year != 0) {
            activity.segmentPicker.setMonthAccounts(accounts.year, accounts.month, accounts.selectedDays);
        }
    }
}
