/*
 * A horizontal ruler-style picker that lists each month from a minimum date up to the current
 * month, adds year markers and a final total entry, and reports the item that settles in the
 * centre slot. Five slots fit across the view. scrollOffset is the one position value read by
 * drawing, tapping and selection: it is zero or negative, and one itemWidth equals one item. Drags
 * change scrollOffset directly, while flings and taps hand the move to the scroller. computeScroll
 * copies the scroller into scrollOffset on each frame and, once the scroller stops, snaps to a
 * whole item. Only a settled, item-aligned position updates selectedIndex and calls the listener,
 * and only when the index changes.
 */
package com.lormevio.accounting.ui;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Region;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewParent;

import com.lormevio.accounting.R;
import com.skin.loader.SkinResources;
import com.skin.loader.listener.SkinApplicable;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

/**
 * 日期选择器, 有年份和合计
 */

public class FormMonthPickerView extends View implements GestureDetector.OnGestureListener, SkinApplicable {

    /**
     * Number of slots across the width. onSizeChanged divides the width by it, so a 1080 px view
     * gives an itemWidth of 216.
     */
    private static final int VISIBLE_COUNT = 5;

    /**
     * Duration in milliseconds of the snap animation that snapToNearest starts.
     */
    private static final int SCROLL_DURATION = 300;

    private int focusColor;

    private int textColor;

    private int dividerColor;

    /**
     * Height of the text band above each tick. init sets it to twice the font's line height, which
     * leaves space above and below the label.
     */
    private int textHeight;

    private float textSize;

    /**
     * Tick length for month items. Year and total items draw a tick twice as long.
     */
    private int tickHeight;

    private int lineWidth;

    /**
     * Width of one slot. It is zero until the first layout, and getCurrentDate and updateSelection
     * do nothing while it is zero.
     */
    private int itemWidth;

    /**
     * Earliest year and 0-based Calendar month kept in dates, as clamped by setMinDate.
     */
    private int minYear;

    private int minMonth;

    private OnDateSelectListener listener;

    //<editor-fold desc="Scrolls">
    //滚动偏移量
    private int scrollOffset;

    /**
     * Index last reported to the listener. It is reset to -1 when the list is rebuilt, so the next
     * settled position always notifies.
     */
    private int selectedIndex = -1;

    private android.support.v4.widget.ScrollerCompat scroller;

    private android.support.v4.view.GestureDetectorCompat gestureDetector;

    //</editor-fold>

    List<MonthItem> dates;

    /**
     * Set from onDown until the finger lifts or the gesture is cancelled. Snapping waits while it
     * is true.
     */
    private boolean touching = false;

    /**
     * Scratch rectangle reused for every text box that onDraw draws.
     */
    private Rect textRect;

    private Paint painter;

    /**
     * Each constructor creates the list, paint and rectangle before init, because init and
     * setMinDate use them at once.
     */
    public FormMonthPickerView(Context context) {
        super(context);
        this.dates = new ArrayList<>();
        this.painter = new Paint(Paint.ANTI_ALIAS_FLAG);
        this.textRect = new Rect();
        init(context, null);
    }

    public FormMonthPickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.dates = new ArrayList<>();
        this.painter = new Paint(Paint.ANTI_ALIAS_FLAG);
        this.textRect = new Rect();
        init(context, attrs);

    }

    public FormMonthPickerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.dates = new ArrayList<>();
        this.painter = new Paint(Paint.ANTI_ALIAS_FLAG);
        this.textRect = new Rect();
        init(context, attrs);

    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public FormMonthPickerView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        this.dates = new ArrayList<>();
        this.painter = new Paint(Paint.ANTI_ALIAS_FLAG);
        this.textRect = new Rect();
        init(context, attrs);

    }

    private void init(Context context, AttributeSet attrs) {

        // Attributes are read by position (0 text, 1 focus, 2 divider), so these indices must
        // follow the declaration order of the FormMonthPickerView styleable. Missing attributes
        // fall back to the skin colour resources.
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.FormMonthPickerView);

        this.focusColor = array.getColor(1,
                android.support.v4.content.ContextCompat.getColor(context, R.color.skin_color_text_third)
        );

        this.textColor = array.getColor(0,
                android.support.v4.content.ContextCompat.getColor(context, R.color.skin_color_text_primary)
        );

        this.dividerColor = array.getColor(2,
                android.support.v4.content.ContextCompat.getColor(context, R.color.skin_color_text_second)
        );

        array.recycle();

        // Sizes are in dp scaled by the screen density: 10 dp text, 9 dp ticks and 1 dp lines.
        float density = context.getResources().getDisplayMetrics().density;
        this.textSize = 10 * density;
        this.tickHeight = (int) (9 * density);
        this.lineWidth = (int) (1 * density);

        painter.setTextSize(textSize);

        Paint.FontMetrics metrics = painter.getFontMetrics();
        this.textHeight = 2 * (int) (metrics.bottom - metrics.top);

        painter.setTextAlign(Paint.Align.CENTER);

        this.gestureDetector = new android.support.v4.view.GestureDetectorCompat(context, this);
        this.scroller = android.support.v4.widget.ScrollerCompat.create(context);

        // Builds the default item list, which starts at December 2015.
        setMinDate(2015, Calendar.DECEMBER);

    }

    @Override
    public void applySkin(SkinResources skin) {

        // A result of -1 is treated as no value and keeps the current colour. Each colour that is
        // found triggers a redraw.
        int textColor = skin.getColor("skin_color_form_month_pick_view_text_nor");
        int focusColor = skin.getColor("skin_color_form_month_pick_view_text_sel");
        int dividerColor = skin.getColor("skin_color_form_month_pick_view_divider");

        if (textColor != -1) {
            this.textColor = textColor;
            invalidate();
        }

        if (focusColor != -1) {
            this.focusColor = focusColor;
            invalidate();
        }

        if (dividerColor != -1) {
            this.dividerColor = dividerColor;
            invalidate();
        }

    }

    /**
     * 设置文字颜色
     *
     * @param textColor
     */
    public void setTextColor(int textColor) {
        // None of the three colour setters invalidates, so a new colour shows on the next redraw.
        this.textColor = textColor;
    }

    /**
     * 设置焦点颜色
     *
     * @param focusColor
     */
    public void setFocusColor(int focusColor) {
        this.focusColor = focusColor;
    }

    /**
     * 设置刻度尺颜色
     *
     * @param dividerColor
     */
    public void setDividerColor(int dividerColor) {
        this.dividerColor = dividerColor;
    }

    /**
     * 设置最小日期
     *
     * @param year
     * @param month
     */
    public void setMinDate(int year, int month) {

        // The minimum is clamped so it is never later than now. A past year keeps the given month.
        // A year that is not before the current one uses the earlier of the given and current
        // month, and a later year becomes the current year. For example, when the current month is
        // March, a later year with JUNE yields the current year and MARCH.
        Calendar calendar = Calendar.getInstance();
        int currentYear = calendar.get(Calendar.YEAR);
        int currentMonth = calendar.get(Calendar.MONTH);

        int minMonth = Math.min(
                month,
                currentYear > year ? Calendar.DECEMBER : currentMonth
        );

        this.minMonth = Math.max(0, minMonth);
        this.minYear = Math.min(year, currentYear);

        initDates();

    }

    /**
     * Walks a Calendar back one month at a time from the current month. It first adds the total
     * item and a current-year label, then each month, with a year label after every January, and
     * stops at the minimum. Reversing the list puts the oldest month first and the total last. For
     * example, current month March and minimum December of last year Y-1 give 12月, (Y-1)年, 1月, 2月,
     * 3月, Y, 合计.
     */
    private void initDates() {
        dates.clear();

        Calendar calendar = Calendar.getInstance();
        dates.add(new MonthItem("合计", -1, -1));
        dates.add(new MonthItem(String.valueOf(calendar.get(Calendar.YEAR)), -1, calendar.get(Calendar.YEAR)));
        do {

            int year = calendar.get(Calendar.YEAR);
            int month = calendar.get(Calendar.MONTH);

            dates.add(new MonthItem((month + 1) + "月", month, year));

            // The check runs after the month is added, so the minimum month itself is included. If
            // the current month is already at or before the minimum, only that one month is
            // listed.
            if (year < minYear || (year == minYear && month <= minMonth)) {
                break;
            }

            //插入年份
            if (month == Calendar.JANUARY) {
                dates.add(new MonthItem((year - 1) + "年", -1, year - 1));
            }

            //月份减一
            calendar.add(Calendar.MONTH, -1);

        } while (true);

        Collections.reverse(dates);

        //初始化下标
        selectedIndex = -1;

        postSelectionUpdate();

    }

    /**
     * 重新更新选择
     */
    public void postSelectionUpdate() {
        // isInEditMode is true in the layout preview, where nothing is posted. Otherwise
        // ScrollToLatestRunnable runs later on the UI thread, after the current call has returned.
        if (!isInEditMode()) {
            post(new ScrollToLatestRunnable(this));
        }

    }

    /**
     * 获取当前日期
     *
     * @return
     */
    @android.support.annotation.Nullable
    public MonthItem getCurrentDate() {

        MonthItem item = null;

        // Returns null before the first layout. Otherwise it returns the item at -scrollOffset /
        // itemWidth, clamped to the list, even mid-scroll: itemWidth 200 and scrollOffset -450
        // give index 2.
        if (itemWidth > 0) {
            int firstVisibleIdx = Math.max(0, Math.min(-scrollOffset / itemWidth, dates.size() - 1));
            if (firstVisibleIdx >= 0 && firstVisibleIdx < dates.size()) {
                item = dates.get(firstVisibleIdx);
            }
        }

        return item;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // Recomputed on each resize. Drawing, tapping and snapping all divide by it.
        itemWidth = w / VISIBLE_COUNT;
        super.onSizeChanged(w, h, oldw, oldh);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Nothing is drawn until initDates has filled the list.
        if (this.dates.size() == 0) {
            return;
        }

        int width = getWidth();
        int height = getHeight();
        // Left edge of the centre slot. With width 1080 and itemWidth 216 it is 432.
        int halfOffset = (width - itemWidth) >> 1;


        int scrollOffset = -this.scrollOffset;
        int firstVisibleIdx = Math.max(0, Math.min(scrollOffset / itemWidth, this.dates.size() - 1));
        // Pixels the current item has scrolled past the slot. The item at firstVisibleIdx is drawn
        // shifted left by this amount inside the centre slot.
        int offset = scrollOffset % itemWidth;

        int y = getHeight() - 1;
        painter.setColor(dividerColor);
        painter.setStyle(Paint.Style.STROKE);
        painter.setStrokeWidth(1);
        canvas.drawLine(0, y, getWidth(), y, painter);

        //绘制中央, 需要绘制两个
        painter.setTextSize(textSize);
        painter.setColor(focusColor);
        painter.setStyle(Paint.Style.FILL);

        // First pass: clipped to the centre slot, it draws the selected item in focusColor and, in
        // normal colours, the neighbour sliding into the slot.
        canvas.save();
        canvas.clipRect(halfOffset, 0, halfOffset + itemWidth, height);

        MonthItem centerItem = this.dates.get(firstVisibleIdx);
        int centerX = halfOffset - offset + itemWidth / 2;
        // Items with month -1 (year labels and the total) get a tick of double length.
        int tickHeight = centerItem.month == -1 ? this.tickHeight << 1 : this.tickHeight;
        painter.setStyle(Paint.Style.STROKE);
        painter.setStrokeWidth(this.lineWidth);
        canvas.drawLine(centerX, height, centerX, height - tickHeight, painter);
        // The rectangle's top is below its bottom. drawMonthText centres on the midpoint, so the
        // label is centred textHeight / 2 above the end of the tick.
        textRect.set(
                halfOffset - offset, height - tickHeight,
                halfOffset - offset + itemWidth, height - tickHeight - textHeight
        );
        painter.setStyle(Paint.Style.FILL);
        drawMonthText(centerItem.text, canvas, textRect, painter);

        // offset is negative only when scrollOffset is above zero. The previous item then peeks in
        // from the left.
        if (offset < 0 && firstVisibleIdx > 0) {
            MonthItem item = this.dates.get(firstVisibleIdx - 1);
            centerX = textRect.left - itemWidth / 2;
            tickHeight = item.month == -1 ? this.tickHeight << 1 : this.tickHeight;
            painter.setColor(dividerColor);
            painter.setStyle(Paint.Style.STROKE);
            canvas.drawLine(centerX, height, centerX, height - tickHeight, painter);
            painter.setColor(textColor);
            textRect.set(
                    textRect.left - itemWidth, height - tickHeight,
                    textRect.left, height - tickHeight - textHeight
            );
            painter.setStyle(Paint.Style.FILL);
            drawMonthText(item.text, canvas, textRect, painter);


        } else if (offset > 0 && firstVisibleIdx < this.dates.size() - 1) {
            // With a positive offset, the next item is drawn just to the right of the centre item.
            MonthItem item = this.dates.get(firstVisibleIdx + 1);
            centerX = textRect.right + itemWidth / 2;
            tickHeight = item.month == -1 ? this.tickHeight << 1 : this.tickHeight;
            painter.setColor(dividerColor);
            painter.setStyle(Paint.Style.STROKE);
            canvas.drawLine(centerX, height, centerX, height - tickHeight, painter);
            textRect.set(
                    textRect.right, height - tickHeight,
                    textRect.right + itemWidth, height - tickHeight - textHeight
            );
            painter.setColor(textColor);
            painter.setStyle(Paint.Style.FILL);
            drawMonthText(item.text, canvas, textRect, painter);
        }

        canvas.restore();
        // Second pass draws the items on both sides, starting with a clip to the area left of the
        // centre slot.
        canvas.save();
        canvas.clipRect(0, 0, halfOffset, height);

        // Number of items needed on each side. For width 1080 and itemWidth 216 this is 864 / 432
        // + 1 = 3, so indices firstVisibleIdx - 3 to firstVisibleIdx + 3 are visited.
        int sideItemCount = (width - itemWidth) / (itemWidth * 2) + 1;
        // Left edge of the leftmost visited item, -216 - offset in that example. Each later
        // listOffset moves one slot to the right.
        int sideItemLeft = halfOffset - itemWidth * sideItemCount - offset;

        boolean clipped = false;
        painter.setTextSize(textSize);
        for (int index = firstVisibleIdx - sideItemCount, listOffset = 0;
             index < firstVisibleIdx + sideItemCount + 1;
             index++, listOffset++) {
            // Indices beyond either end of the list are skipped but still advance listOffset, so
            // the positions stay aligned.
            if (index < 0 || index >= this.dates.size()) {
                continue;
            }

            int curLeft = sideItemLeft + listOffset * itemWidth;

            MonthItem item = this.dates.get(index);

            centerX = curLeft + itemWidth / 2;
            tickHeight = item.month == -1 ? this.tickHeight << 1 : this.tickHeight;
            painter.setColor(dividerColor);
            painter.setStyle(Paint.Style.STROKE);
            canvas.drawLine(centerX, height, centerX, height - tickHeight, painter);
            textRect.set(
                    curLeft, height - tickHeight,
                    curLeft + itemWidth, height - tickHeight - textHeight
            );
            painter.setColor(textColor);
            painter.setStyle(Paint.Style.FILL);
            drawMonthText(item.text, canvas, textRect, painter);


            // Once an item reaches the centre slot, the clip is replaced, not intersected, by the
            // area right of the slot. Later items then draw only on the right side, and the centre
            // keeps what the first pass drew.
            if (!clipped && curLeft + itemWidth > halfOffset) {
                canvas.clipRect((float) (halfOffset + itemWidth), 0, width, height, Region.Op.REPLACE);
                clipped = true;
            }

        }

        canvas.restore();

    }

    public OnDateSelectListener getListener() {
        return listener;
    }

    public void setListener(OnDateSelectListener listener) {
        this.listener = listener;
    }

    /**
     * Stops any running animation, then targets -position * itemWidth, with position clamped to
     * the list. A smooth move lets computeScroll carry it and select when it ends. An instant move
     * sets scrollOffset and updates the selection at once.
     */
    void scrollToPosition(int position, boolean smooth) {

        if (!scroller.isFinished()) {
            scroller.abortAnimation();
        }

        int dst = -Math.max(0, Math.min(position, this.dates.size() - 1)) * itemWidth;

        if (smooth) {
            scroller.startScroll(this.scrollOffset, 0, dst - this.scrollOffset, 0);
        } else {
            this.scrollOffset = dst;
            updateSelection();
        }

        postInvalidate();
    }

    protected void drawMonthText(String text, Canvas canvas, Rect bound, Paint paint) {

        // The baseline is placed so the full font height is centred between bound.top and
        // bound.bottom: top + (bound height - font height) / 2 - metrics.top. Because it relies
        // only on the midpoint, either edge order works.
        if (!TextUtils.isEmpty(text)) {

            Paint.FontMetrics metrics = paint.getFontMetrics();

            float baseLine = bound.top +
                    (bound.bottom - bound.top - metrics.bottom + metrics.top) / 2 -
                    metrics.top;

            canvas.drawText(text, bound.centerX(), baseLine, paint);
        }

    }

    /**
     * Runs only when no finger is down and the scroller is idle, and rounds the position to the
     * nearest item. With itemWidth 200, scrollOffset -530 leaves toSnap 130, which is more than
     * half, so it scrolls by -70 to -600 (index 3). scrollOffset -460 leaves 60 and scrolls by +60
     * to -400 (index 2). An aligned position updates the selection instead.
     */
    private void snapToNearest() {
        if (!touching && scroller.isFinished()) {
            int offset = -this.scrollOffset;
            int delta = offset % (itemWidth * dates.size());
            int toSnap = delta % itemWidth;
            if (toSnap == 0) {
                updateSelection();
            } else {

                int halfOffset = this.itemWidth / 2;
                int fireOffset = toSnap;
                if (toSnap > halfOffset) {
                    fireOffset = fireOffset + -this.itemWidth;
                } else if (toSnap < -halfOffset) {
                    // Negative positions leave a negative remainder, which is rounded the other
                    // way.
                    fireOffset = fireOffset + this.itemWidth;
                }


                // When this snap finishes, computeScroll calls back here, finds toSnap 0 and
                // updates the selection.
                scroller.startScroll(scrollOffset, 0, fireOffset, 0, SCROLL_DURATION);
                this.invalidate();

            }
        }
    }

    @Override
    public void computeScroll() {
        // While the scroller runs, its position is copied into scrollOffset and another frame is
        // requested. Once it stops, the position is snapped.
        if (scroller.computeScrollOffset()) {
            this.scrollOffset = scroller.getCurrX();
            invalidate();
        } else {
            snapToNearest();
        }
        super.computeScroll();
    }

    //更新选择项
    void updateSelection() {

        // Skipped during an animation and before layout. The callback from the final snap reports
        // the result.
        if (!scroller.isFinished() || itemWidth <= 0) {
            return;
        }

        // Index under the centre slot, clamped to the list.
        int lastAddedItem = Math.max(0, Math.min(-this.scrollOffset / itemWidth, dates.size() - 1));
        if (selectedIndex != lastAddedItem) {
            this.selectedIndex = lastAddedItem;
            notifyListener();
        }

    }

    private void notifyListener() {
        if (listener != null) {
            // The total item reports year -1 and month -1. Year items report their year with month
            // -1. Months report the 0-based Calendar month.
            MonthItem item = dates.get(selectedIndex);
            listener.onDateSelected(item.year, item.month);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Release is handled before the detector sees the event. A fling or tap detected from the
        // same event then restarts the scroller.
        if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
            onTouchRelease();
        }

        return gestureDetector.onTouchEvent(event);
    }

    public void onTouchRelease() {
        touching = false;
        // If a fling is still running, the snap happens when computeScroll sees it stop.
        if (scroller.isFinished()) { // 手指离开时候才触发
            snapToNearest();
        }
    }

    @Override
    public boolean onDown(MotionEvent e) {
        // Stops any fling so the finger takes over, and keeps the parent from intercepting the
        // drag. Returning true lets the detector receive the rest of the gesture.
        touching = true;
        scroller.abortAnimation();
        ViewParent parent = getParent();
        parent.requestDisallowInterceptTouchEvent(true);
        return true;
    }

    @Override
    public void onShowPress(MotionEvent e) {

    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {

        float x = e.getX();

        // Here this is the right edge of the centre slot, not the left edge used in onDraw.
        int halfOffset = (getWidth() >> 1) + (itemWidth >> 1);
        int scrollOffset = -this.scrollOffset;
        int firstVisibleIdx = Math.max(0, Math.min(scrollOffset / itemWidth, this.dates.size() - 1));
        int offset = scrollOffset % itemWidth;

        // Counts slots between the tap and the centre. With width 1000, itemWidth 200 and offset 0
        // the edge is 600, so x 650 gives ceil(0.25) = 1, x 500 gives ceil(-0.5) = 0 and x 350
        // gives ceil(-1.25) = -1.
        int clickIdx = (int) Math.ceil((x - halfOffset - offset) / itemWidth);

        int selectItem = firstVisibleIdx + clickIdx;

        // The clamped target is animated, and the selection follows when it settles.
        scrollToPosition(Math.max(0, Math.min(dates.size() - 1, selectItem)), true);

        return true;
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {

        int old = this.scrollOffset;
        // A leftward drag (positive distanceX) makes scrollOffset more negative and moves to later
        // items. The result is clamped between -(size - 1) * itemWidth and 0.
        this.scrollOffset -= (int) distanceX;
        this.scrollOffset = -Math.max(0, Math.min(itemWidth * (dates.size() - 1), -this.scrollOffset));
        postInvalidate();

        if (old == this.scrollOffset) {
            // At either end the drag cannot move, so the parent may take over the gesture.
            getParent().requestDisallowInterceptTouchEvent(false);
        }

        return old != this.scrollOffset;

    }

    @Override
    public void onLongPress(MotionEvent e) {

    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        // Fling limits match the drag range, so a fling stops at the first or last item, and
        // computeScroll then snaps.
        int minX = -itemWidth * (this.dates.size() - 1);
        int maxX = 0;
        scroller.fling(scrollOffset, 0, (int) velocityX, 0, minX, maxX, 0, 0);
        postInvalidate();
        return true;
    }

    /**
     * One ruler entry: its label, the 0-based Calendar month or -1 for year and total entries, and
     * the year or -1 for the total.
     */
    public static class MonthItem {

        public final String text;

        public final int month;

        public final int year;

        public MonthItem(String text, int month, int year) {
            this.text = text;
            this.month = month;
            this.year = year;
        }

        @Override
        public String toString() {
            return "MDate{" +
                    "y=" + year +
                    ", m=" + month +
                    ", t='" + text + '\'' +
                    '}';
        }

    }

    /**
     * Receives the year and month of each newly settled item, with -1 for any field the entry
     * lacks.
     */
    public interface OnDateSelectListener {

        void onDateSelected(int year, int month);

    }

}
