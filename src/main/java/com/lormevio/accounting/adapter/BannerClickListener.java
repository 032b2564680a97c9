/*
 * When a banner is tapped, reports the banner URL as an analytics value event and also sends a
 * plain click event. It then opens the banner URL, made absolute by AppUtils.toAbsoluteUrl, in a
 * web page titled with the banner's title.
 */
package com.lormevio.accounting.adapter;

import android.view.View;

import com.lormevio.accounting.data.BannerData;
import com.lormevio.accounting.ledger.JZApp;
import com.lormevio.accounting.util.AppUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

class BannerClickListener implements android.view.View.OnClickListener {
    final BannerPagerAdapter adapter;
    final BannerData banner;

    BannerClickListener(BannerPagerAdapter owner, BannerData data) {
        this.adapter = owner;
        this.banner = data;
    }
    @Override
    public void onClick(View v) {
        // The event attribute carries the raw URL, before toAbsoluteUrl is applied.
        HashMap<String, String> map = new HashMap<>();
        map.put("url", banner.getUrl());
        MobclickAgent.onEventValue(JZApp.getAppContext(), "mine_banner_value", map, 1);
        MobclickAgent.onEvent(JZApp.getAppContext(), "mine_banner", "点击广告");

        AppUtils.openWebPage(adapter.context, banner.getTitle(), AppUtils.toAbsoluteUrl(banner.getUrl()));
    }
}
