/*
 * Bridges the list adapter and ChargeCategoryPager: on a data change it refreshes the page
 * adapter's count and refills each child page in place.
 */
package com.lormevio.accounting.ui;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;

/**
 * Follows the list adapter: recounts the pages and refills the pages already built.
 */
class ChargeCategoryObserver extends DataSetObserver {
    final ChargeCategoryPager pager;

    ChargeCategoryObserver(ChargeCategoryPager pager) {
        this.pager = pager;
    }

    @Override
    public void onChanged() {
        if (pager.pageAdapter == null)
            return;
        pager.pageAdapter.notifyDataSetChanged();
        for (int i = 0; i < pager.getChildCount(); i++) {
            View page = pager.getChildAt(i);
            // Each child page must carry its Integer position as its tag, or this cast fails.
            int position = (int) page.getTag();
            // A page whose position lies beyond the new count is not refilled and keeps its old
            // content.
            if (position < pager.pageAdapter.getCount())
                pager.pageAdapter.fillPage((ViewGroup) page, position);
        }
    }
}
