/*
 * Observable source that starts MobclickAgent analytics each time it is subscribed. The app key
 * and channel come from AppUtils.getSourceInfo for the application context, not from anything
 * passed to this class, and the app field is never read.
 */
package com.lormevio.accounting.ledger;

import rx.Observable;
import rx.Subscriber;
import com.lormevio.accounting.util.AppUtils;

class JZAppUmengAction implements Observable.OnSubscribe<Void> {

    final JZApp app;

    JZAppUmengAction(JZApp app) {
        this.app = app;
    }

    @Override
    public void call(Subscriber<? super Void> subscriber) {
        initUmeng(subscriber);
    }

    public void initUmeng(Subscriber<? super Void> subscriber) {
        AppUtils.SourceInfo sourceInfo = AppUtils.getSourceInfo(JZApp.getAppContext());
        com.umeng.analytics.MobclickAgent.UMAnalyticsConfig umengAnalyzeConfig = new com.umeng.analytics.MobclickAgent.UMAnalyticsConfig(JZApp.getAppContext(), sourceInfo.getUmengAppKey(), sourceInfo.getUmengChannel());
        com.umeng.analytics.MobclickAgent.startWithConfigure(umengAnalyzeConfig);
    }
}
