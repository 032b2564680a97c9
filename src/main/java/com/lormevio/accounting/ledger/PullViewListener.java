/*
 * Ties the account fragment's pull-down gesture to a loading animation and, when a pull ends
 * successfully, logs an analytics event and clicks the take_account view as if the user had tapped
 * it.
 */
package com.lormevio.accounting.ledger;

import com.lormevio.accounting.R;
import com.lormevio.accounting.adapter.ViewCache;
import com.lormevio.accounting.ui.JiyibiLoadingDrawable;
import com.lormevio.accounting.ui.MainPullView;

class PullViewListener implements MainPullView.PullListener {
    final AccountFragment fragment;
    final JiyibiLoadingDrawable pullController;

    PullViewListener(AccountFragment fragment, JiyibiLoadingDrawable pullController) {
        this.fragment = fragment;
        this.pullController = pullController;
    }

    @Override
    public void onPullStart() {
        pullController.start();
    }

    @Override
    public void onPullEnd(boolean success) {
        pullController.stop();
        if (success) {
            com.umeng.analytics.MobclickAgent.onEvent(JZApp.getAppContext(), "pull_add_record", "下拉记一笔");
            // The view is looked up in the fragment's root view through ViewCache on each
            // successful pull.
            ViewCache.findCachedView(fragment.rootView, R.id.take_account).performClick();
        }
    }
}
