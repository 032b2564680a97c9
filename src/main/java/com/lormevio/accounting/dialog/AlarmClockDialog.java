/*
 * Converts between a 24-hour time and three wheels: an AM/PM wheel, a 0–11 hour wheel and a 0–59
 * minute wheel, all inside a bottom sheet. setTime splits an hour across the first two wheels, and
 * the OK handler joins them back together. The result goes to OnTimeSetListener, and then the
 * dialog closes. The sheet starts hidden, so the base class's show() expands it once the sheet is
 * laid out.
 */
package com.lormevio.accounting.dialog;

import android.content.Context;
import android.support.design.widget.BottomSheetBehavior;
import android.view.View;

import com.lormevio.accounting.R;
import com.lormevio.accounting.ui.WheelView;

import java.util.ArrayList;

public class AlarmClockDialog extends BaseBottomSheetDialog implements View.OnClickListener {
    private OnTimeSetListener callback;
    private WheelView amPmWheel;
    private WheelView hourWheel;
    private WheelView minuteWheel;

    public AlarmClockDialog(Context context, OnTimeSetListener listener) {
        super(context);
        this.callback = listener;

        setContentView(R.layout.view_alarm_clock);

        // Hiding the sheet before it is shown is what makes ShowExpandedRunnable expand it after
        // show(); without a behavior this step is skipped.
        if (getBehavior() != null) {
            getBehavior().setState(BottomSheetBehavior.STATE_HIDDEN);
        }

        amPmWheel = (WheelView) findViewById(R.id.dayAmOrPm);
        hourWheel = (WheelView) findViewById(R.id.dayHour);
        minuteWheel = (WheelView) findViewById(R.id.dayMinute);

        // Wheel position equals the hour value here, which setTime and onClick both rely on.
        ArrayList<String> hours = new ArrayList<>(12);
        for (int i = 0; i < 12; i++) {
            hours.add(String.valueOf(i));
        }
        hourWheel.setItems(hours);

        ArrayList<String> minutes = new ArrayList<>(60);
        for (int i = 0; i < 60; i++) {
            minutes.add(String.valueOf(i));
        }
        minuteWheel.setItems(minutes);

        findViewById(R.id.close).setOnClickListener(this);
        findViewById(R.id.ok).setOnClickListener(this);

        // Defaults the wheels to 08:00 without animation.
        setTime(8, 0, false);
    }

    /**
     * Expects a 0–23 hour. For example, 14:30 puts the AM/PM wheel at position 1, the hour wheel
     * at 2 and the minute wheel at 30. 8:05 gives 0, 8 and 5.
     */
    public void setTime(int hour, int minute, boolean animate) {
        amPmWheel.setCurrentPos(hour >= 12 ? 1 : 0, animate);
        hourWheel.setCurrentPos(hour >= 12 ? hour - 12 : hour, animate);
        minuteWheel.setCurrentPos(minute, animate);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.close:
                dismiss();
                break;
            case R.id.ok:
                // Rebuilds the 24-hour value from wheel positions. PM at position 1 with hour
                // position 2 gives 12 + 2 = 14.
                int hour = amPmWheel.getCurrentPos() == 0 ? 0 : 12;
                hour += hourWheel.getCurrentPos();
                int minute = minuteWheel.getCurrentPos();

                if (callback != null) {
                    callback.onTimeSet(hour, minute);
                }

                dismiss();
                break;
        }
    }

    public interface OnTimeSetListener {
        void onTimeSet(int hour, int minute);
    }
}
