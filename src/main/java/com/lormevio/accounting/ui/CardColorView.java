/*
 * Shows a colour swatch as an outline ring with a filled inner disc, which grows to fill the view
 * when checked and shrinks to uncheckedRadius when unchecked. setChecked drives a ScrollerCompat
 * whose X value stands for the disc radius. computeScroll copies that value into currentRadius on
 * each frame, and onDraw paints the ring and the disc from the current fields.
 */
package com.lormevio.accounting.ui;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Build;
import android.support.annotation.ColorInt;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Checkable;

import com.lormevio.accounting.R;

public class CardColorView extends View implements Checkable {

    private int color;
    private int strokeWidth;
    private int uncheckedRadius;
    private int currentRadius;
    private boolean checked;
    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Animates a single number, the disc radius, rather than scrolling any content.
     */
    private android.support.v4.widget.ScrollerCompat scroller;

    public CardColorView(Context context) {
        super(context);
        init(context, null);
    }

    public CardColorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public CardColorView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public CardColorView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        scroller = android.support.v4.widget.ScrollerCompat.create(context);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CardColorView);
        // Defaults are opaque red, a 1 pixel stroke and a 20 pixel unchecked radius.
        color = a.getColor(1, 0xFFFF0000);
        strokeWidth = a.getDimensionPixelSize(0, 1);
        uncheckedRadius = a.getDimensionPixelOffset(2, 20);
        checked = a.getBoolean(3, false);
        a.recycle();
    }

    public void setColor(@ColorInt int color) {
        this.color = color;
        postInvalidate();
    }

    public void setStrokeWidth(int width) {
        strokeWidth = width;
        postInvalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        scroller.abortAnimation();
        // The checked radius depends on the size, so any animation stops and the radius jumps to
        // the value for the current state: an 80 by 60 view gives 30.
        currentRadius = checked ? Math.min(getWidth(), getHeight()) / 2 : uncheckedRadius;
        super.onSizeChanged(w, h, oldw, oldh);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        paint.setColor(color);
        paint.setStrokeWidth(strokeWidth);
        paint.setStyle(Paint.Style.STROKE);
        // The ring is inset by the full stroke width: an 80 by 60 view with stroke 4 gives a ring
        // radius of 26.
        int radius = Math.min(getWidth(), getHeight()) / 2 - strokeWidth;
        canvas.drawCircle(getWidth() / 2, getHeight() / 2, radius, paint);
        paint.setStyle(Paint.Style.FILL);
        canvas.drawCircle(getWidth() / 2, getHeight() / 2, currentRadius, paint);
    }

    @Override
    public void computeScroll() {
        if (scroller.computeScrollOffset()) {
            currentRadius = scroller.getCurrX();
            ViewCompat.postInvalidateOnAnimation(this);
        }
        super.computeScroll();
    }

    @Override
    public void setChecked(boolean checked) {
        if (this.checked != checked) {
            // Before the first layout the size is zero, so the checked target is 0; onSizeChanged
            // later resets currentRadius for the real size.
            int endRadius = checked ? Math.min(getWidth(), getHeight()) / 2 : uncheckedRadius;
            // Starts from the radius now shown, so reversing mid-animation continues smoothly from
            // the current size.
            scroller.startScroll(currentRadius, 0, endRadius - currentRadius, 0);
            this.checked = checked;
            ViewCompat.postInvalidateOnAnimation(this);
        }
    }

    @Override
    public boolean isChecked() {
        return checked;
    }

    @Override
    public void toggle() {
        setChecked(!checked);
    }
}
