/*
 * Draws a filled circle with a white plus in it and, as an Animatable, turns the plus while
 * running. start schedules run one frame ahead through the drawable's callback. Each run
 * recomputes the angle from the elapsed time, invalidates and schedules itself again. stop clears
 * the flag, removes the pending run and resets the angle to 0.
 */
package com.lormevio.accounting.ui;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;

/**
 * The add-record button: a white plus on a round badge. While started, the plus turns.
 */
public class JiyibiLoadingDrawable extends Drawable implements Animatable, Runnable {
    private static final long FRAME_MS = 16;
    /**
     * 0.36 degrees per ms makes one full turn per second (360 / 0.36 = 1000 ms).
     */
    private static final float DEGREES_PER_MS = 0.36f;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean running;
    private long startTime;
    private float angle;

    @Override
    public void draw(Canvas canvas) {
        Rect bounds = getBounds();
        float cx = bounds.exactCenterX();
        float cy = bounds.exactCenterY();
        float radius = Math.min(bounds.width(), bounds.height()) / 2f;
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(0xff00d6bb);
        canvas.drawCircle(cx, cy, radius, paint);
        paint.setColor(Color.WHITE);
        // Line width and arm length scale with the radius, so the plus keeps its proportions at
        // any bounds size.
        paint.setStrokeWidth(radius / 8);
        paint.setStrokeCap(Paint.Cap.ROUND);
        float arm = radius / 2.5f;
        canvas.save();
        canvas.rotate(angle, cx, cy);
        canvas.drawLine(cx - arm, cy, cx + arm, cy, paint);
        canvas.drawLine(cx, cy - arm, cx, cy + arm, paint);
        canvas.restore();
    }

    @Override
    public void start() {
        // Without this guard, a second start would restart the clock and queue a second chain of
        // frames.
        if (running)
            return;
        running = true;
        startTime = SystemClock.uptimeMillis();
        scheduleSelf(this, startTime + FRAME_MS);
    }

    @Override
    public void stop() {
        running = false;
        unscheduleSelf(this);
        angle = 0;
        invalidateSelf();
    }

    @Override
    public boolean isRunning() {
        return running;
    }

    @Override
    public void run() {
        if (!running)
            return;
        long now = SystemClock.uptimeMillis();
        // The angle comes from elapsed time rather than a per-frame step, so late frames do not
        // slow the turn. For example, 2500 ms elapsed gives 900 % 360 = 180 degrees.
        angle = ((now - startTime) * DEGREES_PER_MS) % 360;
        invalidateSelf();
        scheduleSelf(this, now + FRAME_MS);
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
        invalidateSelf();
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
        invalidateSelf();
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
