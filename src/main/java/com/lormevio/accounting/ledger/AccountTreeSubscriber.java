/*
 * Rx subscriber that ends a tree load by choosing which view to show. When both stored tree
 * strings are non-empty it shows the tree container; otherwise it shows the default tree and a
 * network warning toast. Emitted items are cast to String and ignored, and errors run the same
 * completion logic, so the stored state read at the end decides the outcome.
 */
package com.lormevio.accounting.ledger;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.lormevio.accounting.R;
import com.lormevio.accounting.adapter.ViewCache;
import com.lormevio.accounting.util.AppUtils;

class AccountTreeSubscriber extends rx.Subscriber {

    final AccountTreeActivity activity;

    final Context context;

    AccountTreeSubscriber(final AccountTreeActivity activity, final Context context) {
        this.activity = activity;
        this.context = context;
    }

    @Override
    public void onNext(final Object o) {
        onTreeLoaded((String) o);
    }

    @Override
    public void onCompleted() {
        String tree = AppUtils.getString(context, "accountTree");
        String wateringTree = AppUtils.getString(context, "wateringTree");
        // Both keys must hold text; one empty or missing value is enough to fall back to the
        // default view.
        if (!TextUtils.isEmpty(tree) && !TextUtils.isEmpty(wateringTree)) {
            activity.dismissProgress();
            ViewCache.findCachedView(activity.rootView, R.id.fl_account_tree).setVisibility(View.VISIBLE);
            ViewCache.findCachedView(activity.rootView, R.id.default_account_tree).setVisibility(View.GONE);
        } else {
            activity.dismissProgress();
            ViewCache.findCachedView(activity.rootView, R.id.fl_account_tree).setVisibility(View.GONE);
            ViewCache.findCachedView(activity.rootView, R.id.default_account_tree).setVisibility(View.VISIBLE);
            activity.showToast("网络状态不佳，请稍后重试。");
        }
    }

    @Override
    public void onError(final Throwable e) {
        // A failed load ends like a finished one: the stored tree if there is one, else the
        // default tree and the network message.
        onCompleted();
    }

    /**
     * Each emitted value is dropped; only what is stored when the stream completes or fails
     * affects the screen.
     */
    public void onTreeLoaded(final String tag) {

    }
}
