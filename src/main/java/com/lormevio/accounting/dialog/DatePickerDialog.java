/*
 * Shows a month grid from CalendarPicker with a year/month heading and previous/next buttons. The
 * picker reports page changes through onMonthShown, which keeps the heading in sync. It reports a
 * tapped day through onDatePicked, which forwards the date to OnDatePickedListener and closes the
 * sheet. The sheet starts hidden and opens expanded when shown.
 */
package com.lormevio.accounting.dialog;

import android.content.Context;
import android.support.design.widget.BottomSheetBehavior;
import android.view.View;
import android.widget.TextView;

import com.lormevio.accounting.R;
import com.lormevio.accounting.ui.CalendarPicker;

import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class DatePickerDialog extends BaseBottomSheetDialog
        implements View.OnClickListener, CalendarPicker.CalendarListener {
    private TextView monthTitle;
    private CalendarPicker calendar;
    private OnDatePickedListener callback;

    public DatePickerDialog(Context context, OnDatePickedListener listener) {
        super(context);
        this.callback = listener;

        setContentView(R.layout.view_date_picker_dialog);

        // The sheet starts hidden so that show() can expand it.
        if (getBehavior() != null) {
            getBehavior().setState(BottomSheetBehavior.STATE_HIDDEN);
        }

        calendar = (CalendarPicker) findViewById(R.id.calendar);
        monthTitle = (TextView) findViewById(R.id.month_now);
        findViewById(R.id.month_before).setOnClickListener(this);
        findViewById(R.id.month_after).setOnClickListener(this);
        findViewById(R.id.close).setOnClickListener(this);

        calendar.setCalendarListener(this);
        // Only the days of the shown month appear, with no days from the neighbouring months.
        calendar.setShowNextMonthDays(false);
        calendar.setShowPrevMonthDays(false);

        // This local Calendar shadows the picker field; it only supplies today's year and a
        // 1-based month for the first page.
        Calendar calendar = Calendar.getInstance();
        setMonth(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1);
    }

    public void setPickedDate(Date pickedDate) {
        calendar.setUserPickedDate(pickedDate, true);
    }

    /**
     * Month is 1-based. For example, year 2024 and month 3 show March, and the heading pads the
     * month to two digits, giving 03.
     */
    public void setMonth(int year, int month) {
        calendar.setShowMonth(year, month);
        monthTitle.setText(String.format(Locale.CHINA, "%d年%02d月", year, month));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.month_before:
                calendar.showPrevMonth();
                break;
            case R.id.month_after:
                calendar.showNextMonth();
                break;
            case R.id.close:
                dismiss();
                break;
        }
    }

    @Override
    public void onMonthShown(int year, int month) {
        monthTitle.setText(String.format(Locale.CHINA, "%d年%02d月", year, month));
    }

    @Override
    public void onDatePicked(int year, int month, int day) {
        if (callback != null) {
            callback.onDateSelected(year, month, day);
        }

        dismiss();
    }

    public void setDisableFuture(boolean disableFuture) {
        calendar.setDisableFutureDays(disableFuture);
    }

    public interface OnDatePickedListener {
        void onDateSelected(int year, int month, int day);
    }
}
