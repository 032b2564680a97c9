/*
 * Implements a vertical picker wheel as one scroll offset in pixels, where offset 0 puts row 0 in
 * the centre slot. The gesture detector turns drags into offset changes and flings into Scroller
 * runs, and computeScroll applies each Scroller step. When motion stops, settle snaps to the
 * nearest row, updates currentPos and notifies the listener. Row height is the view height divided
 * by five, so offsets only mean something after layout, and onSizeChanged rebuilds the offset from
 * currentPos.
 */
package com.lormevio.accounting.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Scroller;

import java.util.ArrayList;
import java.util.List;

/**
 * Vertical picker wheel: five rows, the middle one selected. Dragging or flinging scrolls it, it
 * settles on a row, and the listener hears of each new selection.
 */
public class WheelView extends View {
    private static final int VISIBLE_ROWS = 5;
    private final List<String> data = new ArrayList<>();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Scroller scroller;
    private final GestureDetector gestureDetector;
    /**
     * Pixels scrolled from row 0, always kept between 0 and maxOffset by clamp.
     */
    private int scrollOffset;
    /**
     * The selected row index. During an animated setCurrentPos it keeps the old value until settle
     * runs.
     */
    private int currentPos;
    private OnDateSelectListener listener;

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        scroller = new Scroller(context);
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // Touching down stops a fling or snap that is in progress, so the finger takes
                // over at once.
                scroller.forceFinished(true);
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // distanceY is positive when the finger moves up, which raises the offset and
                // brings later rows into the centre.
                scrollOffset = clamp(scrollOffset + (int) distanceY);
                invalidate();
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                // The velocity is negated to match the offset direction, and the fling is bounded
                // to the valid offset range.
                scroller.fling(0, scrollOffset, 0, (int) -velocityY, 0, 0, 0, maxOffset());
                invalidate();
                return true;
            }
        });
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(18 * getResources().getDisplayMetrics().scaledDensity);
        // A wheel whose rows no caller sets (the am/pm wheel) takes them from android:entries.
        android.content.res.TypedArray a = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.entries});
        CharSequence[] entries = a.getTextArray(0);
        a.recycle();
        if (entries != null) {
            for (CharSequence entry : entries)
                data.add(entry.toString());
        }
    }

    public void setData(List<String> items) {
        data.clear();
        data.addAll(items);
        // Keeps the selection inside the new list. An empty list gives position 0.
        setCurrentPos(Math.min(currentPos, Math.max(0, data.size() - 1)), false);
    }

    public void setItems(ArrayList<String> items) {
        setData(items);
    }

    public List<String> getWhellData() {
        return data;
    }

    public int getCurrentPos() {
        return currentPos;
    }

    public String getCurrentText() {
        // Returns "" for an empty list instead of indexing.
        return data.isEmpty() ? "" : data.get(currentPos);
    }

    public void setCurrentPos(int pos) {
        setCurrentPos(pos, false);
    }

    public void setCurrentPos(int pos, boolean animate) {
        scroller.forceFinished(true);
        // Before layout rowHeight is 0, so target is 0, but onSizeChanged later restores the
        // offset from currentPos.
        int target = clamp(pos * rowHeight());
        if (animate && rowHeight() > 0) {
            // The animated path leaves currentPos alone. settle sets it when the scroll ends and
            // notifies the listener, whereas the direct path below sets it without notifying.
            scroller.startScroll(0, scrollOffset, 0, target - scrollOffset);
        } else {
            scrollOffset = target;
            currentPos = Math.max(0, Math.min(pos, data.size() - 1));
        }
        invalidate();
    }

    public void setOnDateSelectListener(OnDateSelectListener listener) {
        this.listener = listener;
    }

    private int rowHeight() {
        return getHeight() / VISIBLE_ROWS;
    }

    private int maxOffset() {
        // For example, 10 rows of 40 px allow offsets up to 360.
        return Math.max(0, (data.size() - 1) * rowHeight());
    }

    private int clamp(int offset) {
        return Math.max(0, Math.min(offset, maxOffset()));
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        scrollOffset = clamp(currentPos * rowHeight());
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean handled = gestureDetector.onTouchEvent(event);
        int action = event.getAction();
        // A release after a plain drag snaps at once. After a fling the scroller is still running,
        // so computeScroll settles when it stops.
        if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) && scroller.isFinished()) {
            settle();
        }
        return handled;
    }

    @Override
    public void computeScroll() {
        if (scroller.computeScrollOffset()) {
            // Clamped again, because a snap scroll can start from an offset that a later data
            // change has made too large.
            scrollOffset = clamp(scroller.getCurrY());
            if (scroller.isFinished()) {
                // After a snap animation ends, settle runs again, but the offset is already on a
                // row and the position is unchanged, so nothing repeats.
                settle();
            }
            postInvalidateOnAnimation();
        }
    }

    private void settle() {
        int rowHeight = rowHeight();
        if (rowHeight <= 0 || data.isEmpty())
            return;
        // Rounds to the nearest row. For example, with 40 px rows, offset 95 gives 2.375, so row 2
        // and target 80, reached in a 150 ms scroll.
        int pos = Math.round(scrollOffset / (float) rowHeight);
        int target = pos * rowHeight;
        if (target != scrollOffset) {
            scroller.startScroll(0, scrollOffset, 0, target - scrollOffset, 150);
            invalidate();
        }
        // currentPos changes and the listener fires as the snap starts, not when it finishes. Both
        // callbacks are always called together.
        if (pos != currentPos) {
            currentPos = pos;
            if (listener != null) {
                listener.onDateSelect();
                listener.onSelect();
            }
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int rowHeight = rowHeight();
        if (rowHeight <= 0)
            return;
        float centerY = getHeight() / 2f;
        paint.setColor(Color.LTGRAY);
        canvas.drawLine(0, centerY - rowHeight / 2f, getWidth(), centerY - rowHeight / 2f, paint);
        canvas.drawLine(0, centerY + rowHeight / 2f, getWidth(), centerY + rowHeight / 2f, paint);
        Paint.FontMetrics metrics = paint.getFontMetrics();
        // Offsets the baseline so the text sits vertically centred on each row's y.
        float baseline = -(metrics.ascent + metrics.descent) / 2;
        for (int i = 0; i < data.size(); i++) {
            // Row i is centred at this y, so offset 0 puts row 0 on the centre line.
            float y = centerY + i * rowHeight - scrollOffset;
            // Rows more than one row beyond either edge are skipped.
            if (y < -rowHeight || y > getHeight() + rowHeight)
                continue;
            float distance = Math.min(1f, Math.abs(y - centerY) / (rowHeight * 2.5f));
            // Opacity fades from 255 in the centre slot to about 76 at two and a half rows away
            // and beyond.
            paint.setColor(Color.argb((int) (255 * (1 - distance * 0.7f)), 0x33, 0x33, 0x33));
            canvas.drawText(data.get(i), getWidth() / 2f, y + baseline, paint);
        }
    }

    public interface OnDateSelectListener {
        /**
         * Both methods default to doing nothing, so a listener implements only the one it needs.
         */
        default void onDateSelect() {
        }

        default void onSelect() {
        }
    }
}
