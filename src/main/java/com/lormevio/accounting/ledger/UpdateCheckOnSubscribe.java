/*
 * Performs the update check when subscribed: it posts the app's version and channel as a form to a
 * fixed endpoint, reads the JSON reply and reports through the subscriber. A reply with an app
 * object yields a three-element array of version, description and download URL, in the order
 * UpdateVersionSubscriber reads them; a reply without one yields null; every failure path calls
 * onError.
 */
package com.lormevio.accounting.ledger;

import com.lormevio.accounting.util.AppUtils;

import java.io.IOException;

import org.json.JSONObject;

class UpdateCheckOnSubscribe implements rx.Observable.OnSubscribe {

    final SetupMoreActivity activity;

    UpdateCheckOnSubscribe(SetupMoreActivity moreActivity) {
        activity = moreActivity;
    }

    @Override
    public void call(Object o) {
        checkForUpdate((rx.Subscriber<? super String[]>) o);
    }

    public void checkForUpdate(rx.Subscriber<? super String[]> subscriber) {
        String currentVersion = "1.6.0";
        okhttp3.FormBody.Builder reqparam = new okhttp3.FormBody.Builder()
                .add("releaseVersion", currentVersion)
                .add("source", AppUtils.getChannel(activity.getApplicationContext()));

        String url = "https://api.acme.example/trade/start.go";
        okhttp3.Request request = new okhttp3.Request.Builder()
                .url(url).post(reqparam.build()).build();
        try {
            // execute blocks the calling thread, and Android rejects network calls on the main
            // thread, so the subscription has to run on a background scheduler.
            okhttp3.Response response = JZApp.getHttpClient().newCall(request).execute();
            if (!response.isSuccessful()) {
                activity.logger.error("checkForUpdate failed! response code", response.code());
                subscriber.onError(new IOException("check update request failed! code=" + response.code()));
            } else {
                String resultText = response.body().string();
                JSONObject result = new JSONObject(resultText);
                // optInt returns 0 when code is absent, which also lands in the error branch
                // below.
                int code = result.optInt("code");
                if (code != 1) {
                    activity.logger.error("checkForUpdate failed! res=%s", resultText);
                    subscriber.onError(new IOException("check update code=" + code + "; res->" + resultText));
                } else {
                    // A missing results object makes the next lookup throw, which the catch turns
                    // into onError.
                    JSONObject results = result.optJSONObject("results");
                    JSONObject app = results.optJSONObject("app");
                    if (app == null) {
                        subscriber.onNext(null);
                        subscriber.onCompleted();
                    } else {
                        // optString gives an empty string for any missing field.
                        subscriber.onNext(new String[]{app.optString("appversion"), app.optString("content"), app.optString("url")});
                        subscriber.onCompleted();
                    }
                }
            }
        } catch (Exception e) {
            activity.logger.error("checkForUpdate failed!", e);
            subscriber.onError(e);
        }
    }
}
