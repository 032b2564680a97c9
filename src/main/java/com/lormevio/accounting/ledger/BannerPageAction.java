package com.lormevio.accounting.ledger;

import android.support.v4.view.ViewPager;

import com.lormevio.accounting.R;
import com.lormevio.accounting.adapter.ViewCache;

import java.util.List;

class BannerPageAction implements rx.functions.Action1<Long> {
    private final MineFragment fragment;
    private final List list;

    BannerPageAction(MineFragment fragment, List list) {
        this.fragment = fragment;
        this.list = list;
    }

    @Override
    public void call(Long aLong) {
        updateBannerPage(aLong);
    }

    private void updateBannerPage(Long aLong) {
        // The modulo keeps the index in range: with 3 banners, tick 7 selects page 1. An empty
        // list makes the divisor 0 and throws ArithmeticException.
        int current = (int) (aLong % list.size());
        ViewPager pager = (ViewPager) ViewCache.findCachedView(fragment.rootView, R.id.vp_banners);

        pager.setCurrentItem(current);
    }
}
