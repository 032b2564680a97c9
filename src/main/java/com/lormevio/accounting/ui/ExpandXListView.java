/*
 * Draws a copy of the top expanded group's header over the list while that group's children scroll
 * under it. Each scroll callback runs updatePinnedView, which picks the group, builds and lays out
 * its header and stores pinnedGroup and pinnedOffset. dispatchDraw paints from those fields, and
 * the touch overrides use them to claim taps on the header. A pinnedGroup of -1 means nothing is
 * pinned.
 */
package com.lormevio.accounting.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;

/**
 * The expandable month list of the detail screens. With pinned groups on, the header of the group
 * at the top stays pinned while its children scroll under it, is pushed up by the next header,
 * and a tap on it collapses that group.
 */
public class ExpandXListView extends ExpandableListView implements AbsListView.OnScrollListener {
    private boolean pinnedGroupEnable;
    private View pinnedView;
    private int pinnedGroup = -1;
    private int pinnedOffset;

    public ExpandXListView(Context context) {
        super(context);
        setOnScrollListener(this);
    }

    public ExpandXListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnScrollListener(this);
    }

    public ExpandXListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOnScrollListener(this);
    }

    public void setPinnedGroupEnable(boolean enable) {
        pinnedGroupEnable = enable;
        pinnedGroup = -1;
        invalidate();
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        updatePinnedView();
    }

    private void updatePinnedView() {
        ExpandableListAdapter adapter = getExpandableListAdapter();
        pinnedGroup = -1;
        if (!pinnedGroupEnable || adapter == null || getChildCount() == 0)
            return;
        long position = getExpandableListPosition(getFirstVisiblePosition());
        int group = getPackedPositionGroup(position);
        // Nothing is pinned when the top group is collapsed. The same holds when its own header is
        // the first row and still fully in view (top at or below 0), since the real header already
        // shows.
        if (group < 0 || !isGroupExpanded(group) || getPackedPositionType(position) == PACKED_POSITION_TYPE_GROUP
                && getChildAt(0).getTop() >= 0)
            return;
        pinnedView = adapter.getGroupView(group, true, pinnedGroup == group ? pinnedView : null, this);
        // The header is measured to the list's width inside its padding and laid out at the
        // origin; dispatchDraw moves it right by the left padding.
        int widthSpec = MeasureSpec.makeMeasureSpec(getWidth() - getPaddingLeft() - getPaddingRight(), MeasureSpec.EXACTLY);
        pinnedView.measure(widthSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        pinnedView.layout(0, 0, pinnedView.getMeasuredWidth(), pinnedView.getMeasuredHeight());
        pinnedGroup = group;
        pinnedOffset = 0;
        // getChildAt returns null when the next header lies past the visible rows, and then the
        // offset stays at 0.
        View next = group + 1 < adapter.getGroupCount()
                ? getChildAt(getFlatListPosition(getPackedPositionForGroup(group + 1)) - getFirstVisiblePosition()) : null;
        if (next != null && next.getTop() < pinnedView.getMeasuredHeight()) {
            // Example: a 60 px header with the next header's top at 20 gives -40, so the pinned
            // copy is drawn 40 px higher, pushed up by the next one.
            pinnedOffset = next.getTop() - pinnedView.getMeasuredHeight();
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (pinnedGroup >= 0 && pinnedView != null) {
            canvas.save();
            canvas.translate(getPaddingLeft(), pinnedOffset);
            pinnedView.draw(canvas);
            canvas.restore();
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Taking the gesture here keeps the rows under the pinned header from getting the touch.
        return pinnedTouched(ev) || super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (pinnedTouched(ev)) {
            // Down and move on the header are consumed without scrolling the list. Only the
            // release collapses the group, and it then selects that group to bring its header into
            // view.
            if (ev.getAction() == MotionEvent.ACTION_UP) {
                collapseGroup(pinnedGroup);
                setSelectedGroup(pinnedGroup);
            }
            return true;
        }
        return super.onTouchEvent(ev);
    }

    private boolean pinnedTouched(MotionEvent ev) {
        return pinnedGroup >= 0 && pinnedView != null && ev.getY() < pinnedOffset + pinnedView.getHeight();
    }
}
