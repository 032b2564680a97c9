/*
 * onTouchEvent collects the points the finger passes over into picked, each point once. Release or
 * cancel runs finishPattern, which builds the digit string, asks the callback, and sets wrong and
 * locked. While locked, touches are swallowed until clearRunnable, posted 600 ms later, empties
 * the pattern and unlocks the pad. onDraw reads picked, wrong, locked and the last touch point to
 * paint rings, dots and the trailing line.
 */
package com.lormevio.accounting.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Gesture lock pad: nine points in a 3 x 3 grid, numbered 0..8 row by row. A drawn pattern is the
 * string of the points touched in order; on release it goes to the callback with its point count,
 * and the pad shows it as right or wrong for a moment before clearing.
 */
public class LockPwdView extends View {
    /**
     * How long the result stays on screen before clearRunnable resets the pad.
     */
    private static final long RESULT_SHOW_MS = 600;
    private static final int COLOR_NORMAL = 0xffcccccc;
    private static final int COLOR_PICKED = 0xff00d6bb;
    private static final int COLOR_WRONG = 0xfff56262;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();
    private final List<Integer> picked = new ArrayList<>();
    private PasswordCallback callback;
    /**
     * When false, the pattern stays hidden while drawing and shows after release only if it was
     * wrong.
     */
    private boolean showPath = true;
    private boolean wrong;
    private boolean locked;
    private float touchX;
    private float touchY;

    private final Runnable clearRunnable = new Runnable() {
        @Override
        public void run() {
            picked.clear();
            wrong = false;
            locked = false;
            invalidate();
        }
    };

    public LockPwdView(Context context) {
        super(context);
    }

    public LockPwdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setIsShowPath(boolean showPath) {
        this.showPath = showPath;
        invalidate();
    }

    public void setPwdCallback(PasswordCallback callback) {
        this.callback = callback;
    }

    private float cellSize() {
        // The grid is a square of three cells per side, fitted to the shorter view edge and
        // centred along the longer one.
        return Math.min(getWidth(), getHeight()) / 3f;
    }

    private float centerX(int point) {
        // Example: a 300 x 400 view gives 100 px cells, offset 0 horizontally and 50 vertically.
        // Point 5 (row 1, column 2) is then centred at (250, 200).
        return (getWidth() - cellSize() * 3) / 2 + cellSize() * (point % 3 + 0.5f);
    }

    private float centerY(int point) {
        return (getHeight() - cellSize() * 3) / 2 + cellSize() * (point / 3 + 0.5f);
    }

    private int hitPoint(float x, float y) {
        // The hit radius equals the drawn ring radius, a third of a cell. Points are checked in
        // order and the first hit wins.
        float radius = cellSize() / 3;
        for (int i = 0; i < 9; i++) {
            float dx = x - centerX(i);
            float dy = y - centerY(i);
            if (dx * dx + dy * dy <= radius * radius)
                return i;
        }
        return -1;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // While a result is on screen the whole gesture is swallowed, so a new pattern cannot
        // start before the reset.
        if (locked)
            return true;
        touchX = event.getX();
        touchY = event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                picked.clear();
                // DOWN starts a fresh pattern and falls through, so the first point touched counts
                // too.
                wrong = false;
                // fall through
            case MotionEvent.ACTION_MOVE:
                int point = hitPoint(touchX, touchY);
                // Points are taken only where a touch event lands on them. A point the finger
                // jumps over between two events is not filled in.
                if (point >= 0 && !picked.contains(point))
                    picked.add(point);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                finishPattern();
                break;
        }
        invalidate();
        return true;
    }

    private void finishPattern() {
        // A tap that hit no point gives no callback and does not lock the pad.
        if (picked.isEmpty())
            return;
        StringBuilder pattern = new StringBuilder();
        for (int point : picked) {
            pattern.append(point);
        }
        // With no callback set, the pattern counts as wrong. The point count is passed as type.
        boolean success = callback != null
                && callback.verify(picked.size(), pattern.toString(), pattern.toString());
        wrong = !success;
        locked = true;
        postDelayed(clearRunnable, RESULT_SHOW_MS);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Removes a pending reset so it does not run on a detached view.
        removeCallbacks(clearRunnable);
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float radius = cellSize() / 3;
        float density = getResources().getDisplayMetrics().density;
        boolean visible = showPath || locked && wrong;
        int pickedColor = wrong ? COLOR_WRONG : COLOR_PICKED;
        paint.setStrokeWidth(density * 1.5f);
        for (int i = 0; i < 9; i++) {
            boolean isPicked = visible && picked.contains(i);
            paint.setStyle(Paint.Style.STROKE);
            paint.setColor(isPicked ? pickedColor : COLOR_NORMAL);
            canvas.drawCircle(centerX(i), centerY(i), radius, paint);
            if (isPicked) {
                paint.setStyle(Paint.Style.FILL);
                canvas.drawCircle(centerX(i), centerY(i), radius / 3, paint);
            }
        }
        if (!visible || picked.isEmpty())
            return;
        path.reset();
        for (int i = 0; i < picked.size(); i++) {
            int point = picked.get(i);
            if (i == 0)
                path.moveTo(centerX(point), centerY(point));
            else
                path.lineTo(centerX(point), centerY(point));
        }
        // While drawing, the line runs on to the finger; once locked, it stops at the last point.
        if (!locked)
            path.lineTo(touchX, touchY);
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(pickedColor);
        paint.setStrokeWidth(density * 3);
        canvas.drawPath(path, paint);
    }

    public interface PasswordCallback {
        /**
         * @param type    number of points drawn
         * @param gesture the drawn pattern
         * @param ori     the drawn pattern, as stored and compared
         * @return whether the pattern is accepted
         */
        boolean verify(int type, String gesture, String ori);
    }
}
