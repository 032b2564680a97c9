/*
 * Paints one character centred in its bounds with a centre-aligned paint. The text size is set
 * only through setTextSize; until then the paint's default size applies.
 */
package com.lormevio.accounting.ui;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.text.TextUtils;

/**
 * Draws the first character of a name, centred, in the given colour.
 */
public class LetterDrawable extends android.graphics.drawable.Drawable {
    private final String letter;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public LetterDrawable(String text, int color) {
        // Null or empty text leaves an empty string, so draw paints nothing.
        letter = TextUtils.isEmpty(text) ? "" : text.substring(0, 1);
        paint.setColor(color);
        paint.setTextAlign(Paint.Align.CENTER);
    }

    public void setTextSize(float size) {
        paint.setTextSize(size);
        invalidateSelf();
    }

    @Override
    public void draw(Canvas canvas) {
        Rect bounds = getBounds();
        Paint.FontMetrics metrics = paint.getFontMetrics();
        // Ascent is negative, so subtracting the mean of ascent and descent moves the baseline
        // down until the glyph box sits centred. For example, ascent -30 and descent 8 shift the
        // baseline down by 11.
        canvas.drawText(letter, bounds.exactCenterX(), bounds.exactCenterY() - (metrics.ascent + metrics.descent) / 2, paint);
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
