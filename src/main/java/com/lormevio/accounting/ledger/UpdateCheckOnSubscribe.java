package com.lormevio.accounting.ledger;

import com.lormevio.accounting.util.AppUtils;

import java.io.IOException;

import org.json.JSONObject;

/**
 * Blocking update check; it makes a synchronous HTTP call, so it must be subscribed off the main
 * thread.
 */
class UpdateCheckOnSubscribe implements c.bi.a_2 {

    final SetupMoreActivity activity;

    UpdateCheckOnSubscribe(SetupMoreActivity moreActivity) {
        activity = moreActivity;
    }

    @Override
    public void call(Object o) {
        checkForUpdate((c.cy<? super String[]>) o);
    }

    public void checkForUpdate(c.cy<? super String[]> subscriber) {
        // Sent as releaseVersion; it must match the constant in UpdateVersionSubscriber.
        String currentVersion = "1.6.0";
        a.ad.a_2 reqparam = new a.ad.a_2()
                .a("releaseVersion", currentVersion)
                .a("source", AppUtils.getChannel(activity.getApplicationContext()));

        String url = "https://api.acme.example/trade/start.go";
        a.as request = new a.as.a_2()
                .a(url).a(reqparam.a()).d();
        try {
            a.ay response = JZApp.getHttpClient().a(request).b();
            // A non-success HTTP status becomes onError and never reaches JSON parsing.
            if (!response.d()) {
                activity.logger6.error("checkForUpdate failed! response code", response.c());
                subscriber.onError(new IOException("check update request failed! code=" + response.c()));
            } else {
                String resultText = response.h().g();
                JSONObject result = new JSONObject(resultText);
                int code = result.optInt("code");
                // A JSON code other than 1, or a missing code which reads as 0, is an error.
                if (code != 1) {
                    activity.logger6.error("checkForUpdate failed! res=%s", resultText);
                    subscriber.onError(new IOException("check update code=" + code + "; res->" + resultText));
                } else {
                    JSONObject results = result.optJSONObject("results");
                    // A missing results object throws a NullPointerException, which the catch
                    // below turns into onError.
                    JSONObject app = results.optJSONObject("app");
                    if (app == null) {
                        // A missing app object emits null before completing; the subscriber
                        // receives null.
                        subscriber.onNext(null);
                        subscriber.onCompleted();
                    } else {
                        // The order is version, description, url, which is what showUpdateResult
                        // indexes.
                        subscriber.onNext(new String[]{app.optString("appversion"), app.optString("content"), app.optString("url")});
                        subscriber.onCompleted();
                    }
                }
            }
        } catch (Exception e) {
            activity.logger6.error("checkForUpdate failed!", e);
            subscriber.onError(e);
        }
    }
}
