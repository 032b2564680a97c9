/*
 * Runnable that scrolls the fragment's account list down by one pixel each time it runs, looking
 * the list up again through the view cache on every run.
 */
package com.lormevio.accounting.ledger;

import android.support.v7.widget.RecyclerView;

import com.lormevio.accounting.R;
import com.lormevio.accounting.adapter.ViewCache;

/**
 * 自动滚动
 *
 */
class AccountListScrollTask implements Runnable
{
    final AccountFragment fragment;

    AccountListScrollTask(AccountFragment fragment)
    {
        this.fragment = fragment;
    }

    @Override
    public void run()
    {
        RecyclerView listView = ViewCache.findCachedView(fragment.rootView, R.id.account_list);
        listView.scrollBy(0, 1);
    }
}
