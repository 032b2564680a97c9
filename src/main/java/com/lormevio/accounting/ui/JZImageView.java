package com.lormevio.accounting.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.skin.loader.SkinResources;
import com.skin.loader.listener.SkinApplicable;

/**
 * Icon view of the app. Icons are drawables found by name and tinted with one colour. Show type
 * 0 draws the icon alone (with a ring in the stroke colour when one is set), 3 is the add tile
 * with a ring, and 1, 2 and 4 (selected / list badges) draw a filled circle in the colour with
 * the icon white on it. A filled bill-type icon (setBTName with fill) is drawn the same way.
 */
public class JZImageView extends ImageView implements SkinApplicable {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int showType;
    private int imageColor;
    /**
     * setImageColor sets this to the icon colour. A ring of another colour appears only after a
     * later setStrokeOrFillColor.
     */
    private int strokeOrFillColor;
    private boolean fill;

    public JZImageView(Context context) {
        super(context);
    }

    public JZImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public JZImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void applySkin(SkinResources resources) {
    }

    public void setShowType(int showType) {
        this.showType = showType;
        updateColorFilter();
    }

    public void setImageColor(int color) {
        imageColor = color;
        strokeOrFillColor = color;
        updateColorFilter();
    }

    public void setStrokeOrFillColor(int color) {
        strokeOrFillColor = color;
        invalidate();
    }

    public void setImageName(String name, int color) {
        // An empty name gives id 0, which clears the image. getIdentifier also returns 0 for an
        // unknown name.
        int id = TextUtils.isEmpty(name) ? 0
                : getResources().getIdentifier(name, "drawable", getContext().getPackageName());
        setImageResource(id);
        setImageColor(color);
    }

    public void setImageName(String name, String color) {
        setImageName(name, parseColor(color));
    }

    public void setBTName(String name, String color, boolean fill) {
        setBTName(name, parseColor(color), fill);
    }

    public void setBTName(String name, int color, boolean fill) {
        // fill must be set before setImageName, because setImageColor reruns updateColorFilter,
        // which reads it.
        this.fill = fill;
        setImageName(name, color);
    }

    /**
     * Tints the drawable: white on a filled circle, otherwise in the stroke-or-fill colour.
     */
    public void updateColorFilter() {
        // A filled badge takes precedence, so the icon is always white on it. A zero colour leaves
        // the drawable untinted.
        if (isFilled()) {
            setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_IN);
        } else if (strokeOrFillColor != 0) {
            setColorFilter(strokeOrFillColor, PorterDuff.Mode.SRC_IN);
        } else {
            clearColorFilter();
        }
        invalidate();
    }

    private boolean isFilled() {
        return fill || showType == 1 || showType == 2 || showType == 4;
    }

    private static int parseColor(String color) {
        // Empty or unparsable colours fall back to grey instead of throwing. Hex given without '#'
        // is accepted.
        if (TextUtils.isEmpty(color))
            return Color.GRAY;
        try {
            return Color.parseColor(color.startsWith("#") ? color : "#" + color);
        } catch (IllegalArgumentException e) {
            return Color.GRAY;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // A filled type whose colour is 0 draws no circle, although the icon is still tinted
        // white.
        boolean filled = isFilled() && strokeOrFillColor != 0;
        // A ring is drawn for the add tile, or whenever the stroke colour differs from the icon
        // colour.
        if (filled || showType == 3 || (strokeOrFillColor != 0 && imageColor != strokeOrFillColor)) {
            float radius = Math.min(getWidth(), getHeight()) / 2f;
            // The stroke is one dp wide.
            float strokeWidth = getResources().getDisplayMetrics().density;
            paint.setColor(strokeOrFillColor != 0 ? strokeOrFillColor : imageColor);
            paint.setStyle(filled ? Paint.Style.FILL : Paint.Style.STROKE);
            paint.setStrokeWidth(strokeWidth);
            // The ring is inset by one stroke width, so half the stroke drawn outside the path
            // stays inside the view.
            canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, filled ? radius : radius - strokeWidth, paint);
        }
        // The icon is drawn last so that it sits on top of the circle.
        super.onDraw(canvas);
    }
}
