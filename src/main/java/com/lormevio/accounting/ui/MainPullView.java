/*
 * Lets the first child be dragged down when it and its direct children cannot scroll up any
 * further. onInterceptTouchEvent watches moves until the finger has gone down more than the touch
 * slop with the content at the top. It then sets pulling and takes over the gesture. onTouchEvent
 * moves the child by half the finger distance and, on release, animates it back and reports
 * whether the pull reached 80 dp.
 */
package com.lormevio.accounting.ui;

import android.content.Context;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

/**
 * Home list container: when its list is at the top, pulling down moves the content down at half
 * the finger's speed. Letting go past the threshold counts as a successful pull; the content then
 * springs back.
 */
public class MainPullView extends FrameLayout {
    private static final float THRESHOLD_DP = 80;
    private final int touchSlop;
    private float downY;
    private boolean pulling;
    private PullListener pullListener;

    public MainPullView(Context context) {
        this(context, null);
    }

    public MainPullView(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setPullListener(PullListener pullListener) {
        this.pullListener = pullListener;
    }

    /**
     * The pulled content is the first child; other children are not moved.
     */
    private View content() {
        return getChildCount() > 0 ? getChildAt(0) : null;
    }

    private boolean contentAtTop() {
        View content = content();
        // Checking the direct children as well covers a content layout that wraps the scrolling
        // list.
        if (content == null || content.canScrollVertically(-1))
            return false;
        if (content instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) content;
            for (int i = 0; i < group.getChildCount(); i++) {
                if (group.getChildAt(i).canScrollVertically(-1))
                    return false;
            }
        }
        return true;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                pulling = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (!pulling && ev.getY() - downY > touchSlop && contentAtTop()) {
                    pulling = true;
                    // downY is reset here so the translation starts at zero instead of jumping by
                    // the slop.
                    downY = ev.getY();
                    if (pullListener != null)
                        pullListener.onPullStart();
                }
                break;
        }
        return pulling;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        View content = content();
        if (!pulling || content == null)
            return super.onTouchEvent(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                // The child moves half the finger distance, clamped at 0 so dragging back above
                // the start never moves it up. For example, 240 px down gives a 120 px shift.
                content.setTranslationY(Math.max(0, (event.getY() - downY) / 2));
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // A cancel never counts as success. At density 2 the threshold is 160 px of
                // translation, which takes 320 px of finger travel.
                boolean success = event.getActionMasked() == MotionEvent.ACTION_UP
                        && content.getTranslationY() >= THRESHOLD_DP * getResources().getDisplayMetrics().density;
                pulling = false;
                ViewCompat.animate(content).translationY(0).setDuration(200).start();
                if (pullListener != null)
                    pullListener.onPullEnd(success);
                break;
        }
        return true;
    }

    public interface PullListener {
        void onPullStart();

        void onPullEnd(boolean success);
    }
}
