/*
 * Draws a stroked sync icon whose look depends on an int state that applyState sets. For the
 * rotating state, the drawable uses itself as a Runnable and reschedules itself every frame
 * through the host's scheduling. draw works out the rotation angle from the time since that state
 * began. The stroke is white, so a colour filter can tint it.
 */
package com.lormevio.accounting.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;

/**
 * Cloud-sync icon, white so a colour filter can tint it. State 0 idle: an open ring with an arrow
 * head; 3 syncing: the ring turns; 1 success: a tick; 2 failure: a cross.
 */
public class SyncIconDrawable extends Drawable implements Runnable {
    /**
     * About 60 frames per second.
     */
    private static final long FRAME_MS = 16;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF ring = new RectF();
    private final int size;
    private int state;
    private long startTime;

    public SyncIconDrawable(Context context) {
        float density = context.getResources().getDisplayMetrics().density;
        // The intrinsic size is 24 dp on each side, so at density 3 it is 72 px.
        size = (int) (24 * density);
        paint.setColor(Color.WHITE);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(2 * density);
        paint.setStrokeCap(Paint.Cap.ROUND);
    }

    public void applyState(Context context, int state) {
        this.state = state;
        // Any pending frame is cancelled first, so repeated calls never leave two frame loops
        // running.
        unscheduleSelf(this);
        if (state == 3) {
            // The start time sets the angle origin, so each new spin starts from zero degrees.
            startTime = SystemClock.uptimeMillis();
            scheduleSelf(this, startTime + FRAME_MS);
        }
        invalidateSelf();
    }

    @Override
    public void run() {
        // The loop ends by itself once the state leaves 3, because the next frame is not
        // scheduled.
        if (state != 3)
            return;
        invalidateSelf();
        scheduleSelf(this, SystemClock.uptimeMillis() + FRAME_MS);
    }

    @Override
    public void draw(Canvas canvas) {
        float cx = getBounds().exactCenterX();
        float cy = getBounds().exactCenterY();
        // The radius subtracts the stroke width, so the stroke stays inside the bounds.
        float r = Math.min(getBounds().width(), getBounds().height()) / 2f - paint.getStrokeWidth();
        if (state == 1) {
            canvas.drawLine(cx - r * 0.7f, cy, cx - r * 0.2f, cy + r * 0.5f, paint);
            canvas.drawLine(cx - r * 0.2f, cy + r * 0.5f, cx + r * 0.7f, cy - r * 0.5f, paint);
            return;
        }
        if (state == 2) {
            canvas.drawLine(cx - r * 0.6f, cy - r * 0.6f, cx + r * 0.6f, cy + r * 0.6f, paint);
            canvas.drawLine(cx - r * 0.6f, cy + r * 0.6f, cx + r * 0.6f, cy - r * 0.6f, paint);
            return;
        }
        canvas.save();
        if (state == 3) {
            // 0.36 degrees per millisecond is one full turn per second. For example, 1500 ms after
            // the start gives 180 degrees.
            canvas.rotate(((SystemClock.uptimeMillis() - startTime) * 0.36f) % 360, cx, cy);
        }
        ring.set(cx - r, cy - r, cx + r, cy + r);
        // The arc starts at -60 degrees and sweeps 300, leaving a 60-degree gap.
        canvas.drawArc(ring, -60, 300, false, paint);
        // The point (0.5r, -0.866r) from the centre is the -60 degree start of the arc, so the two
        // strokes below form the arrow head at that end.
        float headX = cx + r * 0.5f;
        float headY = cy - r * 0.866f;
        canvas.drawLine(headX, headY, headX - r * 0.45f, headY - r * 0.15f, paint);
        canvas.drawLine(headX, headY, headX - r * 0.05f, headY + r * 0.45f, paint);
        canvas.restore();
    }

    @Override
    public int getIntrinsicWidth() {
        return size;
    }

    @Override
    public int getIntrinsicHeight() {
        return size;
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
