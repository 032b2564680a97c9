/*
 * Progress indicator that shows either a spinning circular drawable (the default, indeterminate
 * mode) or a horizontal rounded bar filled to a fraction of the padded width. setIndeterminate,
 * setVisibility and the attach and detach callbacks start and stop the spinner, so it runs only
 * while the view is attached, visible and indeterminate. Drawable bounds are set in onSizeChanged,
 * and in indeterminate mode onDraw keeps asking for animation frames.
 */
package com.lormevio.accounting.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.support.annotation.FloatRange;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewCompat;
import android.support.v4.widget.CircularProgressDrawable;
import android.util.AttributeSet;
import android.view.View;

import com.lormevio.accounting.R;
import com.lormevio.accounting.util.AppUtils;

public class CHProgressBar extends View {
    private CircularProgressDrawable indeterminateDrawable;
    private ProgressFillDrawable progressDrawable;
    private boolean indeterminate = true;

    public CHProgressBar(Context context) {
        super(context);
        initDrawables(context, null);
    }

    public CHProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initDrawables(context, attrs);
    }

    public CHProgressBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initDrawables(context, attrs);
    }

    private void initDrawables(Context context, AttributeSet attrs) {
        indeterminateDrawable = new CircularProgressDrawable(context);
        indeterminateDrawable.setColorSchemeColors(new int[]{ContextCompat.getColor(context, R.color.skin_color_text_third)});
        // 5 dp corner radius for the fill bar.
        float radius = AppUtils.dpToPx(context, 5f);
        progressDrawable = new ProgressFillDrawable(context, radius);
    }

    public void setProgress(@FloatRange(from = 0.0, to = 1.0) float progress) {
        progressDrawable.setFraction(progress);
        postInvalidate();
    }


    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // Half the shorter side plus 5 dp, centred; for w = 100, h = 60 and 10 px for 5 dp, radius
        // 40 gives bounds (10, -10, 90, 70), larger than the view.
        int radius = (Math.min(w, h) >> 1) + AppUtils.dpToPx(getContext(), 5f);
        indeterminateDrawable.setBounds(w / 2 - radius, h / 2 - radius, w / 2 + radius, h / 2 + radius);
        // The fill bar spans the content area inside the padding.
        progressDrawable.setBounds(getPaddingLeft(), getPaddingTop(), w - getPaddingRight(), h - getPaddingBottom());
        super.onSizeChanged(w, h, oldw, oldh);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (getVisibility() == VISIBLE) {
            if (indeterminate) {
                indeterminateDrawable.draw(canvas);
                // The spinner needs a new frame after every draw to keep turning.
                ViewCompat.postInvalidateOnAnimation(this);
            } else {
                progressDrawable.draw(canvas);
            }
        }
    }

    public boolean isIndeterminate() {
        return indeterminate;
    }

    public void setIndeterminate(boolean indeterminate) {
        this.indeterminate = indeterminate;
        postInvalidate();
        // The spinner starts only when it is not already running and the view is visible; every
        // other case stops it.
        if (indeterminate && getVisibility() == VISIBLE) {
            if (!indeterminateDrawable.isRunning()) {
                indeterminateDrawable.start();
            }
        } else {
            indeterminateDrawable.stop();
        }
    }

    @Override
    public void setVisibility(int visibility) {
        // The spinner's state is set before the visibility change is passed on.
        if (indeterminate && visibility == VISIBLE) {
            indeterminateDrawable.start();
        } else {
            indeterminateDrawable.stop();
        }
        super.setVisibility(visibility);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (getVisibility() == VISIBLE && indeterminate && indeterminateDrawable != null) {
            indeterminateDrawable.start();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (indeterminateDrawable != null) {
            indeterminateDrawable.stop();
        }
    }

    /**
     * Rounded bar filled from the left edge of its bounds by fraction of their width; the fraction
     * is used as given, without clamping.
     */
    static class ProgressFillDrawable extends Drawable {
        /**
         * Value shown until setFraction is first called.
         */
        private float fraction = 0.3f;
        private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private RectF rect = new RectF();
        private float cornerRadius;
        private int color;

        ProgressFillDrawable(Context context, float radius) {
            cornerRadius = radius;
            color = ContextCompat.getColor(context, R.color.skin_color_text_third);
        }

        public void setColor(int color) {
            this.color = color;
            invalidateSelf();
        }

        public float getFraction() {
            return fraction;
        }

        public void setFraction(float fraction) {
            this.fraction = fraction;
            invalidateSelf();
        }

        @Override
        public void draw(Canvas canvas) {
            Rect bound = getBounds();
            paint.setColor(color);
            // For bounds 200 px wide and fraction 0.3, the bar is 60 px wide.
            float w = bound.width() * fraction;
            rect.set(bound.left, bound.top, bound.left + w, bound.bottom);
            paint.setStyle(Paint.Style.FILL);
            canvas.drawRoundRect(rect, cornerRadius, cornerRadius, paint);
        }

        @Override
        public void setAlpha(int i) {
            paint.setAlpha(i);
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
}
