/*
 * Gesture handling for CalendarPicker. Touches drive picker.dragOffset, and a tap maps its
 * position to a day cell, writes the day to picker.userPickedDate, redraws and calls the listener.
 */
package com.lormevio.accounting.ui;

import android.view.GestureDetector;
import android.view.MotionEvent;

import java.util.Calendar;

/**
 * Horizontal drags move the months; a tap on a day cell picks that day (future days only when
 * they are enabled) and reports it with a 1..12 month.
 */
class CalendarGestureListener extends GestureDetector.SimpleOnGestureListener {
    final CalendarPicker picker;

    CalendarGestureListener(CalendarPicker picker) {
        this.picker = picker;
    }

    @Override
    public boolean onDown(MotionEvent e) {
        // A new touch stops any running month slide, so the user takes over from the current
        // offset.
        picker.scrollAnimator.stop();
        // Returning true keeps the gesture detector delivering the scroll and tap events that
        // follow.
        return true;
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        // distanceX is the previous x minus the current x. The offset builds up until the picker
        // settles it.
        picker.dragOffset += (int) distanceX;
        picker.invalidate();
        return true;
    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        // A non-zero offset means the grid is between months, so a tap there picks nothing.
        if (picker.dragOffset != 0 || picker.getWidth() <= 0)
            return false;
        int column = (int) (e.getX() / (picker.getWidth() / 7));
        // The first row of the view is not part of the day grid, so grid rows start at 0 one row
        // down.
        int row = (int) (e.getY() / (picker.getHeight() / 7)) - 1;
        if (row < 0 || column > 6)
            return false;
        Calendar day = Calendar.getInstance();
        day.setTime(picker.showMonth.getTime());
        day.set(Calendar.DAY_OF_MONTH, 1);
        int leadingDays = day.get(Calendar.DAY_OF_WEEK) - 1;
        // Calendar weekdays start with Sunday as 1. If a month's first day is a Wednesday,
        // leadingDays is 3, and a tap in row 0, column 5 gives 0 + 5 - 3 + 1 = 3.
        int dayOfMonth = row * picker.DAYS_PER_WEEK + column - leadingDays + 1;
        if (dayOfMonth < 1 || dayOfMonth > day.getActualMaximum(Calendar.DAY_OF_MONTH))
            return false;
        day.set(Calendar.DAY_OF_MONTH, dayOfMonth);
        if (picker.disableFutureDays && picker.compareDate(day, picker.tempDate) > 0)
            return false;
        picker.userPickedDate.setTime(day.getTime());
        picker.refreshPictures();
        if (picker.calendarListener != null)
            picker.calendarListener.onDatePicked(day.get(Calendar.YEAR), day.get(Calendar.MONTH) + 1, dayOfMonth);
        return true;
    }
}
