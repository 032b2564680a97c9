/*
 * Draws a donut chart whose slices sweep clockwise from 30 degrees, each arc sized by its slice's
 * ratio. For every slice that has an icon, it then places an icon, a leader line and a rounded
 * percentage outside the ring. Items given to setData go into an Rx pipeline that runs
 * PieDataOnSubscribe on a computation thread and delivers to PieDataSubscriber on the main thread.
 * A single progress value from 0 to 720 drives drawing: up to 360 it is the swept angle of the
 * ring, and from 360 to 720 it animates the labels. Label positions are computed lazily the first
 * time a draw needs them and are stored on each slice.
 */
package com.lormevio.accounting.ui;

import android.animation.ValueAnimator;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.annotation.FloatRange;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

import rx.Observable;

import com.lormevio.accounting.R;
import com.lormevio.accounting.data.ChartItem;
import com.skin.loader.SkinResources;
import com.skin.loader.listener.SkinApplicable;

import java.util.ArrayList;
import java.util.List;

/**
 * Form for fund 表
 */

public class FundFormPieView extends View implements SkinApplicable {

    private static final int UNUSED_SPACING_A = 11;

    private static final int UNUSED_SPACING_B = 12;
    private Paint paint;
    /**
     * Ring thickness in pixels, from attributes. Drawing uses ringWidthRatio instead, and this
     * value sizes the icons and label spacing in layoutSlices.
     */
    private int ringWidth;
    /**
     * Inset applied to the icon bounds once the label animation is complete.
     */
    private int labelOffset;
    private int labelTextSize;
    private int labelColor;
    int textColor;
    /**
     * Animation position: 0 to 360 sweeps the ring and 360 to 720 reveals the labels. init sets it
     * from attribute 6, with a default of 100.
     */
    float progress;
    /**
     * Angle in degrees, clockwise from the 3 o'clock position, where the first slice starts.
     */
    private float startAngle = 30;
    /**
     * Fractions of the smaller view side: the ring's outer radius and its thickness.
     */
    private float ringRadiusRatio;
    private float ringWidthRatio;
    /**
     * Radius of a circle around a typical label, used to push label centres out past the icons.
     */
    private float labelRadius;
    private RectF ringBounds;
    com.lormevio.accounting.util.Logger logger = new com.lormevio.accounting.util.Logger("FundFormPieView");
    /**
     * Slices in drawing order. layoutSlices fills in their positions.
     */
    ArrayList<PieSlice> slices = new ArrayList<>();
    Rect tempRect = new Rect();
    ValueAnimator animator;

    /**
     * Each constructor creates the paint and bounds before init, which configures the paint.
     */
    public FundFormPieView(Context context) {
        super(context);
        this.paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        this.progress = 0.f;
        this.ringBounds = new RectF();
        init(context, null);
    }

    public FundFormPieView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        this.progress = 0.f;
        this.ringBounds = new RectF();
        init(context, attrs);
    }

    public FundFormPieView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        this.progress = 0.f;
        this.ringBounds = new RectF();
        init(context, attrs);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public FundFormPieView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        this.paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        this.progress = 0.f;
        this.ringBounds = new RectF();
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {

        // Attributes are read by index into the FundFormPieView styleable, so indices 0 to 6 must
        // match its declaration order.
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.FundFormPieView);

        ringWidth = ta.getDimensionPixelSize(0, 50);
        labelTextSize = ta.getDimensionPixelSize(1, 20);
        labelOffset = ta.getDimensionPixelOffset(3, 10);
        labelColor = ta.getColor(2, Color.BLACK);

        ringRadiusRatio = ta.getFloat(4, 0.27868852f);
        ringWidthRatio = ta.getFloat(5, 0.13278688f);

        progress = ta.getFloat(6, 100);

        ta.recycle();

        textColor = android.support.v4.content.ContextCompat.getColor(context, R.color.text_second);

        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(labelTextSize);

        // Half the width and height of the sample text "12%". labelRadius is half the diagonal of
        // that box.
        float halfWidth = paint.measureText("12%") / 2;
        float halfHeight = labelTextSize / 2;
        labelRadius = (float) Math.sqrt(halfWidth * halfWidth + halfHeight * halfHeight);

    }

    @Override
    public void applySkin(SkinResources skin) {
        // -1 is treated as no skin value and keeps the current label colour.
        int labelColor = skin.getColor("skin_color_text_second");

        if (labelColor != -1) {
            this.labelColor = labelColor;
            invalidate();
        }

    }

    public void setData(List<? extends ChartItem> items, boolean withAnim) {
        // Null or empty input clears the chart at once, without animation.
        if (items == null || items.size() == 0) {
            slices.clear();
            postInvalidate();
            return;
        }

        loadIcons(withAnim, items.toArray(new ChartItem[items.size()]));
    }

    private void loadIcons(boolean withAnim, ChartItem... items) {
        // The animation flag is passed to PieDataSubscriber, which receives results on the main
        // thread.
        Observable.create(new PieDataOnSubscribe(this, items))
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribeOn(rx.schedulers.Schedulers.computation())
                .subscribe(new PieDataSubscriber(this, withAnim));
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);

        // The stroke is centred on ringRadius, so its outer edge lies at size * ringRadiusRatio.
        // For size 610 the stroke is 81 px wide, the centre line sits at 170 - 40.5 = 129.5, and
        // the edge at 170.
        int size = Math.min(getWidth(), getHeight());
        float ringWidth = size * ringWidthRatio;
        float ringRadius = size * ringRadiusRatio - ringWidth / 2;
        int x = getWidth() / 2;
        int y = getHeight() / 2;

        // Before layout there is no area, so a circle in textColor is drawn and drawing stops.
        if (getWidth() <= 0 || getHeight() <= 0) {
            paint.setStyle(Paint.Style.STROKE);
            paint.setColor(textColor);
            paint.setStrokeWidth(ringWidth);
            canvas.drawCircle(x, y, ringRadius, paint);
            return;
        }

        if (progress <= 0) {
            //不绘制
            return;
        }

        ringBounds.set(x - ringRadius, y - ringRadius, x + ringRadius, y + ringRadius);
        float startAngle = this.startAngle;
        // The ring sweep is capped at 360, while progress keeps running to 720 for the labels.
        float sweep = Math.min(360, this.progress);
        int size2 = slices.size();
        for (int i = 0; i < size2; i++) {
            PieSlice slice = slices.get(i);
            // Style, colour and width are set for every slice because drawSliceLabel changes the
            // shared paint.
            paint.setStyle(Paint.Style.STROKE);
            paint.setColor(slice.color);//设置画笔颜色
            paint.setStrokeWidth(ringWidth);
            // Each slice takes its ratio's share of the sweep, so ratios that sum to 1 close the
            // ring.
            float rotate = sweep * slice.ratio;
            if (rotate > 0) {
                // One extra degree overlaps the next arc so no gap shows between neighbours.
                canvas.drawArc(
                        ringBounds,
                        startAngle,
                        rotate + 1,
                        false,
                        paint
                );
            }

            // Labels appear only once the ring is complete. The label phase maps progress 360 to
            // 720 onto 0 to 1.
            if (sweep >= 360) {
                //0 -> 1
                if (slice.icon != null) {
                    // All slices are laid out at the first need, with the radius at the ring's
                    // outer edge.
                    if (slice.iconRect == null) {
                        layoutSlices(this.startAngle, ringBounds.centerX(),
                                ringBounds.centerY(),
                                ringBounds.width() / 2 + ringWidth / 2
                        );
                    }
                    drawSliceLabel(canvas,
                            paint,
                            slice,
                            (progress - 360) / 360
                    );
                }
            }


            // The next arc starts where this one ended.
            startAngle += rotate;
        }
    }

    /**
     * 开始动画
     */
    public void startAnimation() {
        // Restarts from an empty ring. The linear 700 ms animator runs through 0, 360 and 720. It
        // is created once and reused, and a previous run is ended first.
        progress = 0;
        if (animator == null) {
            animator = ValueAnimator.ofFloat(0, 360, 720).setDuration(700);
            animator.setInterpolator(new LinearInterpolator());
            animator.addUpdateListener(new PieAnimatorListener(this));
        } else {
            animator.end();
        }
        animator.start();
        postInvalidate();
    }

    /**
     * 强制完成动画
     */
    public void finishAnimation() {
        if (animator != null && animator.isRunning()) {
            animator.end();
        }
        // Jumps to the finished state. No redraw is requested here.
        progress = 720;
        //end 状态
    }

    public void setAnimProgress(@FloatRange(from = 0, to = 720) float progress) {
        this.progress = progress;
        postInvalidate();
    }


    @Override
    protected void onDetachedFromWindow() {
        // Stops updates to a view that is no longer attached.
        if (animator != null && animator.isRunning()) {
            animator.cancel();
        }
        super.onDetachedFromWindow();
    }

    /**
     * The first half of progress (0 to 0.5) grows the leader line from the ring to its end point.
     * The second half scales the icon in from its centre and draws its circle outline, the full
     * line and a fading-in percentage. For example, 0.25 draws half the line, and 0.75 draws the
     * icon at half size with alpha 127.
     */
    private void drawSliceLabel(Canvas canvas, Paint mPaint, PieSlice slice, float progress) {

        if (slice.iconRect == null) {
            return;
        }

        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setColor(slice.color);//设置画笔颜色
        mPaint.setStrokeWidth(1);


        if (progress <= 0.5) {
            //drawLine

            float ratio = progress * 2;

            float newEndX = slice.startPoint.x + (slice.endPoint.x - slice.startPoint.x) * ratio;
            float newEndY = slice.startPoint.y + (slice.endPoint.y - slice.startPoint.y) * ratio;

            canvas.drawLine(slice.startPoint.x, slice.startPoint.y, newEndX, newEndY, mPaint);

        } else {

            float ratio = progress * 2 - 1;

            Rect newRect = scaleRect(slice.iconRect, tempRect, ratio);
            int length = newRect.width();

            // The inset grows with the scale, so at ratio 1 the icon sits labelOffset inside the
            // circle on each side.
            int offset = (int) (labelOffset * ratio);

            int left = newRect.left + offset;
            int top = newRect.top + offset;
            int right = newRect.right - offset;
            // Computing the bottom from the top plus the width keeps the icon square.
            int bottom = newRect.top + length - offset;

            slice.icon.setBounds(left, top, right, bottom);

            slice.icon.draw(canvas);

            canvas.drawCircle(newRect.centerX(), newRect.centerY(), length / 2, mPaint);
            canvas.drawLine(slice.startPoint.x, slice.startPoint.y, slice.endPoint.x, slice.endPoint.y, mPaint);

            mPaint.setStyle(Paint.Style.FILL);
            mPaint.setColor(labelColor);

            mPaint.setAlpha((int) (ratio * 255));
            mPaint.setTextSize(labelTextSize);

            // The percentage is rounded half up: ratio 0.125 gives 12.5 + 0.5, which shows as 13%.
            canvas.drawText((int) (0.5f + slice.ratio * 100) + "%", slice.labelPoint.x, slice.labelPoint.y, mPaint);
            // Alpha is reset because the paint is shared with later draws.
            mPaint.setAlpha(255);

        }

    }

    /**
     * Scales src about its centre into dst and returns dst. Each half-size is truncated, so a rect
     * 50 wide at scale 0.5 becomes 24 wide.
     */
    private Rect scaleRect(Rect src, Rect dst, float scale) {
        int cx = src.centerX();
        int cy = src.centerY();

        int halfWidth = ((int) (src.width() * scale)) >> 1;
        int halfHeight = ((int) (src.height() * scale)) >> 1;

        dst.set(
                cx - halfWidth,
                cy - halfHeight,
                cx + halfWidth,
                cy + halfHeight
        );

        return dst;
    }

    /**
     * 布局slices
     *
     * @param startAngle
     * @param centerX
     * @param centerY
     * @param radius     代表环中点的位置，半径，min radius
     */
    private void layoutSlices(float startAngle, float centerX, float centerY, float radius) {

        int strokeWidth = ringWidth;
        int size = slices.size();

        // radius is the ring's outer edge. Icons centre at radius plus 1.5 stroke widths, leader
        // lines end at radius plus one stroke width, and labels sit half a stroke plus labelRadius
        // beyond the icons.
        float iconLeftWidth = radius + (strokeWidth >> 1) * 3;
        float strokeMaxLeft = radius + strokeWidth;
        float mPointRadius = iconLeftWidth + (strokeWidth >> 1) + labelRadius;

        //私有数据判断
        int realIdx = size;

        {

            // Angle one icon spans at its distance. With stroke 50 and radius 170, the icon
            // distance is 245 and the angle is about 11.65 degrees, a ratio near 0.0324.
            double unusedDegA = 2 * Math.toDegrees(Math.atan2((strokeWidth >> 1), iconLeftWidth));

            float unusedRatio = (float) (unusedDegA / 360);

            float total = 0;

            // find the first slice from the end whose accumulated ratio exceeds the label spacing
            for (int index = size - 1; index >= 0; index--) {

                PieSlice cur = slices.get(index);
                total += cur.ratio;

                // Number of trailing slices summed so far, each needing unusedRatio of the circle
                // for its icon.
                int left = size - index;

                float unusedRatioTotal = left * unusedRatio;

                // Example: ratios 0.9, 0.06, 0.02, 0.02 with unusedRatio 0.0324. The last two sum
                // to 0.04, under 0.065. Adding 0.06 gives 0.10, over 0.097, so realIdx is 1.
                if (total > unusedRatioTotal) {
                    realIdx = index;
                    break;
                }

            }

            // realIdx stays at size when no trailing sum exceeds its needed room, and the front
            // loop then lays out every slice.
            if (realIdx != size) {

                //determine a new start degree
                float degreeRatio = 0.5f * (slices.get(realIdx).ratio + ((size - realIdx - 1) * unusedRatio - total));
                // degreeRatio is half the room the slices after realIdx lack: 0.5 * (0.06 + 2 *
                // 0.0324 - 0.10), about 0.0124, in the example. If it is under half the spare room
                // of slice realIdx, that slice keeps its own position: 0.0124 < 0.0138, so realIdx
                // becomes 2. When the last slice alone exceeds unusedRatio, the shift is 0,
                // realIdx becomes size and nothing is grouped.
                if (degreeRatio < (slices.get(realIdx).ratio - unusedRatio) * 0.5f) {
                    realIdx++;
                }

                // Group icons start this far past startAngle, 30 + 0.0124 * 360 ≈ 34.5 degrees in
                // the example.
                float startDeg = degreeRatio * 360 + this.startAngle;

                //layout private code data
                float sliceStartDeg = startAngle;

                // Works back from the last slice. Each leader line starts at its slice's middle on
                // the outer edge, while the line end, icon and label sit at angles one icon width
                // apart, stepping back from startDeg + unusedDegA / 2.
                for (int index = size - 1; index >= realIdx; index--) {
                    PieSlice cur = slices.get(index);

                    double sliceRadian = Math.toRadians(sliceStartDeg - 360 * cur.ratio / 2);
                    double centerRadian = Math.toRadians(startDeg + unusedDegA / 2);

                    int startX = (int) (centerX + radius * Math.cos(sliceRadian));
                    int startY = (int) (centerY + radius * Math.sin(sliceRadian));

                    cur.startPoint = new Point(startX, startY);

                    int endX = (int) (centerX + strokeMaxLeft * Math.cos(centerRadian));
                    int endY = (int) (centerY + strokeMaxLeft * Math.sin(centerRadian));

                    cur.endPoint = new Point(endX, endY);

                    int iconX = (int) (centerX + iconLeftWidth * Math.cos(centerRadian));
                    int iconY = (int) (centerY + iconLeftWidth * Math.sin(centerRadian));


                    cur.iconRect = new Rect(
                            iconX - (strokeWidth >> 1),
                            iconY - (strokeWidth >> 1),
                            iconX + (strokeWidth >> 1),
                            iconY + (strokeWidth >> 1)
                    );

                    int labelX = (int) (centerX + mPointRadius * Math.cos(centerRadian));
                    int labelY = (int) (centerY + mPointRadius * Math.sin(centerRadian));

                    // Adding half the text size lets the centred text sit near the computed point
                    // vertically.
                    cur.labelPoint = new Point(labelX, labelY + labelTextSize / 2);

                    sliceStartDeg -= 360 * cur.ratio;
                    startDeg -= unusedDegA;

                }


            }

        }

        //前面

        float frontStart = startAngle;
        // Slices before realIdx place their line, icon and label along the middle angle of their
        // own arc.
        for (int index = 0; index < realIdx; index++) {
            PieSlice cur = slices.get(index);

            double centerRadian = Math.toRadians(frontStart + 360 * cur.ratio / 2);

            //logic centerPointX, centerPointY

            int iconX = (int) (centerX + iconLeftWidth * Math.cos(centerRadian));
            int iconY = (int) (centerY + iconLeftWidth * Math.sin(centerRadian));

            int startX = (int) (centerX + radius * Math.cos(centerRadian));
            int startY = (int) (centerY + radius * Math.sin(centerRadian));

            cur.startPoint = new Point(startX, startY);


            int endX = (int) (centerX + strokeMaxLeft * Math.cos(centerRadian));
            int endY = (int) (centerY + strokeMaxLeft * Math.sin(centerRadian));

            cur.endPoint = new Point(endX, endY);

            cur.iconRect = new Rect(
                    iconX - (strokeWidth >> 1),
                    iconY - (strokeWidth >> 1),
                    iconX + (strokeWidth >> 1),
                    iconY + (strokeWidth >> 1)
            );

            int labelX = (int) (centerX + mPointRadius * Math.cos(centerRadian));
            int labelY = (int) (centerY + mPointRadius * Math.sin(centerRadian));

            cur.labelPoint = new Point(labelX, labelY + labelTextSize / 2);

            frontStart += (360 * cur.ratio);

        }


    }

    /***
     * return is in Circle
     */
    private boolean isInCircle(int x1, int y1, Rect rect) {
        // True when the point lies closer to the rect's centre than the rect's full width, so the
        // width acts as the circle's radius.
        int x2 = rect.centerX();
        int y2 = rect.centerY();
        int rg = rect.width();
        return (x1 - x2) * (x1 - x2) + (y1 - y2) * (y1 - y2) < rg * rg;
    }


    /**
     * A slice's colour, its fraction of the ring and an optional icon. The layout fields stay null
     * until layoutSlices runs, and a null iconRect triggers that layout.
     */
    static class PieSlice {

        /**
         * a color for such slice
         */
        final int color;

        /**
         * a ratio for this slice
         */
        final float ratio;

        /**
         * Slices whose icon is null get no leader line, icon or label.
         */
        final Drawable icon;

        private Rect iconRect;

        private Point startPoint;

        private Point endPoint;

        private Point labelPoint;

        public PieSlice(int color,
                        float ratio,
                        Drawable iconDDD) {
            this.color = color;
            this.ratio = ratio;
            this.icon = iconDDD;
        }
    }

}
