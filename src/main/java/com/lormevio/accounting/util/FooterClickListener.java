/*
 * Calls the footer's load listener when the footer container is tapped. It ignores hasMore and
 * loading, and it drops onLoadMore's return value.
 */
package com.lormevio.accounting.util;

import android.view.View;

class FooterClickListener implements View.OnClickListener {

    final LoadMoreFooter footer;

    FooterClickListener(LoadMoreFooter footer) {
        this.footer = footer;
    }

    @Override
    public void onClick(View v) {
        footer.listener.onLoadMore();
    }
}
