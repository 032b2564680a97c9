/*
 * Draws a horizontally scrollable chart of per-item income and expense values, with filled curve
 * areas, five y-axis gridlines, x-axis labels and a fixed centre line whose marker shows the
 * balance of the item under it. All drawing and gesture code shares one horizontal offset,
 * scrollOffset, which is 0 or negative, and item i sits at x = width/2 + i*itemWidth before that
 * offset is applied. setData and size changes run recalculate, which derives the item width, the
 * rounded y-axis maximum and the marker bounds, then starts an Rx job on the computation scheduler
 * that is observed on the main thread. Touch, fling and tap input move the offset through a
 * scroller, and each scroll ends by snapping to the nearest item and reporting it to the listener.
 */
package com.lormevio.accounting.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.Xfermode;
import android.graphics.drawable.Drawable;
import android.support.graphics.drawable.VectorDrawableCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.GestureDetectorCompat;
import android.support.v4.widget.ScrollerCompat;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.SparseIntArray;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import rx.Observable;
import rx.Subscription;

import com.lormevio.accounting.R;
import com.lormevio.accounting.util.Logger;
import com.skin.loader.SkinManager;
import com.skin.loader.SkinResources;
import com.skin.loader.listener.SkinChangeListener;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * 图表里的折线图
 */
public class FormCurveView extends View implements GestureDetector.OnGestureListener, SkinChangeListener {

    /**
     * Length in milliseconds of the snap animation that snapToNearest starts.
     */
    private static final int ANIMATION_DURATION = 300;
    /**
     * Transfer mode used when the expense fill is drawn over the income fill in drawCurves.
     */
    private Xfermode xorMode = new PorterDuffXfermode(PorterDuff.Mode.XOR);
    // 分隔线颜色
    private int dividerColor;
    // 收入区域填充颜色
    private int incomeFill;
    // 收入区域折线图颜色
    private int incomeColor;
    // 支出区域填充颜色
    private int expenseFill;
    // 支出区域折线图颜色
    private int expenseColor;
    private int centerLineColor;
    // 折线图宽度
    private float lineWidth;
    // x轴，y轴的画笔宽度
    private int axisWidth;

    private float valueTextSize;
    private int axisTextColor;
    // x轴上文本字体大小
    private float xLabelTextSize;
    // y轴上文本字体大小
    private float yLabelTextSize;
    private Drawable markerDrawable;
    /**
     * Set by setData so that the next recalculate that can run moves the scroll to the last item;
     * cleared once it has done so.
     */
    private boolean needsRecalculate = false;
    // 顶部预留的空间
    private float topPadding;
    // 底部预留的空间
    private int bottomPadding;
    // 水平方向每个数据节点的宽度
    private float itemWidth;
    /**
     * Horizontal translation applied to the curves and x axis; 0 puts item 0 under the centre
     * line, and -i*itemWidth puts item i there.
     */
    private float scrollOffset;
    private GestureDetectorCompat gestureDetector;
    private float dotRadius;
    /**
     * Lower end of the y scale; recalculate sets it to 0, so valueToY maps 0 to the bottom of the
     * plot area.
     */
    private float minValue;
    private float maxValue;
    /**
     * Lowest and highest income-minus-expense values, compared in drawInfo to label the centred
     * item as lowest or highest.
     */
    private float minBalance;
    private float maxBalance;
    private DecimalFormat moneyFormat = new DecimalFormat("0.00");
    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Paint curvePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Path incomePath = new Path();
    private Path expensePath = new Path();
    private List<DataPoint> dataPoints = new ArrayList<>();
    /**
     * True from onDown until the finger lifts; while it is set, snapToNearest does nothing.
     */
    private boolean touching;
    private float infoTextSize;
    private ScrollerCompat scroller;
    private Rect labelRect = new Rect();
    private OnPointSelectedListener listener;
    Logger logger = new Logger("FormCurveView");
    // 标注数据的订阅
    private Subscription subscription;
    /**
     * Maps an integer x in scrolled coordinates to the y of a curve at that x; drawInfo reads them
     * to place the income and expense dots, and buildIndexMap builds maps of this form.
     */
    SparseIntArray incomeIndex;
    SparseIntArray expenseIndex;

    // 是否绘制折线图
    private boolean drawCurveLine;

    public FormCurveView(Context context) {
        super(context);
        init(context, null);
    }

    public FormCurveView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public FormCurveView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    public void setListener(OnPointSelectedListener listener) {
        this.listener = listener;
    }

    /**
     * Sets up gesture handling and the scroller, reads three colours from XML attributes, and
     * takes the curve colours and marker from the active skin, falling back to app resources.
     * Sizes are given in dp and multiplied by the display density.
     */
    private void init(Context context, AttributeSet attrs) {

        gestureDetector = new GestureDetectorCompat(context, this);
        scroller = ScrollerCompat.create(context);
        // A software layer makes the XOR transfer mode in drawCurves blend with the pixels this
        // view has already drawn.
        setLayerType(LAYER_TYPE_SOFTWARE, curvePaint);
        paint.setTextAlign(Paint.Align.CENTER);
        // Attribute indexes 0, 1 and 2 give the divider colour, income fill and expense fill; each
        // falls back to the default shown when the attribute is absent.
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.FormCurveView);
        dividerColor = array.getColor(0, Color.LTGRAY);
        incomeFill = array.getColor(1, 0xFFFAE5E5);
        expenseFill = array.getColor(2, 0xFFE9F4EA);

        array.recycle();
        // The skin lookup returns -1 when it has no such colour, and that value triggers the
        // app-resource fallback.
        incomeColor = SkinManager.getInstance().getSkinResources().getColor("skin_color_form_curve_view_in_color");
        if (incomeColor == -1) {
            incomeColor = ContextCompat.getColor(context, R.color.skin_color_form_curve_view_in_color);
        }
        expenseColor = SkinManager.getInstance().getSkinResources().getColor("skin_color_form_curve_view_out_color");
        if (expenseColor == -1) {
            expenseColor = ContextCompat.getColor(context, R.color.skin_color_form_curve_view_out_color);
        }

        centerLineColor = 0xFFEB4A64;
        float density = context.getResources().getDisplayMetrics().density;
        lineWidth = density;
        axisWidth = 1;
        valueTextSize = 12 * density;
        xLabelTextSize = 14 * density;
        axisTextColor = ContextCompat.getColor(context, R.color.skin_color_text_second);
        topPadding = 0;
        // Height kept below the x axis for the labels; with density 3 it is 90 px.
        bottomPadding = (int) (30 * density);
        dotRadius = 4 * density;
        infoTextSize = 12 * density;
        yLabelTextSize = 10 * density;
        // A null result means the skin has no such drawable, so the bundled vector drawable is
        // used instead.
        markerDrawable = SkinManager.getInstance().getSkinResources().getDrawable("skin_drawable_form_qiqiu");
        if (markerDrawable == null) {
            markerDrawable = VectorDrawableCompat.create(context.getResources(),
                    R.drawable.skin_drawable_form_qiqiu, null);
        }
        drawCurveLine = true;
        if (SkinManager.getInstance().isExternalSkin()) {
            // 如果当前有皮肤包的话，默认不绘制折线
            drawCurveLine = false;
        }
    }

    /**
     * Applies a new skin: any colour that comes back as -1 keeps its current value, and a null
     * drawable keeps the current marker. The income and expense line colours are read from
     * SkinManager's current skin resources, not from the resources argument. Changes show after
     * the invalidate at the end.
     */
    @Override
    public void onSkinChanged(SkinResources resources) {
        int[] colors = new int[] {resources.getColor("skin_color_divider"),
                resources.getColor("skin_color_form_curve_view_in_fill"),
                resources.getColor("skin_color_form_curve_view_out_fill"),
                SkinManager.getInstance().getSkinResources().getColor("skin_color_form_curve_view_in_color"),
                SkinManager.getInstance().getSkinResources().getColor("skin_color_form_curve_view_out_color"),
        };
        drawCurveLine = true;
        if (SkinManager.getInstance().isExternalSkin()) {
            // 当前使用皮肤包，则不显示折线
            drawCurveLine = false;
        }
        if (colors[0] != -1) {
            dividerColor = colors[0];
        }
        if (colors[1] != -1) {
            incomeFill = colors[1];
        }
        if (colors[2] != -1) {
            expenseFill = colors[2];
        }
        if (colors[3] != -1) {
            incomeColor = colors[3];
        }
        if (colors[4] != -1) {
            expenseColor = colors[4];
        }
        Drawable drawable = resources.getDrawable("skin_drawable_form_qiqiu");
        if (drawable != null) {
            // 当前配置为自定义图标
            markerDrawable = drawable;
        }
        // The centre-line colour is looked up separately, with the same -1 rule.
        colors = new int[] {resources.getColor("skin_color_form_curve_view_center_line")};
        if (colors[0] != -1) {
            centerLineColor = colors[0];
        }

        invalidate();
    }

    public boolean isDrawCurveLine() {
        return drawCurveLine;
    }

    /**
     * postInvalidate lets this be called from any thread.
     */
    public void setDrawCurveLine(boolean drawCurveLine) {
        this.drawCurveLine = drawCurveLine;
        postInvalidate();
    }

    /**
     * The width may be known only once the view is attached, so the layout values are derived
     * again here.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        recalculate();
    }

    /**
     * Stops the pending curve computation so its result is not delivered after the view leaves the
     * window.
     */
    @Override
    protected void onDetachedFromWindow() {
        if (subscription != null && !subscription.isUnsubscribed()) {
            subscription.unsubscribe();
        }
        super.onDetachedFromWindow();
    }

    /**
     * Replaces the items, keeping an internal copy; a null list leaves the chart empty. If the
     * view has no width yet, recalculate returns at once and needsRecalculate stays set until
     * onSizeChanged or onAttachedToWindow runs it again.
     */
    public void setData(List<DataPoint> list) {
        dataPoints.clear();
        if (list != null)
            dataPoints.addAll(list);
        needsRecalculate = true;
        scrollOffset = 0;
        recalculate();
        postInvalidate();
    }

    /**
     * Centres the item at newIndex, clamped to the valid range. With animation the scroller moves
     * the offset and computeScroll reports the selection; without it the offset jumps and the
     * listener is told at once.
     */
    void scrollToIndex(int newIndex, boolean anim) {
        if (!scroller.isFinished())
            scroller.abortAnimation();
        newIndex = Math.max(0, Math.min(newIndex, dataPoints.size() - 1));
        // Item i is centred when the offset equals -i*itemWidth; with itemWidth 180, index 5 gives
        // -900.
        int target = (int) -(newIndex * itemWidth);

        if (anim) {
            scroller.startScroll((int) scrollOffset, 0, target - (int) scrollOffset, 0);
        } else {
            scrollOffset = target;
            notifySelection();
        }
        postInvalidate();
    }

    /**
     * Derives itemWidth, the initial scroll position, the y-axis maximum, the balance range, the
     * marker bounds and topPadding from the current items and width. Does nothing when there are
     * no items or the width is not yet known.
     */
    private void recalculate() {
        int size = dataPoints.size();
        int width = getWidth();
        if (dataPoints == null || size == 0 || width <= 0) {
            return;
        }
        // A previous computation is cancelled before a new one is started for the new layout.
        if (subscription != null && !subscription.isUnsubscribed()) {
            subscription.unsubscribe();
        }
        // 计算x轴每个元素的水平宽度
        itemWidth = width * 0.5f / (size - 1);
        // Two or three items are spread over half the width (1080 px with 3 items gives 1080*0.5/2
        // = 270); one item, or four or more, use a sixth of the width (1080/6 = 180). With one
        // item the division by size-1 is by zero, and this line replaces that result.
        if (size <= 1 || size >= 4) {
            itemWidth = width / 6;
        }
        // The initial offset is applied only once after setData, so later size changes keep the
        // user's scroll position. The series starts with the last point under the center line.
        if (needsRecalculate && size > 1) {
            // With 10 items and itemWidth 180 the offset becomes -1620, so the last item starts
            // under the centre line.
            scrollOffset = -itemWidth * (size - 1);
            needsRecalculate = false;
        }
        // Finds the largest single income or expense value and the smallest and largest balance
        // over all items.
        double maxV = Double.MIN_VALUE, max2 = Double.MIN_VALUE, min2 = Double.MAX_VALUE;
        for (int i = 0; i < size; i++) {
            DataPoint pt = dataPoints.get(i);
            if (Math.max(pt.income, pt.expense) > maxV) {
                maxV = Math.max(pt.income, pt.expense);
            }
            double b = pt.income - pt.expense;
            if (b > max2) {
                max2 = b;
            }
            if (b < min2)
                min2 = b;
        }
        minValue = 0;
        // 纵轴最大的元素值，换算为整数表示，便于计算
        double factor = Math.pow(10, (int) Math.log10(maxV));
        // Rounds the maximum up to the next multiple of its leading power of ten: 3456 has factor
        // 1000, so it becomes (3+1)*1000 = 4000, while 2000 stays 2000. The check below keeps
        // maxValue above minValue, so the division in valueToY is never by zero.
        this.maxValue = (float) (maxV % factor == 0 ? maxV : ((int) (maxV / factor) + 1) * factor);
        if (this.maxValue <= minValue) {
            this.maxValue = minValue + 1;
        }
        minBalance = (float) min2;
        maxBalance = (float) max2;
        // The longer balance string decides how wide the marker must be.
        String maxText;
        if (String.valueOf(minBalance).length() > String.valueOf(maxBalance).length()) {
            maxText = String.valueOf(minBalance);
        } else {
            maxText = String.valueOf(maxBalance);
        }
        // The marker must fit the title "结余最低" or the widest balance, plus two spaces and one text
        // size of margin.
        paint.setTextSize(infoTextSize);
        float space = paint.measureText("  ");
        float textWidth = Math.max(paint.measureText("结余最低"), paint.measureText(maxText))
                + space + infoTextSize;
        // Scales the marker so its width equals textWidth and its height keeps the aspect ratio:
        // intrinsic 100x60 with textWidth 200 gives factor 2, a half-width of 100 and a height of
        // 120.
        float factor_ = textWidth / markerDrawable.getIntrinsicWidth();
        int markerWith = (int) (markerDrawable.getIntrinsicWidth() * factor_) >> 1;
        int markHeight = (int) (markerDrawable.getIntrinsicHeight() * factor_);
        // The marker is centred horizontally, one pixel below the top edge, and is not moved by
        // scrolling.
        markerDrawable.setBounds((width >> 1) - markerWith, 1, (width >> 1) + markerWith,
                markHeight + 1);
        // The plot area starts below the marker plus room for two value-text lines.
        topPadding = markHeight + 2 * valueTextSize;
        // The curve job is only started with two or more items; a single item is placed in
        // drawInfo straight from its values.
        if (size > 1) {
            subscription = Observable.create(new CurveOnSubscribe(this, size)).observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                    .subscribeOn(rx.schedulers.Schedulers.computation()).subscribe(new CurveSubscriber(this));
        }
        postInvalidate();
    }

    /**
     * Walks the path in 1-pixel steps and records, for each integer x, the y of the first sample
     * that lands on it. Later samples with the same x are ignored, so a curve passing an x twice
     * keeps its first y. The initial capacity is the view width plus the full scrolled width.
     */
    SparseIntArray buildIndexMap(Path path) {
        SparseIntArray array = new SparseIntArray((int) (getWidth() + itemWidth * dataPoints.size()));
        PathMeasure pathMeasure = new PathMeasure(path, false);
        float pathLength = pathMeasure.getLength();
        float[] tempPos = new float[2];
        for (float dis = 0; dis < pathLength; dis++) {
            pathMeasure.getPosTan(dis, tempPos, null);
            int x = (int) tempPos[0];
            int y = (int) tempPos[1];
            if (array.get(x, -1) == -1)
                array.put(x, y);
        }
        return array;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (dataPoints == null || dataPoints.size() == 0)
            return;

        // Only items near the visible window are drawn. With width 1080, itemWidth 180 and
        // scrollOffset -900, the first index is (900-540)/180 = 2; with 10 items the test 900 >=
        // 1800-1080 holds, so drawing runs to the end.
        int width = getWidth();
        // 水平方向绘制的第一个元素的索引
        int start = Math.max(0, (int) ((-scrollOffset - (width / 2)) / itemWidth));
        // 水平方向绘制的最后一个元素的索引
        int end = (-scrollOffset >= (dataPoints.size() * itemWidth) - width) ? dataPoints.size()
                : (int) ((width - scrollOffset) / itemWidth);
        // The curves and x axis scroll with the offset; the y axis and the centre marker are drawn
        // afterwards in unscrolled coordinates, so they stay fixed.
        canvas.save();
        canvas.translate(scrollOffset, 0);
        drawCurves(canvas, start, end);
        drawXAxis(canvas, start, end);
        canvas.restore();
        drawYAxis(canvas);
        drawInfo(canvas);
    }

    /**
     * 绘制y轴上的刻度线
     */
    private void drawYAxis(Canvas canvas) {
        // Draws five gridlines at 5/5 down to 1/5 of maxValue (4000 gives 4000, 3200, 2400, 1600
        // and 800), each labelled with its whole value at the left edge; none is drawn at zero.
        paint.setStrokeWidth(1f);
        paint.setColor(dividerColor);
        paint.setTextSize(yLabelTextSize);
        for (int i = 0; i < 5; i++) {
            float v = maxValue * (5 - i) / 5f;
            float y = valueToY(v);
            paint.setStyle(Paint.Style.STROKE);
            canvas.drawLine(0, y, getWidth(), y, paint);
            paint.setTextAlign(Paint.Align.LEFT);
            paint.setStyle(Paint.Style.FILL);
            canvas.drawText(String.valueOf((int) v), 10, y - xLabelTextSize / 3.0f, paint);
        }
    }

    /**
     * 从start开始的end-start个元素绘制x轴刻度线
     */
    private void drawXAxis(Canvas canvas, int start, int end) {
        // The baseline runs along the top of the bottom padding; each visible item gets a tick of
        // dotRadius length and a label centred in a box one itemWidth wide that reaches the bottom
        // of the view.
        int xOffset = getWidth() >> 1;
        int xLabelSpan = (int) (itemWidth * .5f);
        int strokeTop = getHeight() - bottomPadding;
        int textTop = getHeight();
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(axisTextColor);
        paint.setStrokeWidth(axisWidth);
        // The baseline spans the drawn range in scrolled coordinates, extended by the view width
        // so that it reaches the right edge.
        canvas.drawLine(((int) (start * itemWidth)), strokeTop, (int) (getWidth() + (end - 1)
                * itemWidth), strokeTop, paint);
        paint.setTextSize(xLabelTextSize);
        paint.setTextAlign(Paint.Align.CENTER);
        for (int i = start; i < end; i++) {
            int x = (int) (xOffset + i * itemWidth);
            //绘制线
            paint.setStyle(Paint.Style.STROKE);
            canvas.drawLine(x, strokeTop, x, strokeTop + dotRadius, paint);
            //绘制标签
            paint.setStyle(Paint.Style.FILL);
            labelRect.set(x - xLabelSpan, strokeTop, x + xLabelSpan, textTop);
            drawCenteredText(dataPoints.get(i).label, canvas, labelRect, paint);
        }
    }

    /**
     * Draws the fixed centre line, the marker with the centred item's balance, and the income and
     * expense dots with their values. Nothing is drawn when the offset does not map to an item.
     */
    private void drawInfo(Canvas canvas) {
        int halfWidth = getWidth() >> 1;
        // The item index under the centre line is the offset divided by itemWidth and truncated,
        // so 950/180 gives 5.
        int dataIdx = (int) (-scrollOffset / itemWidth);
        // Converts the screen centre into the same scrolled x used by the curve maps:
        // -scrollOffset 900 plus half-width 540 gives 1440.
        int key = (int) -scrollOffset + halfWidth;
        String title = "";
        String value = "";
        if (dataIdx >= 0 && dataIdx < dataPoints.size()) {
            DataPoint point = dataPoints.get(dataIdx);
            float b = (float) (point.income - point.expense);
            title += "结余";
            // Exact float equality with the stored extremes adds "最低" or "最高" to the title.
            if (b == minBalance) {
                title += "最低";
            } else if (b == maxBalance) {
                title += "最高";
            }
            value = moneyFormat.format(point.income - point.expense);
            paint.setColor(centerLineColor);
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(axisWidth);
            // The centre line runs from the x-axis baseline up to half the top padding.
            canvas.drawLine(halfWidth, getHeight() - bottomPadding, halfWidth, topPadding / 2, paint);
            markerDrawable.draw(canvas);
            paint.setStyle(Paint.Style.FILL);
            paint.setTextSize(infoTextSize);
            paint.setTextAlign(Paint.Align.CENTER);
            paint.setColor(Color.WHITE);
            // The title and amount are drawn in white at fixed heights of 2 and 3.4 text sizes,
            // which places them inside the marker.
            canvas.drawText(title, halfWidth, infoTextSize * 2, paint);
            canvas.drawText(value, halfWidth, infoTextSize * 3.4f, paint);
            int yIncome;
            int yExpense;
            // With more than one item the dot heights come from the curve maps, so they follow the
            // smoothed curve between items.
            if (dataPoints.size() == 1) {// 只有一个元素时直接按数值计算坐标
                yIncome = valueToY((float) point.income);
                yExpense = valueToY((float) point.expense);
            } else {// 从key向左查找最近的收入和支出的点
                // When no entry is found at key, the search steps left one pixel at a time down to
                // x = 0; -1 means no dot is drawn. The expense search below moves key itself,
                // which is not needed again.
                if (incomeIndex != null) {
                    yIncome = incomeIndex.get(key, -1);
                    int k = key;
                    while (yIncome == -1 && --k >= 0) {
                        yIncome = incomeIndex.get(k, -1);
                    }
                } else {
                    yIncome = -1;
                }
                if (expenseIndex != null) {
                    yExpense = expenseIndex.get(key, -1);
                    while (yExpense == -1 && --key >= 0) {
                        yExpense = expenseIndex.get(key, -1);
                    }
                } else {
                    yExpense = -1;
                }
            }
            paint.setTextSize(valueTextSize);
            paint.setStyle(Paint.Style.FILL);
            // The income value is drawn to the right of its dot and the expense value to the left
            // of its dot, above each dot.
            if (yIncome != -1) {
                paint.setColor(incomeColor);
                canvas.drawCircle(halfWidth, yIncome, dotRadius, paint);
                paint.setTextAlign(Paint.Align.LEFT);
                canvas.drawText("收入:" + moneyFormat.format(point.income), halfWidth + dotRadius, yIncome - dotRadius,
                        paint);
            }
            if (yExpense != -1) {
                paint.setColor(expenseColor);
                canvas.drawCircle(halfWidth, yExpense, dotRadius, paint);
                paint.setTextAlign(Paint.Align.RIGHT);
                canvas.drawText("支出:" + moneyFormat.format(point.expense), halfWidth - dotRadius, yExpense - dotRadius,
                        paint);
            }
        }
    }

    /**
     * 绘制收入和支出的曲线区域
     */
    private void drawCurves(Canvas canvas, int start, int end) {
        // Draws the income and expense areas and, if enabled, their curve lines over the range
        // start to end-1. Fewer than two items draw nothing.
        int size = dataPoints.size();
        if (size < 2) {
            return;
        }
        // 当可见范围为一个点时，需要查找可见左右两边最近的点，具体看以下两个循环的方向
        while (end - start < 2 && end < size) {
            end++;
        }
        // The range is first widened to the right up to the item count, then to the left, so that
        // at least two items form a curve.
        while (end - start < 2 && start >= 0) {
            start--;
        }
        // The curve paths are rebuilt on every draw for the visible range and then reused as the
        // outlines of the fill areas.
        buildCurvePath(incomePath, start, end, true);
        buildCurvePath(expensePath, start, end, false);
        // 以下两行会创建新的路径对象
        Path iPath = buildFillPath(true, start, end);
        Path ePath = buildFillPath(false, start, end);
        // The income area is drawn normally and the expense area is drawn with XOR over it. The
        // mode is cleared afterwards because curvePaint is reused on later draws.
        curvePaint.setStyle(Paint.Style.FILL);
        curvePaint.setColor(incomeFill);
        canvas.drawPath(iPath, curvePaint);
        curvePaint.setXfermode(xorMode);
        curvePaint.setColor(expenseFill);
        canvas.drawPath(ePath, curvePaint);
        curvePaint.setXfermode(null);
        // The line paint is separate from curvePaint, so the curves are drawn without the transfer
        // mode.
        if (drawCurveLine) { // 如果开启折线绘制，开始绘制折线
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(lineWidth);
            paint.setColor(incomeColor);
            canvas.drawPath(incomePath, paint);
            paint.setColor(expenseColor);
            canvas.drawPath(expensePath, paint);
        }
    }

    /**
     * Copies the curve and closes it down to the bottom edge at the last and first item, giving an
     * area below the curve. lastIndex is exclusive, so the last item is lastIndex-1.
     */
    private Path buildFillPath(boolean income, int firstIndex, int lastIndex) {
        Path ret = new Path(income ? incomePath : expensePath);
        Point first = getPoint(firstIndex, income);
        Point last = getPoint(lastIndex - 1, income);

        ret.lineTo(last.x, getHeight());
        ret.lineTo(first.x, getHeight());

        ret.close();
        return ret;
    }

    /**
     * 构建折线路径
     */
    void buildCurvePath(Path path, int first, int last, boolean income) {
        // With fewer than two items in range the path only holds a move to the bottom edge, so
        // nothing visible is drawn.
        path.reset();
        if (dataPoints.size() < 2 || last - first < 2) {
            path.moveTo(first, getHeight());
            return;
        }
        // Each segment is a cubic whose control points lie 0.35 of an item width from each end at
        // that end's height. The curve therefore leaves and enters every item horizontally and
        // never overshoots between two items.
        float delta = itemWidth * .35f;
        for (int i = first; i < last; i++) {
            Point pt = getPoint(i, income);
            if (i == first) {
                path.moveTo(pt.x, pt.y);
            } else {
                Point last_ = getPoint(i - 1, income);
                path.cubicTo(last_.x + delta, last_.y, pt.x - delta, pt.y, pt.x, pt.y);
            }
        }
    }

    /**
     * 获取第index个元素对应的收入或支出点
     */
    private Point getPoint(int index, boolean income) {
        // Maps an item's income or expense value to a pixel: x uses the same layout as the x axis,
        // and y uses the same scale as valueToY.
        float value = (float) (income ? dataPoints.get(index).income : dataPoints.get(index).expense);

        int x = (int) (getWidth() / 2 + index * itemWidth);
        float y = getHeight() - bottomPadding - dotRadius - 1;
        y = (int) (y - ((value - minValue) * (y - topPadding)) / (maxValue - minValue));
        return new Point(x, (int) y);
    }

    /**
     * Maps a value linearly so that minValue lands just above the x axis and maxValue lands on
     * topPadding. With height 600, bottomPadding 90, dotRadius 12 and topPadding 200, the bottom
     * is 497 and half of maxValue gives 497 - 0.5*297 = 348.
     */
    private int valueToY(float value) {
        float y = getHeight() - bottomPadding - dotRadius - 1;
        return (int) (y - (value - minValue) * (y - topPadding) / (maxValue - minValue));
    }

    /**
     * Centres the text vertically in rect using the font's top and bottom metrics; the baseline
     * lies half of the spare height below the top, moved down by the ascent. Empty or null text is
     * skipped.
     */
    protected void drawCenteredText(String text, Canvas canvas, Rect rect, Paint paint) {
        if (TextUtils.isEmpty(text))
            return;
        Paint.FontMetrics fm = paint.getFontMetrics();
        canvas.drawText(text, rect.centerX(), rect.top + (rect.bottom - rect.top - fm.bottom + fm.top)
                / 2.0f - fm.top, paint);
    }

    /**
     * A width change alters itemWidth and the marker bounds, so the layout values are derived
     * again.
     */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        recalculate();
    }

    /**
     * Tells the listener which item is under the centre line; the offset is taken modulo the full
     * scrolled width before it is divided by itemWidth, and out-of-range indexes are not reported.
     */
    private void notifySelection() {
        if (listener != null) {
            int residue = (int) (-scrollOffset % (itemWidth * dataPoints.size()));
            int idx = (int) (residue / itemWidth);
            if (idx >= 0 && idx < dataPoints.size()) {
                listener.onPointSelected(dataPoints.get(idx));
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if(dataPoints==null){
            return false;
        }
        // The release is handled before the detector sees the event, so that a lift after a drag
        // snaps to an item.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            onTouchRelease();
        }
        return gestureDetector.onTouchEvent(event);
    }

    /**
     * While the scroller runs, its x position becomes the offset and the selection is reported on
     * each step. Once it stops, snapToNearest aligns to an item, which in turn starts another
     * scroll unless the offset is already aligned.
     */
    @Override
    public void computeScroll() {
        if (scroller.computeScrollOffset()) {
            scrollOffset = scroller.getCurrX();
            postInvalidate();
            notifySelection();
        } else {
            snapToNearest();
        }
        super.computeScroll();
    }

    /**
     * Scrolls by less than half an item to the nearest aligned offset. With itemWidth 180 and
     * offset -950 the remainder is 50, so the scroll moves +50 to -900 (item 5). With offset -1030
     * the remainder is 130, above half (90), so it becomes -50 and the scroll ends at -1080 (item
     * 6).
     */
    private void snapToNearest() {
        if (!touching && scroller.isFinished()) {
            int residue = (int) ((int) (-scrollOffset % (itemWidth * dataPoints.size())) % itemWidth);
            if (residue == 0) {
                notifySelection();
                return;
            }
            int half = (int) (itemWidth / 2f);
            // 偏移不超过半格时按余数回滚，否则滚动到相邻的刻度
            if (residue <= 0 || residue > half) {
                if (residue > half) {
                    residue = (int) (-itemWidth + residue);
                } else if (residue >= 0 || residue < -half) {
                    residue = (int) (itemWidth + residue);
                }
            }
            scroller.startScroll((int) scrollOffset, 0, residue, 0, ANIMATION_DURATION);
            postInvalidate();
        }
    }

    /**
     * Ends the touch state and snaps only when no fling is running; a running fling snaps through
     * computeScroll once it stops.
     */
    public void onTouchRelease() {
        touching = false;
        if (scroller.isFinished()) {
            snapToNearest();
        }
    }

    /**
     * Stops any running scroll and keeps the parent from taking over the gesture while the chart
     * is being dragged.
     */
    @Override
    public boolean onDown(MotionEvent e) {
        touching = true;
        scroller.abortAnimation();
        getParent().requestDisallowInterceptTouchEvent(true);
        return true;
    }

    @Override
    public void onShowPress(MotionEvent e) {

    }

    /**
     * Centres the item nearest the tapped x. With width 1080, itemWidth 180, offset -900 and a tap
     * at x 800, the current index is 5, the remainder is 0 and ceil((800-540-90)/180) = 1, so item
     * 6 is selected; that item is drawn at 720, and taps from 631 to 810 select it.
     */
    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        float x = e.getX();
        int delta = (int) -scrollOffset;
        delta = (int) Math.max(0, Math.min(delta / itemWidth, dataPoints.size() - 1));
        int residue = (int) ((int) -scrollOffset % itemWidth);
        int deltaIdx = (int) Math.ceil((x - (getWidth() >> 1) - (itemWidth / 2) - residue) / itemWidth);
        scrollToIndex(Math.max(0, Math.min(dataPoints.size() - 1, deltaIdx + delta)), true);
        return true;
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        float oldOffset = scrollOffset;
        scrollOffset -= distanceX;
        // Clamps the offset between 0 and the offset of the last item, so the first and last items
        // can be centred but not moved past.
        scrollOffset = Math.min(0, Math.max(-(int) ((dataPoints.size() - 1) * itemWidth), scrollOffset));
        postInvalidate();
        // An unchanged offset means the drag hit an end, so the parent is allowed to intercept
        // again.
        if (oldOffset == scrollOffset) {
            getParent().requestDisallowInterceptTouchEvent(false);
        }
        return oldOffset == scrollOffset;
    }

    @Override
    public void onLongPress(MotionEvent e) {
    }

    /**
     * Starts a horizontal fling within the same bounds as onScroll; computeScroll then moves the
     * offset.
     */
    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        // A fling whose vertical speed is more than twice its horizontal speed is not handled
        // here.
        if (Math.abs(velocityY) > Math.abs(velocityX) * 2f)
            return false;
        scroller.fling((int) scrollOffset, 0, (int) velocityX, (int) velocityY, -(int) ((dataPoints.size() - 1) * itemWidth), 0, 0, 0);
        notifySelection();
        postInvalidate();
        return true;
    }

    /**
     * One x-axis item: its label and its income and expense values; the balance shown is income
     * minus expense.
     */
    public static class DataPoint {

        public final String label;

        public final double income;

        public final double expense;

        public DataPoint(String label, double income, double expense) {
            this.label = label;
            this.income = income;
            this.expense = expense;
        }
    }

    /**
     * Called with the item under the centre line after scrolling, flinging, snapping or
     * scrollToIndex.
     */
    public interface OnPointSelectedListener {
        void onPointSelected(DataPoint dataPoint);
    }
}
