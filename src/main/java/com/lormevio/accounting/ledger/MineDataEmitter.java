package com.lormevio.accounting.ledger;

import android.content.Context;

import com.lormevio.accounting.data.BannerData;
import com.lormevio.accounting.util.AppUtils;

import java.util.List;

class MineDataEmitter implements rx.Observable.OnSubscribe {
    private final MineFragment fragment;
    private final Context context;

    MineDataEmitter(MineFragment fragment, Context context) {
        this.fragment = fragment;
        this.context = context;
    }

    @Override
    public void call(Object o) {
        emitMineData((rx.Subscriber<? super List<BannerData>>) o);
    }

    /**
     * A subscriber can get zero, one or two lists, since null results are skipped; with both null,
     * or the first null and no network, it sees only onCompleted.
     */
    private void emitMineData(rx.Subscriber<? super List<BannerData>> s) {
        List<BannerData> cachedBanner = fragment.fetchBanners(true);

        if (cachedBanner != null) {
            s.onNext(cachedBanner);
        }

        if (AppUtils.isNetworkAvailable(context)) {
            List<BannerData> netBanner = fragment.fetchBanners(false);

            if (netBanner != null) {
                s.onNext(netBanner);
            }
        }
        s.onCompleted();
    }
}
