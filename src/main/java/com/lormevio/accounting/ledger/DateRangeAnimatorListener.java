/*
 * Waits for an animation to end and then returns the picked range to the caller. Both calendars
 * are converted to epoch milliseconds and put in an Intent under RESULT_START_DATE and
 * RESULT_END_DATE. The Intent is then set as an OK result and the activity finishes.
 */
package com.lormevio.accounting.ledger;

import android.animation.Animator;
import android.app.Activity;
import android.content.Intent;

import java.util.Calendar;

class DateRangeAnimatorListener implements Animator.AnimatorListener
{
    final DataExportSegmentPickActivity activity;
    final Calendar startCalendar;
    final Calendar endCalendar;

    DateRangeAnimatorListener(DataExportSegmentPickActivity activity, Calendar startCalendar, Calendar endCalendar)
    {
        this.activity = activity;
        this.startCalendar = startCalendar;
        this.endCalendar = endCalendar;
    }

    @Override
    public void onAnimationStart(Animator animation)
    {

    }

    @Override
    public void onAnimationEnd(Animator animation)
    {
        Intent data = new Intent();
        data.putExtra("RESULT_START_DATE", startCalendar.getTimeInMillis());
        data.putExtra("RESULT_END_DATE", endCalendar.getTimeInMillis());
        activity.setResult(Activity.RESULT_OK, data);
        activity.finish();
    }

    /**
     * A cancelled Animator still reports onAnimationEnd afterwards, so the result is returned in
     * that case too.
     */
    @Override
    public void onAnimationCancel(Animator animation)
    {

    }

    @Override
    public void onAnimationRepeat(Animator animation)
    {

    }
}
