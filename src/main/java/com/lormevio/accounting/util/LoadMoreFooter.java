/*
 * Adds a load-more footer to a ListView. The constructor wraps the inflated footer layout in a
 * FrameLayout, adds that as a footer view, and installs LoadMoreScrollListener and
 * FooterClickListener. Both listeners read listener, hasMore and loading from this object.
 * setHasMore records whether more data exists and also clears loading, so scrolling can trigger
 * the next load only after each load ends with a call to it.
 */
package com.lormevio.accounting.util;

import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ListView;

import com.lormevio.accounting.R;

public class LoadMoreFooter {


    private FrameLayout container;
    LoadMoreListener listener;
    /**
     * This starts false, so scrolling triggers nothing until setHasMore(true) is called.
     */
    boolean hasMore = false;
    boolean loading = false;

    public LoadMoreFooter(@NonNull ListView listView, @NonNull LoadMoreListener listener) {
        container = new FrameLayout(listView.getContext());
        this.listener = listener;
        listView.addFooterView(container);
        // A ListView holds one scroll listener, so this replaces any listener set earlier.
        listView.setOnScrollListener(new LoadMoreScrollListener(this));
        // The inflated layout is the container's only child, which setHasMore reaches with
        // getChildAt(0). It is added at full width and wrap-content height.
        container.addView(LayoutInflater.from(listView.getContext()).inflate(R.layout.load_more_footer, container, false), ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        container.setOnClickListener(new FooterClickListener(this));
    }

    public void setHasMore(boolean hasMore) {
        this.hasMore = hasMore;
        this.loading = false;
        // GONE hides only the child, so the container stays in the list as the footer but takes no
        // height.
        container.getChildAt(0).setVisibility(hasMore ? View.VISIBLE : View.GONE);
    }

    public interface LoadMoreListener {
        /**
         * 加载更多数据
         *
         * @return true 时在下次调用 setHasMore 之前滚动不再触发加载
         */
        boolean onLoadMore();
    }
}
