/*
 * Draws a swipeable month calendar: a header row of weekday labels above a Sunday-first grid of
 * day numbers, with the previous and next months kept ready on either side. Each month is recorded
 * once into a Picture by buildMonthPicture. refreshPictures rebuilds the previous, shown and next
 * months whenever the size, skin, shown month, picked date or a display flag changes. onDraw
 * replays the three Pictures side by side, shifted by dragOffset. ScrollAnimator moves that
 * offset, and settleScroll steps showMonth once the offset reaches a full width. Month changes and
 * picked dates are reported through CalendarListener.
 */
package com.lormevio.accounting.ui;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Picture;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.GestureDetectorCompat;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;

import com.lormevio.accounting.R;
import com.skin.loader.SkinResources;
import com.skin.loader.view.SkinView;

import java.util.Calendar;
import java.util.Date;

import static java.util.Calendar.DAY_OF_MONTH;
import static java.util.Calendar.DAY_OF_WEEK;
import static java.util.Calendar.MONTH;
import static java.util.Calendar.YEAR;

public class CalendarPicker extends View implements SkinView {

    private int dividerColor;                       // 边框颜色
    private int titleTextSize;                      // 标题大小
    private int titleTextColor;                     // 标题文字颜色
    private int dayTextColor;                       // 日期文字颜色
    private int dayTextSize;                        // 日期文字大小
    private int todayTextColor;                     // 选中日期文字颜色
    private int disabledTextColor;                  // 被禁用文字颜色
    /**
     * init substitutes a packaged drawable when the attribute is absent, and applySkin replaces it
     * only with a non-null one, so the drawing code uses it without a null check.
     */
    private Drawable dayPickedDrawable;             // 选中背景
    private int dayPickedInset;                     // 选中背景内嵌（如果设定的选中背景比日期单元大，此变量可以设定选中背景向内收缩）
    /**
     * Optional; drawn behind a picked day that is not today, and only while account dots are
     * shown.
     */
    private Drawable accountDotBackground;
    /**
     * Optional; drawn under dayPickedDrawable when the picked day is today and account dots are
     * shown.
     */
    private Drawable monthAccountDotBackground;
    /**
     * Drawn as a square two thirds of dayTextSize wide at the bottom centre of each day with
     * records, and tinted white when that day is both today and picked.
     */
    private Drawable dayPickedBackground;           // 有账记录的点背景
    /**
     * Shared by the header, day numbers and divider lines, so each use sets its colour and size
     * first.
     */
    private Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private Picture prevMonthPicture;                   // 上个月背景
    private Picture currentMonthPicture;                // 当前显示月背景
    private Picture nextMonthPicture;                   // 下个月背景
    /**
     * One Rect is reused for every cell while recording, so each use sets all four edges before
     * drawing.
     */
    private Rect cellRect = new Rect();                 // 每个日期单元背景

    /**
     * Horizontal scroll in pixels: 0 shows showMonth, -width shows the previous month and +width
     * the next one; settleScroll turns reaching either end into a month step.
     */
    int dragOffset;
    ScrollAnimator scrollAnimator = new ScrollAnimator();   // 滑动到一定距离后的动画

    /**
     * Holds day 1 of the displayed month, because setShowMonth sets day 1; shiftMonth moves it by
     * whole months.
     */
    Calendar showMonth = Calendar.getInstance();
    Calendar userPickedDate = Calendar.getInstance();
    /**
     * Acts as "today" in buildMonthPicture's comparisons; it is taken when the view is constructed
     * and nothing in this class changes it.
     */
    Calendar tempDate = Calendar.getInstance();

    private GestureDetector.OnGestureListener gestureListener = new CalendarGestureListener(this);
    private GestureDetectorCompat gestureDetector;
    final String[] weekdayLabels = new String[]{"日", "一", "二", "三", "四", "五", "六"};
    final int DAYS_PER_WEEK = 7;
    CalendarListener calendarListener;
    /**
     * Only changes the text colour of days after today; a future day is never drawn as picked
     * whatever this flag says.
     */
    boolean disableFutureDays = true;   //是否禁止选择将来的日子
    private boolean showNextMonthDays = true;       // 是否显示下个月日期数字
    private boolean showPrevMonthDays = true;       // 是否显示上个月日期数字
    private boolean showMonthAccountDots = false;   // 是否显示有账日的点
    /**
     * Keys are year*100 + month with month 1 to 12, so March of a year is year*100+3; each inner
     * array maps a day of the month to whether it has records.
     */
    private SparseArray<SparseArray<Boolean>> monthAccountDots = new SparseArray<>();    // 下面SparseArray表示某月的有账日
    private Rect dayPickedRect = new Rect();

    public CalendarPicker(Context context) {
        super(context);
        init(context, null);
    }

    public CalendarPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public CalendarPicker(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    @TargetApi(21)
    public CalendarPicker(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        if (Build.VERSION.SDK_INT >= 14)
            setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        // Centre alignment makes drawText's x the middle of the text, which drawCenteredText
        // relies on when it passes the cell's centerX.
        textPaint.setTextAlign(Paint.Align.CENTER);
        gestureDetector = new GestureDetectorCompat(context, gestureListener);

        // Attributes are read by index within the CalendarPicker styleable, each with a fallback
        // from the app resources or a constant.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CalendarPicker);
        Resources res = context.getResources();
        titleTextColor = a.getColor(1,
                ContextCompat.getColor(context, R.color.skin_color_text_primary));
        titleTextSize = a.getDimensionPixelSize(0,
                res.getDimensionPixelSize(R.dimen.CalendarPickerTitleTextSize));
        dayTextSize = a.getDimensionPixelSize(2,
                res.getDimensionPixelSize(R.dimen.CalendarPickerDayTextSize));
        dayTextColor = a.getColor(3,
                ContextCompat.getColor(context, R.color.skin_color_text_primary));
        dividerColor = a.getColor(4,
                ContextCompat.getColor(context, R.color.skin_color_divider));
        todayTextColor = a.getColor(6, Color.WHITE);
        disabledTextColor = ContextCompat.getColor(context, R.color.skin_color_text_third);
        dayPickedDrawable = a.getDrawable(5);
        dayPickedInset = a.getDimensionPixelSize(7, 0);
        // Only this drawable gets a fallback, because the picked-day drawing uses it
        // unconditionally.
        if (dayPickedDrawable == null)
            dayPickedDrawable = ContextCompat.getDrawable(context, R.drawable.skin_bg_calendar_day_picked);
        accountDotBackground = a.getDrawable(9);
        monthAccountDotBackground = a.getDrawable(8);
        dayPickedBackground = a.getDrawable(10);
        a.recycle();
    }


    @Override
    public void applySkin(SkinResources resources) {
        // A lookup that returns -1 leaves the current colour in place, and a missing drawable
        // leaves the current one.
        int titleTextColor = resources.getColor("skin_color_text_primary");
        int dayTextColor = resources.getColor("skin_color_text_primary");
        int dividerColor = resources.getColor("skin_color_text_second");
        int disableTextColor = resources.getColor("skin_color_text_third");

        if (titleTextColor != -1)
            this.titleTextColor = titleTextColor;
        if (dayTextColor != -1)
            this.dayTextColor = dayTextColor;
        if (dividerColor != -1)
            this.dividerColor = dividerColor;
        if (disableTextColor != -1)
            this.disabledTextColor = disableTextColor;

        Drawable dayPickedBackground = resources.getDrawable("skin_bg_calendar_day_picked");
        if (dayPickedBackground != null)
            this.dayPickedDrawable = dayPickedBackground;
        // The cached Pictures are rebuilt here, so the new colours appear at once.
        refreshPictures();
    }

    /**
     * <p>设置某月某日是否有账户记录</p>
     */
    public void setMonthAccounts(int year, int month, SparseArray<Boolean> days) {
        // The key matches buildMonthPicture's lookup of year*100 + zero-based month + 1; the
        // Pictures are rebuilt only while dots are shown, since otherwise this data is not drawn.
        monthAccountDots.put(year * 100 + month, days);
        if (showMonthAccountDots) {
            refreshPictures();
        }
    }

    /**
     * <p>设置当前显示的月份
     *
     * @param year  年
     * @param month 月（1 ~ 12）
     */
    public void setShowMonth(int year, int month) {
        // Calendar months are zero-based, hence month - 1. Day 1 exists in every month, so the
        // later add(MONTH, ±1) steps never spill into a third month.
        showMonth.set(year, month - 1, 1);
        refreshPictures();
        if (calendarListener != null)
            calendarListener.onMonthShown(year, month);
    }

    public void setUserPickedDate(Date pickDate, boolean autoShowThisMonth) {
        // The picked date only affects drawing through isSameDay in buildMonthPicture, so the
        // Pictures must be rebuilt on either branch.
        userPickedDate.setTime(pickDate);
        if (autoShowThisMonth)
            setShowMonth(userPickedDate.get(Calendar.YEAR), userPickedDate.get(Calendar.MONTH) + 1);
        else
            refreshPictures();
        if (calendarListener != null) {
            calendarListener.onMonthShown(userPickedDate.get(Calendar.YEAR), userPickedDate.get(Calendar.MONTH) + 1);
            calendarListener.onDatePicked(userPickedDate.get(Calendar.YEAR),
                    userPickedDate.get(Calendar.MONTH) + 1, userPickedDate.get(Calendar.DAY_OF_MONTH));
        }
    }

    public void setShowMonthDayAccountDots(boolean showDot) {
        showMonthAccountDots = showDot;
        refreshPictures();

    }

    public void showPrevMonth() {
        scrollAnimator.start(-1);
    }

    public void showNextMonth() {
        scrollAnimator.start(1);
    }

    /**
     * Returns a copy, so a caller cannot move showMonth without the Pictures being rebuilt.
     */
    public Calendar getCurrentShowMonth() {
        Calendar c = Calendar.getInstance();
        c.setTime(showMonth.getTime());
        return c;
    }

    public Calendar getUserPickedDate() {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(userPickedDate.getTime());
        return calendar;
    }

    public void setDisableFutureDays(boolean disable) {
        if (disableFutureDays != disable) {
            disableFutureDays = disable;
            refreshPictures();
        }
    }

    public void setShowNextMonthDays(boolean show) {
        if (showNextMonthDays != show) {
            showNextMonthDays = show;
            refreshPictures();
        }
    }

    public void setShowPrevMonthDays(boolean show) {
        if (showPrevMonthDays != show) {
            showPrevMonthDays = show;
            refreshPictures();
        }
    }

    public void setCalendarListener(CalendarListener listener) {
        calendarListener = listener;
    }

    /**
     * Takes a zero-based month. It returns null while the view has no size, and it lays out a 7 by
     * 7 grid whose row 0 holds the weekday labels.
     */
    private Picture buildMonthPicture(int year, int month) {
        if (getWidth() <= 0 || getHeight() <= 0)
            return null;
        Calendar calendar = Calendar.getInstance();
        calendar.set(year, month, 1);

        Picture picture = new Picture();
        Canvas canvas = picture.beginRecording(getWidth(), getHeight());

        // Integer division: a 700 by 560 view gives 100 by 80 cells, and any remainder pixels stay
        // empty at the right and bottom.
        final int columnWidth = getWidth() / 7;
        final int rowHeight = getHeight() / 7;

        textPaint.setTextSize(titleTextSize);
        textPaint.setColor(titleTextColor);
        for (int i = 0; i < weekdayLabels.length; i++) {
            cellRect.set(i * columnWidth, 0, (i + 1) * columnWidth, rowHeight);
            drawCenteredText(weekdayLabels[i], canvas, cellRect, textPaint);
        }

        textPaint.setTextSize(dayTextSize);

        // The lookup adds 1 to the zero-based month to match setMonthAccounts' keys; dots stays
        // null whenever showDot is false.
        boolean showDot = showMonthAccountDots && monthAccountDots.get(year * 100 + month + 1) != null;
        SparseArray<Boolean> dots = showDot ? monthAccountDots.get(year * 100 + month + 1) : null;
        // DAY_OF_WEEK runs from Sunday = 1, so this counts the cells before day 1 in a
        // Sunday-first row: a month starting on Wednesday (4) has 3.
        int leadingDays = calendar.get(DAY_OF_WEEK) - 1;
        if (leadingDays > 0 && showPrevMonthDays) {
            textPaint.setColor(dividerColor);
            // Steps back to label the leading cells with the previous month's days; the loop then
            // adds them back, so calendar is on day 1 again for the main loop.
            calendar.add(Calendar.DAY_OF_MONTH, -leadingDays);
            for (int i = 0; i < leadingDays; i++) {
                cellRect.set(i * columnWidth, rowHeight, (i + 1) * columnWidth, rowHeight * 2);
                drawCenteredText(String.valueOf(calendar.get(Calendar.DAY_OF_MONTH)), canvas, cellRect, textPaint);
                calendar.add(Calendar.DAY_OF_MONTH, 1);
            }
        }

        int trailingDays = 0;
        boolean isAfterToday, isToday, isPicked;
        // Walks the month day by day until the calendar rolls into the next month; trailingDays
        // ends up as the number of days in the month.
        while (calendar.get(MONTH) == month) {
            trailingDays++;
            isAfterToday = compareDate(calendar, tempDate) > 0;
            isToday = compareDate(calendar, tempDate) == 0;
            isPicked = !isAfterToday && isSameDay(calendar, userPickedDate);
            // The cell index counts from the first grid cell: day 10 with 3 leading days gives
            // index 12, which is row 2 (row 0 is the header) and column 5.
            int index = calendar.get(DAY_OF_MONTH) + leadingDays - 1;
            int row = index / DAYS_PER_WEEK + 1;
            int column = index % DAYS_PER_WEEK;
            cellRect.set(column * columnWidth, rowHeight * row, (column + 1) * columnWidth, (row + 1) * rowHeight);

            if (isPicked) {
                // A square backdrop inset from the cell: a 100 by 80 cell with an inset of 4 gives
                // radius 36, so the square is 72 pixels wide around the cell centre.
                int radius = Math.min(cellRect.width(), cellRect.height()) / 2 - dayPickedInset;
                dayPickedRect.set(cellRect.centerX() - radius, cellRect.centerY() - radius,
                        cellRect.centerX() + radius, cellRect.centerY() + radius);
                // These drawables come only from optional attributes, so a missing one is skipped.
                if (showMonthAccountDots) {
                    // With dots shown, a picked today layers the month dot background under
                    // dayPickedDrawable, while a picked earlier day gets only
                    // accountDotBackground.
                    if (isToday) {
                        if (monthAccountDotBackground != null) {
                            monthAccountDotBackground.setBounds(dayPickedRect);
                            monthAccountDotBackground.draw(canvas);
                        }

                        dayPickedDrawable.setBounds(dayPickedRect);
                        dayPickedDrawable.draw(canvas);
                    } else if (accountDotBackground != null) {
                        accountDotBackground.setBounds(dayPickedRect);
                        accountDotBackground.draw(canvas);
                    }
                } else {
                    dayPickedDrawable.setBounds(dayPickedRect);
                    dayPickedDrawable.draw(canvas);
                }
            }

            // Precedence: picked, then future, then today while dots are shown, then the normal
            // colour.
            int textColor;
            if (isPicked) {
                textColor = todayTextColor;
            } else if (isAfterToday) {
                if (disableFutureDays)
                    textColor = dividerColor;
                else
                    textColor = dayTextColor;
            } else if (showMonthAccountDots && isToday) {
                textColor = disabledTextColor;
            } else {
                textColor = dayTextColor;
            }
            textPaint.setColor(textColor);
            drawCenteredText(String.valueOf(calendar.get(Calendar.DAY_OF_MONTH)), canvas, cellRect, textPaint);

            // Future days never get a dot, and a day missing from the inner array counts as false.
            if (!isAfterToday && showDot && dots.get(calendar.get(Calendar.DAY_OF_MONTH), false)) {
                int size = dayTextSize / 3;
                dayPickedBackground.setBounds(cellRect.centerX() - size, cellRect.bottom - size * 2,
                        cellRect.centerX() + size, cellRect.bottom);

                if (isToday && isPicked) {
                    // SRC_IN recolours the dot white over the picked backdrop; clearing the filter
                    // afterwards keeps the other days' dots in their own colour.
                    dayPickedBackground.setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_IN);
                    dayPickedBackground.draw(canvas);
                    dayPickedBackground.setColorFilter(null);
                } else {
                    dayPickedBackground.draw(canvas);
                }
            }

            // When the loop ends, calendar is on day 1 of the next month, which the trailing loop
            // below labels from.
            calendar.add(DAY_OF_MONTH, 1);
        }

        // Fill the remaining cells with the days of the next month.

        if (showNextMonthDays) {
            textPaint.setColor(dividerColor);
            // Continues the grid index just after the month's last day.
            int i = trailingDays + leadingDays;
            while (i < 7 * 7) {
                int row = i / DAYS_PER_WEEK + 1;
                int column = i % DAYS_PER_WEEK;
                cellRect.set((column - 1) * columnWidth, rowHeight * row, column * columnWidth, (row + 1) * rowHeight);
                cellRect.set(column * columnWidth, rowHeight * row, (column + 1) * columnWidth, (row + 1) * rowHeight);
                drawCenteredText(String.valueOf(calendar.get(DAY_OF_MONTH)), canvas, cellRect, textPaint);
                calendar.add(DAY_OF_MONTH, 1);
                i++;
            }
        }

        // Recording must end before the Picture is replayed in onDraw.
        picture.endRecording();

        return picture;
    }

    private boolean isSameDay(Calendar dateA, Calendar dateB) {
        return dateA.get(YEAR) == dateB.get(YEAR)
                && dateA.get(MONTH) == dateB.get(MONTH)
                && dateA.get(DAY_OF_MONTH) == dateB.get(DAY_OF_MONTH);
    }

    /**
     * -1 -- 如果dateA在dateB之前 <br>
     * 1 -- 如果dateA在dateB之后 <br>
     * 0 -- 如果dateA等于dateB
     */
    final int compareDate(Calendar dateA, Calendar dateB) {
        if (dateA.get(YEAR) > dateB.get(YEAR)) {
            return 1;
        } else if (dateA.get(YEAR) < dateB.get(YEAR)) {
            return -1;
        } else if (dateA.get(MONTH) > dateB.get(MONTH)) {
            return 1;
        } else if (dateA.get(MONTH) < dateB.get(MONTH)) {
            return -1;
        } else if (dateA.get(DAY_OF_MONTH) > dateB.get(DAY_OF_MONTH)) {
            return 1;
        } else if (dateA.get(DAY_OF_MONTH) < dateB.get(DAY_OF_MONTH)) {
            return -1;
        }
        return 0;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        // The first usable build happens here, because buildMonthPicture returns null while the
        // size is zero.
        refreshPictures();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Nothing is drawn until all three Pictures exist, that is, after a non-zero size has been
        // seen.
        if (getWidth() == 0 || getHeight() == 0 ||
                currentMonthPicture == null || prevMonthPicture == null || nextMonthPicture == null)
            return;

        final int dragOffset = this.dragOffset;
        final int monthWidth = getWidth();
        final int monthHeight = getHeight();
        canvas.save();

        // At width 700 and dragOffset 0 the previous month starts at x = -700, the current one at
        // 0 and the next at 700; dragOffset 200 moves everything 200 left and reveals the next
        // month from the right.
        canvas.translate(-dragOffset - monthWidth, 0);

        prevMonthPicture.draw(canvas);
        textPaint.setColor(dividerColor);
        // In the previous month's coordinates x = width is its right edge, so this line is the
        // boundary between two months.
        canvas.drawLine(monthWidth, 0, monthWidth, monthHeight, textPaint);

        canvas.translate(monthWidth, 0);
        currentMonthPicture.draw(canvas);
        textPaint.setColor(dividerColor);
        canvas.drawLine(monthWidth, 0, monthWidth, monthHeight, textPaint);

        canvas.translate(monthWidth, 0);
        nextMonthPicture.draw(canvas);

        canvas.restore();
    }

    /**
     * 滑动达到某个位置后处理
     */
    final void settleScroll() {
        // A full-width offset steps the month; any other offset is only redrawn where it is.
        final int monthWidth = getWidth();
        if (dragOffset <= -monthWidth) {
            shiftMonth(-1);
        } else if (dragOffset >= monthWidth) {
            shiftMonth(1);
        } else {
            invalidate();
        }
    }

    private void shiftMonth(int monthOffset) {
        // The order matters: the month moves and the Pictures are rebuilt before dragOffset
        // returns to 0, so the new current Picture sits where its neighbour was just shown.
        showMonth.add(Calendar.MONTH, monthOffset);
        refreshPictures();
        dragOffset = 0;
        invalidate();
        if (calendarListener != null)
            calendarListener.onMonthShown(showMonth.get(Calendar.YEAR), showMonth.get(Calendar.MONTH) + 1);
    }

    /**
     * 刷新显示月份
     */
    final void refreshPictures() {
        // One copy is stepped from the previous month forward. All three are built before the
        // fields are assigned, and nulls from a zero size are stored too, which keeps onDraw idle
        // until layout.
        Calendar prevMonth = Calendar.getInstance();
        prevMonth.setTime(showMonth.getTime());
        prevMonth.add(Calendar.MONTH, -1);
        Picture prev = buildMonthPicture(prevMonth.get(Calendar.YEAR), prevMonth.get(Calendar.MONTH));
        prevMonth.add(Calendar.MONTH, 1);
        Picture current = buildMonthPicture(prevMonth.get(Calendar.YEAR), prevMonth.get(Calendar.MONTH));
        prevMonth.add(Calendar.MONTH, 1);
        Picture next = buildMonthPicture(prevMonth.get(Calendar.YEAR), prevMonth.get(Calendar.MONTH));
        prevMonthPicture = prev;
        currentMonthPicture = current;
        nextMonthPicture = next;

        invalidate();
    }

    protected void drawCenteredText(String text, Canvas canvas, Rect rect, Paint paint) {
        if (TextUtils.isEmpty(text))
            return;
        Paint.FontMetrics metrics = paint.getFontMetrics();
        // The baseline centres the font's full height: with a 60 pixel cell, metrics.top -20 and
        // bottom 5, the text is 25 high, so the baseline is top + 17.5 + 20 = top + 37.5.
        canvas.drawText(text, rect.centerX(),
                rect.top + ((rect.bottom - rect.top - metrics.bottom + metrics.top) / 2) - metrics.top, paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // On release or cancel, finishDrag decides where to settle; the event still goes on to the
        // gesture detector, whose result is returned.
        if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
            finishDrag();
        }
        return gestureDetector.onTouchEvent(event);
    }

    private void finishDrag() {
        if (dragOffset != 0) {
            // Beyond half a width the drag completes: at width 700, an offset of -400 animates to
            // -700, while -300 animates back to 0.
            int halfWidth = getWidth() / 2;
            int direction = 0;
            if (dragOffset < -halfWidth) {
                direction = -1;
            } else if (dragOffset > halfWidth) {
                direction = 1;
            }
            scrollAnimator.start(direction);
        }
    }

    public interface CalendarListener {
        void onMonthShown(int year, int month);

        void onDatePicked(int year, int month, int day);
    }

    /**
     * Holds the state for animating dragOffset from startOffset to endOffset over duration,
     * starting at startTime; the work is posted to the view as runnable, and stop removes it.
     */
    class ScrollAnimator {

        static final int DURATION_MS = 200;

        int startOffset;
        int direction;
        int endOffset;
        int duration;
        long startTime;
        Interpolator interpolator = new DecelerateInterpolator();
        boolean running = false;

        final CalendarPicker picker = CalendarPicker.this;
        Runnable runnable = new CalendarScrollRunnable(this);

        /**
         * Direction -1, 0 or 1 chooses the target -width, 0 or +width.
         */
        void start(int direction) {
            int endOffset;
            if (direction < 0) {
                endOffset = -getWidth();
            } else if (direction == 0) {
                endOffset = 0;
            } else {
                endOffset = +getWidth();
            }
            // Already at the target, so no animation is started; this also avoids a zero duration.
            if (dragOffset == endOffset)
                return;

            this.direction = direction;
            startOffset = dragOffset;
            this.endOffset = endOffset;
            // The time scales with the remaining distance: from 400 to 700 at width 700 gives 200
            // * 300 / 700 = 85 ms after integer division.
            duration = DURATION_MS * Math.abs(startOffset - endOffset) / getWidth();
            running = true;
            startTime = System.currentTimeMillis();
            post(runnable);
        }


        void stop() {
            running = false;
            removeCallbacks(runnable);
        }

        boolean isRunning() {
            return running;
        }
    }
}
