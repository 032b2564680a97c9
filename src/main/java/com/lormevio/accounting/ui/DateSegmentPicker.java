/*
 * Lays out every month as a block of 7 square cell rows, one title row and six week rows, stacked
 * in a single column. The blocks are scrolled by setScrollY, and touch and draw code map between
 * content coordinates and days with the same arithmetic. Taps go through the gesture detector to
 * dayAt and then to onDateClick, which outside callers may also use. onDateClick updates dateStart
 * and dateEnd, scrolls, redraws and notifies the listener. Record dots come from setMonthAccounts
 * and are looked up per month at draw time.
 */
package com.lormevio.accounting.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.util.SparseBooleanArray;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import java.util.Calendar;

/**
 * Picks a date range: the months from the minimum month to this month, oldest first, each a title
 * and a week grid, scrolled vertically. A tap picks the start or the end, as set; days after
 * today, and when picking the end days up to the start, cannot be picked (a click on the start
 * itself only scrolls to it). Days with records get a dot.
 */
public class DateSegmentPicker extends View {
    /**
     * Six rows hold any month: 31 days after up to 6 leading cells fill at most 37 of the 42
     * cells.
     */
    private static final int WEEK_ROWS = 6;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final GestureDetector gestureDetector;
    /** Keyed by year * 100 + zero-based month. */
    private final SparseArray<SparseBooleanArray> monthAccounts = new SparseArray<>();
    /**
     * Pinned to the first of the month, so monthAt always returns a first day, whose weekday gives
     * the number of leading blank cells.
     */
    private final Calendar minMonth = Calendar.getInstance();
    private Calendar dateStart;
    private Calendar dateEnd;
    private boolean pickingStart = true;
    private DateSegmentPickedListener listener;

    public DateSegmentPicker(Context context) {
        this(context, null);
    }

    public DateSegmentPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(14 * getResources().getDisplayMetrics().scaledDensity);
        minMonth.set(Calendar.DAY_OF_MONTH, 1);
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // Scroll stays between 0 and the content height minus the view height. A positive
                // distanceY, when the finger moves up, scrolls further down.
                int max = Math.max(0, contentHeight() - getHeight());
                setScrollY(Math.max(0, Math.min(max, getScrollY() + (int) distanceY)));
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                // Adds the scroll offset to turn the screen y into a content y.
                Calendar day = dayAt(e.getX(), e.getY() + getScrollY());
                if (day != null)
                    onDateClick(day.getTimeInMillis());
                return true;
            }
        });
    }

    public void setDateSegmentPickedListener(DateSegmentPickedListener listener) {
        this.listener = listener;
    }

    public boolean isPickingStart() {
        return pickingStart;
    }

    public void setPickingStart(boolean pickingStart) {
        this.pickingStart = pickingStart;
    }

    public void setDateStart(Calendar start) {
        // The clone keeps later changes to the caller's Calendar from moving the start.
        dateStart = (Calendar) start.clone();
        invalidate();
    }

    /**
     * @param month zero-based
     */
    public void setMinDate(int year, int month) {
        minMonth.set(year, month, 1);
        // The measured height depends on monthCount, which follows minMonth, so a new layout pass
        // is needed.
        requestLayout();
        invalidate();
    }

    /**
     * @param month zero-based; days holds the days of that month with records
     */
    public void setMonthAccounts(int year, int month, SparseBooleanArray days) {
        // Months are 0 to 11, so year * 100 + month never collides. Month 11 of year Y is stored
        // under Y * 100 + 11.
        monthAccounts.put(year * 100 + month, days);
        invalidate();
    }

    public void onDateClick(long dateMillis) {
        Calendar day = Calendar.getInstance();
        day.setTimeInMillis(dateMillis);
        // Days after today are ignored, including for outside callers.
        if (compareDay(day, Calendar.getInstance()) > 0)
            return;
        // Brings the day's month into view, as for a preselected start.
        int top = ((day.get(Calendar.YEAR) - minMonth.get(Calendar.YEAR)) * 12
                + day.get(Calendar.MONTH) - minMonth.get(Calendar.MONTH)) * monthHeight();
        // The month's block top is its index from minMonth times monthHeight, so three months
        // after minMonth it starts at 3 * monthHeight. The view scrolls only when that block is
        // not fully visible, and the target is clamped to the scrollable range.
        if (top < getScrollY() || top + monthHeight() > getScrollY() + getHeight()) {
            setScrollY(Math.max(0, Math.min(top, contentHeight() - getHeight())));
        }
        if (pickingStart) {
            dateStart = day;
            // A new start clears any end, so the range is picked again from its start.
            dateEnd = null;
        } else {
            if (dateStart != null && compareDay(day, dateStart) <= 0)
                return;
            dateEnd = day;
        }
        invalidate();
        if (listener != null)
            listener.onDateSegmentPicked(dateStart, dateEnd);
    }

    private static int compareDay(Calendar a, Calendar b) {
        // Makes one sortable number per calendar day and ignores the time of day. Month is at most
        // 11 and day at most 31, so fields never overflow into each other; day 5 of month 2 of
        // year Y gives Y * 10000 + 205.
        int dayA = a.get(Calendar.YEAR) * 10000 + a.get(Calendar.MONTH) * 100 + a.get(Calendar.DAY_OF_MONTH);
        int dayB = b.get(Calendar.YEAR) * 10000 + b.get(Calendar.MONTH) * 100 + b.get(Calendar.DAY_OF_MONTH);
        return Integer.compare(dayA, dayB);
    }

    private int monthCount() {
        Calendar now = Calendar.getInstance();
        int count = (now.get(Calendar.YEAR) - minMonth.get(Calendar.YEAR)) * 12
                + now.get(Calendar.MONTH) - minMonth.get(Calendar.MONTH) + 1;
        // At least one month is shown, even when minMonth lies after the current month.
        return Math.max(1, count);
    }

    private int cellSize() {
        // Cells are square, a seventh of the width each, so all heights follow from the width.
        return getWidth() / 7;
    }

    private int monthHeight() {
        return cellSize() * (WEEK_ROWS + 1);
    }

    private int contentHeight() {
        return monthHeight() * monthCount();
    }

    private Calendar monthAt(int index) {
        Calendar month = (Calendar) minMonth.clone();
        month.add(Calendar.MONTH, index);
        return month;
    }

    private Calendar dayAt(float x, float y) {
        if (cellSize() <= 0)
            return null;
        int index = (int) (y / monthHeight());
        // Subtracting 1 skips the month's title row. A tap on a title gives -1 and no day.
        int row = (int) (y % monthHeight()) / cellSize() - 1;
        int column = (int) (x / cellSize());
        if (index >= monthCount() || row < 0 || column > 6)
            return null;
        Calendar day = monthAt(index);
        // This is the same cell-to-day arithmetic as onDraw, so taps land on the day drawn there.
        int dayOfMonth = row * 7 + column - (day.get(Calendar.DAY_OF_WEEK) - 1) + 1;
        if (dayOfMonth < 1 || dayOfMonth > day.getActualMaximum(Calendar.DAY_OF_MONTH))
            return null;
        day.set(Calendar.DAY_OF_MONTH, dayOfMonth);
        return day;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        // The measured height is the full content height, computed like contentHeight. resolveSize
        // still lets the parent's limit win.
        int content = width / 7 * (WEEK_ROWS + 1) * monthCount();
        setMeasuredDimension(width, resolveSize(content, heightMeasureSpec));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return gestureDetector.onTouchEvent(event);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int cell = cellSize();
        if (cell <= 0)
            return;
        Calendar today = Calendar.getInstance();
        Paint.FontMetrics metrics = paint.getFontMetrics();
        // The baseline sits between ascent and descent, which centres digits vertically in a cell.
        float baseline = cell / 2f - (metrics.ascent + metrics.descent) / 2;
        int first = Math.max(0, getScrollY() / monthHeight());
        // Only the months that overlap the visible window are drawn.
        int last = Math.min(monthCount() - 1, (getScrollY() + getHeight()) / monthHeight());
        for (int index = first; index <= last; index++) {
            Calendar day = monthAt(index);
            int top = index * monthHeight();
            int year = day.get(Calendar.YEAR);
            int month = day.get(Calendar.MONTH);
            paint.setColor(0xff333333);
            canvas.drawText(year + "年" + (month + 1) + "月", getWidth() / 2f, top + baseline, paint);
            SparseBooleanArray accounts = monthAccounts.get(year * 100 + month);
            int leading = day.get(Calendar.DAY_OF_WEEK) - 1;
            int days = day.getActualMaximum(Calendar.DAY_OF_MONTH);
            for (int d = 1; d <= days; d++) {
                day.set(Calendar.DAY_OF_MONTH, d);
                int cellIndex = leading + d - 1;
                float left = cellIndex % 7 * cell;
                float cellTop = top + (cellIndex / 7 + 1) * cell;
                // Without an end, only the start day counts as in range.
                boolean inRange = dateStart != null && compareDay(day, dateStart) >= 0
                        && (dateEnd == null ? compareDay(day, dateStart) == 0 : compareDay(day, dateEnd) <= 0);
                if (inRange) {
                    paint.setColor(0xff00d6bb);
                    canvas.drawCircle(left + cell / 2f, cellTop + cell / 2f, cell * 0.42f, paint);
                }
                // Text is white on the range circle, grey for future days and dark otherwise.
                paint.setColor(inRange ? 0xffffffff : compareDay(day, today) > 0 ? 0xffcccccc : 0xff333333);
                canvas.drawText(String.valueOf(d), left + cell / 2f, cellTop + baseline, paint);
                // Dots are looked up by day of month in that month's SparseBooleanArray. They turn
                // white inside the range so they show on the circle.
                if (accounts != null && accounts.get(d)) {
                    paint.setColor(inRange ? 0xffffffff : 0xff00d6bb);
                    canvas.drawCircle(left + cell / 2f, cellTop + cell * 0.82f, cell / 20f, paint);
                }
            }
        }
    }

    public interface DateSegmentPickedListener {
        void onDateSegmentPicked(Calendar start, Calendar end);
    }
}
