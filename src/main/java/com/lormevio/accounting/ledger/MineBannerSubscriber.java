/*
 * Feeds banner data from an Rx stream into MineFragment and hides the banners view when the stream
 * completes without any banners.
 */
package com.lormevio.accounting.ledger;

import android.view.View;

import com.lormevio.accounting.R;
import com.lormevio.accounting.data.BannerData;
import com.lormevio.accounting.adapter.ViewCache;

import java.util.List;

class MineBannerSubscriber extends rx.Subscriber {

    final MineFragment fragment;
    /**
     * Size of the last list passed to showBanners; it stays 0 if onNext never runs.
     */
    int bannerCount = 0;

    MineBannerSubscriber(MineFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onNext(Object o) {
        showBanners((List<BannerData>) o);
    }

    @Override
    public void onCompleted() {
        // An empty list, or no onNext at all, leaves 0 and hides the view, while three banners
        // keep it shown; Rx never calls onCompleted after onError, so the error path skips this
        // step.
        if (bannerCount == 0) {
            ViewCache.findCachedView(fragment.rootView, R.id.banners).setVisibility(View.GONE);
        }
    }

    @Override
    public void onError(Throwable e) {
        fragment.logger.error("loadBannerData failed!", e);
        fragment.showBanners(null);
    }

    public void showBanners(List<BannerData> result) {
        bannerCount = result.size();
        fragment.showBanners(result);
    }
}
