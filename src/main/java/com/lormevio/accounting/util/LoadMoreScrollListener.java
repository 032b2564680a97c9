/*
 * Asks the footer's listener to load more when the list is scrolled close to its end.
 */
package com.lormevio.accounting.util;

import android.widget.AbsListView;

class LoadMoreScrollListener implements AbsListView.OnScrollListener {
    final LoadMoreFooter footer;

    LoadMoreScrollListener(LoadMoreFooter footer) {
        this.footer = footer;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Example with totalItemCount 20: showing items 15 to 19 gives 15 + 5 = 20 > 18, which
        // fires the load. onScroll can be called on every scroll frame, so a false return lets the
        // very next callback call onLoadMore again.
        if (footer.hasMore && !footer.loading && firstVisibleItem + visibleItemCount > totalItemCount - 2) {
            footer.loading = footer.listener.onLoadMore();
        }
    }
}
