/*
 * A year/month/day wheel picker in a bottom sheet. The year wheel lists two-digit years 16–50,
 * which map to 2016 + position. The month wheel lists 1–12. The day wheel is rebuilt by
 * updateDayWheel whenever a year or month is selected, and the rebuild is triggered through
 * YearWheelListener and MonthWheelListener. OK reads all three wheels, reports year, 1-based month
 * and day to OnDateSetListener, and closes.
 */
package com.lormevio.accounting.dialog;

import android.content.Context;
import android.support.design.widget.BottomSheetBehavior;
import android.view.View;

import com.lormevio.accounting.R;
import com.lormevio.accounting.ui.WheelView;

import java.util.ArrayList;
import java.util.Calendar;

public class TimePickerDialog extends BaseBottomSheetDialog implements View.OnClickListener {
    private OnDateSetListener callback;
    private WheelView yearWheel;
    private WheelView monthWheel;
    private WheelView dayWheel;

    private int initCount = 0;

    public TimePickerDialog(Context context, OnDateSetListener listener) {
        super(context);
        this.callback = listener;

        setContentView(R.layout.view_time_picker);

        if (getBehavior() != null) {
            getBehavior().setState(BottomSheetBehavior.STATE_HIDDEN);
        }

        yearWheel = (WheelView) findViewById(R.id.wheel_year);
        monthWheel = (WheelView) findViewById(R.id.wheel_month);
        dayWheel = (WheelView) findViewById(R.id.wheel_day);

        // The loop includes 34, so it adds 35 labels, 16 through 50. The capacity is only a sizing
        // hint.
        ArrayList<String> years = new ArrayList<>(34);
        for (int i = 0; i <= 34; i++) {
            years.add(String.valueOf(16 + i));
        }
        yearWheel.setItems(years);

        ArrayList<String> months = new ArrayList<>(12);
        for (int i = 0; i < 12; i++) {
            months.add(String.valueOf(1 + i));
        }
        monthWheel.setItems(months);
        // Must run after both wheels have items, because it reads their current text.
        updateDayWheel();

        findViewById(R.id.close).setOnClickListener(this);
        findViewById(R.id.ok).setOnClickListener(this);
        yearWheel.setOnDateSelectListener(new YearWheelListener(this));
        monthWheel.setOnDateSelectListener(new MonthWheelListener(this));

        selectToday();
    }

    private void selectToday() {
        Calendar calendar = Calendar.getInstance();
        // Converts to positions. Year 2024 gives position 8, and the month position is the 0-based
        // Calendar month, so March gives 2.
        setDate(calendar.get(Calendar.YEAR) - 2016, calendar.get(Calendar.MONTH) + 1 - 1, true);
    }

    final void updateDayWheel() {
        Calendar calendar = Calendar.getInstance();
        // Prefixing "20" turns a label such as "24" into 2024; month text 1–12 becomes Calendar's
        // 0-based month.
        int year = Integer.valueOf("20" + yearWheel.getCurrentText());
        int month = Integer.valueOf(monthWheel.getCurrentText()) - 1;
        calendar.set(year, month, 1);
        long thisMonthStart = calendar.getTimeInMillis();
        calendar.add(Calendar.MONTH, 1);
        long nextMonthStart = calendar.getTimeInMillis();
        // Days are counted as the span to the next month's first day, divided by a day's
        // milliseconds and rounded. Rounding absorbs a daylight-saving hour. For February 2024,
        // this gives 29.
        int dayCount = (int) Math.round( (nextMonthStart - thisMonthStart) / (24 * 3600 * 1000.0) );

        ArrayList<String> days = new ArrayList<>(dayCount);
        for (int i = 1; i <= dayCount; i++) {
            days.add(String.valueOf(i));
        }

        dayWheel.setItems(days);

        // Counts every rebuild, so the day below is applied only on the third rebuild and never
        // again.
        initCount++;

        // once the initial setup is done, preselect today's day
        if (initCount == 3) {
            int day = Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
            dayWheel.setCurrentPos(day - 1);
        }
    }

    /**
     * Both arguments are wheel positions, not calendar values.
     */
    public void setDate(int year, int month, boolean animated) {
        yearWheel.setCurrentPos(year, animated);
        monthWheel.setCurrentPos(month, animated);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.close:
                dismiss();
                break;
            case R.id.ok:
                // Year comes from position (8 gives 2024), while month and day come from the wheel
                // text, which is already 1-based.
                int year = 2016 + yearWheel.getCurrentPos();
                int month = Integer.valueOf(monthWheel.getCurrentText());
                int day = Integer.valueOf(dayWheel.getCurrentText());

                if (callback != null) {
                    callback.onDateSet(year, month, day);
                }

                dismiss();
                break;
        }
    }

    public interface OnDateSetListener {
        void onDateSet(int year, int month, int day);
    }
}
