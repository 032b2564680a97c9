/*
 * Draws a round budget gauge with three modes: below full, an outlined inner circle filled by two
 * overlapping waves whose surface height follows progress; at or above full, a resource drawable,
 * which can scroll sideways inside a circular clip; and, in all modes, an optional thick shadow
 * ring. onSizeChanged builds the shared wave path and scroll speeds, so it must run before the
 * wave branch draws. While animated, each draw works out the wave phase from the time elapsed
 * since init and asks for another frame.
 */
package com.lormevio.accounting.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;
import android.util.DisplayMetrics;

import com.lormevio.accounting.R;
import com.skin.loader.SkinResources;

public class BudgetProgressView extends JZImageView {
    private static final int WAVE_PERIOD_MS = 1800;
    private static final int SLOW_WAVE_PERIOD_MS = 900;
    private float progress;
    private int primaryColor;
    private int secondaryColor;
    private Paint paint2 = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Path wavePath = new Path();
    private int firstWaveOffset;
    private int secondWaveOffset;
    private Drawable fullWaveDrawable;
    private Drawable overWaveDrawable;
    private float waveSpeed;
    private float waveSpeedSlow;
    private long startTime = 0;
    private Path circlePath = new Path();
    private Rect waveBounds = new Rect();
    private float ringWidth;
    private int shadowColor;
    private boolean showShadow;
    private float borderWidth;
    private boolean animated;

    public BudgetProgressView(Context context) {
        super(context);
        init(context, null);
    }

    public BudgetProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public BudgetProgressView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        // On API 11 to 17 the software layer keeps clipPath usable, because hardware-accelerated
        // canvases there do not support it.
        if (Build.VERSION.SDK_INT < 18 && Build.VERSION.SDK_INT >= 11) {
            setLayerType(LAYER_TYPE_SOFTWARE, paint2);
        }
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.BudgetProgressView);
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        shadowColor = array.getColor(0, 0xfff3f3f3);
        showShadow = array.getBoolean(1, true);
        ringWidth = array.getDimension(2, 3.5f * metrics.density);
        borderWidth = array.getDimension(8, metrics.density / 2);
        primaryColor = array.getColor(3, 0xff00d6bb);
        secondaryColor = array.getColor(4, 0x4c00d6bb);
        progress = array.getFloat(6, 0.5f);
        animated = array.getBoolean(7, true);
        // Reference time for every wave phase computed in the draw methods.
        startTime = System.currentTimeMillis();
        array.recycle();
    }

    @Override
    public void applySkin(SkinResources skinResources) {
        // A return of -1 is taken as no skin value and keeps the current shadow color.
        int shadowColor = skinResources.getColor("skin_color_budget_progress_view_shadow");
        if (shadowColor != -1) {
            this.shadowColor = shadowColor;
            invalidate();
        }
    }

    public float getProgress() {
        return progress;
    }

    public void setProgress(float progress) {
        this.progress = progress;
    }

    public void setShowShadow(boolean showShadow) {
        this.showShadow = showShadow;
    }

    public boolean isShowAnim() {
        return animated;
    }

    public void setShowAnim(boolean showAnim) {
        if (animated != showAnim) {
            animated = showAnim;
            // postInvalidate lets this be called off the UI thread, and the redraw restarts or
            // ends the frame loop.
            postInvalidate();
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldWidth, int oldHeight) {
        // The closed path spans two view widths, with one hump per width on the mid-height line,
        // so shifting it left by any amount below w still covers the view; for w = h = 200 the
        // humps run over x 0 to 200 and 200 to 400, with control points at y 80 and 120.
        wavePath.moveTo(0, h * 2);
        wavePath.lineTo(0, h * 0.5f);
        wavePath.cubicTo(w * 0.5f, h * 0.4f, w * 0.5f, h * 0.6f, w, h * 0.5f);
        wavePath.cubicTo(w * 1.5f, h * 0.4f, w * 1.5f, h * 0.6f, w * 2, h * 0.5f);
        wavePath.lineTo(w * 2, h * 2);
        wavePath.close();
        // Pixels per millisecond, so the wave moves one full width per period; for w = 360 that is
        // 0.2 px/ms, and 0.4 px/ms for the slow wave.
        waveSpeed = w / (float) WAVE_PERIOD_MS;
        waveSpeedSlow = w / (float) SLOW_WAVE_PERIOD_MS;
        super.onSizeChanged(w, h, oldWidth, oldHeight);
    }


    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (progress < 1) {
            drawProgressWave(canvas);
        } else if (progress == 1) {
            if (fullWaveDrawable == null) {
                fullWaveDrawable = ContextCompat.getDrawable(getContext(), R.drawable.bg_wave_100);
            }
            drawWaveDrawable(canvas, fullWaveDrawable);
        } else if (progress >= 1) {
            if (overWaveDrawable == null) {
                overWaveDrawable = ContextCompat.getDrawable(getContext(), R.drawable.bg_wave_over);
            }
            drawWaveDrawable(canvas, overWaveDrawable);
        }

        if (showShadow) {
            float cx = getWidth() / 2f;
            float cy = getHeight() / 2f;
            paint2.setStyle(Paint.Style.STROKE);
            paint2.setStrokeWidth(ringWidth * 2);
            paint2.setColor(shadowColor);
            // A stroke of twice ringWidth centred at min(cx, cy) minus ringWidth covers the band
            // from the view edge inward by 2 * ringWidth, which is the band the wave radius leaves
            // free.
            canvas.drawCircle(cx, cy, Math.min(cx, cy) - ringWidth, paint2);
        }
    }

    private void drawWaveDrawable(Canvas canvas, Drawable drawable) {
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        // The drawable's square sits inside the shadow band when the shadow is shown.
        float radius = Math.min(cx, cy) - (showShadow ? 2 * ringWidth : 0);

        if (!animated) {
            waveBounds.set((int) (cx - radius), (int) (cy - radius), (int) (cx + radius), (int) (cy + radius));
            drawable.setBounds(waveBounds);
            drawable.draw(canvas);
        } else {
            circlePath.reset();
            circlePath.addCircle(cx, cy, radius + ringWidth, Path.Direction.CW);
            canvas.save();
            canvas.clipPath(circlePath);
            long totalTime = (System.currentTimeMillis() - startTime) % WAVE_PERIOD_MS;
            // The drawable moves its own width (2 * radius) per period; with radius 100, 900 ms
            // into the period gives 900 * 200 / 1800 = 100 px.
            float dx = totalTime * (2 * radius / WAVE_PERIOD_MS);
            int curOffset = (int) dx;
            waveBounds.set((int) (cx - radius), (int) (cy - radius), (int) (cx + radius), (int) (cy + radius));
            waveBounds.offset(-curOffset, 0);
            drawable.setBounds(waveBounds);
            drawable.draw(canvas);
            // A second copy placed right after the first fills the gap that the leftward shift
            // opens.
            waveBounds.offset(waveBounds.width(), 0);
            drawable.setBounds(waveBounds);
            drawable.draw(canvas);
            canvas.restore();
            ViewCompat.postInvalidateOnAnimation(this);
        }
    }

    private void drawProgressWave(Canvas canvas) {

        int width = getWidth();
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        float radius = Math.min(cx, cy) - (showShadow ? 2 * ringWidth : 0);
        float baseOffset = showShadow ? ringWidth : 0;
        float baseY = baseOffset + borderWidth;
        // Water line measured down from the top of the inner area; with height 200, ringWidth 4,
        // shadow on, borderWidth 1 and progress 0.25: baseY = 5, inner height 190, so 5 + 190 *
        // 0.75 = 147.5.
        float surfaceYEnd = baseY + (getHeight() - 2 * baseOffset - 2 * borderWidth) * (1f - progress);

        //draw inner circle
        paint2.setColor(primaryColor);
        paint2.setStyle(Paint.Style.STROKE);
        paint2.setStrokeWidth(2 * borderWidth);
        canvas.drawCircle(cx, cy, radius, paint2);
        //draw inner circle end

        canvas.save();
        // Moves the path's mid-height line (y = cy) onto the water line.
        canvas.translate(0, -cy + surfaceYEnd);
        //draw first wave
        canvas.save();
        // The phase wraps at the view width, the repeat length of wavePath.
        int distance = firstWaveOffset % width;
        canvas.translate(-distance, 0);
        canvas.clipPath(wavePath);
        paint2.setColor(primaryColor);
        paint2.setStyle(Paint.Style.FILL);
        // The centre undoes both translations, so the fill is the fixed inner circle cut by the
        // area below the shifted wave.
        canvas.drawCircle(cx + distance, cy + cy - surfaceYEnd, radius, paint2);
        canvas.restore();
        //draw first wave end
        //draw second wave
        canvas.save();
        distance = secondWaveOffset % width;
        canvas.translate(-distance, 0);
        canvas.clipPath(wavePath);
        // The second wave uses its own phase and is painted over the first, so both crests show.
        paint2.setColor(secondaryColor);
        paint2.setStyle(Paint.Style.FILL);
        canvas.drawCircle(cx + distance, cy + cy - surfaceYEnd, radius, paint2);

        canvas.restore();
        //draw second wave end
        canvas.restore();
        if (animated) {
            long totalTime = System.currentTimeMillis() - startTime;
            // Offsets for the next frame come from the two periods, so the waves drift at
            // different rates.
            firstWaveOffset = (int) ((totalTime % WAVE_PERIOD_MS) * waveSpeed);
            secondWaveOffset = (int) ((totalTime % SLOW_WAVE_PERIOD_MS) * waveSpeedSlow);
            ViewCompat.postInvalidateOnAnimation(this);
        }

    }
}
