/*
 * Asks the server to initialise data for the user given at construction, sending a form with the
 * user's id as oldUserId and cUserId as cuserId, then reads a JSON reply. A code of 1 gives
 * onNext(true) and then onCompleted. Any other code gives a SyncException carrying that code and
 * the desc text. A non-2xx HTTP status, an I/O failure or unparseable JSON reaches the subscriber
 * through onError.
 */
package com.lormevio.accounting.sync;

import rx.Subscriber;

import com.lormevio.accounting.db.User;
import com.lormevio.accounting.ledger.JZApp;

import org.json.JSONObject;

class InitUserDataAction implements rx.Observable.OnSubscribe {
    final SyncService service;
    final User user;
    final String cUserId;

    InitUserDataAction(SyncService service, User user, String cUserId) {
        this.service = service;
        this.user = user;
        this.cUserId = cUserId;
    }

    @Override
    public void call(Object subscriber) {
        requestInitUserData((Subscriber<? super Boolean>) subscriber);
    }

    public void requestInitUserData(Subscriber<? super Boolean> response) {
        try {
            okhttp3.Request request = new okhttp3.Request.Builder().url("https://api.example/user/initUserData.go")
                    .post(new okhttp3.FormBody.Builder().add("oldUserId", user.getUserId())
                            .add("cuserId", cUserId).build()).build();
            // execute is synchronous, so this blocks the subscribing thread until the response
            // arrives.
            okhttp3.Response cleanResponse = JZApp.getHttpClient().newCall(request).execute();
            if (cleanResponse.isSuccessful()) {
                JSONObject rspJson = new JSONObject(cleanResponse.body().string());
                int code = rspJson.optInt("code");
                String desc = rspJson.optString("desc");
                if (code == 1) {
                    response.onNext(true);
                    response.onCompleted();
                } else {
                    response.onError(new SyncService.SyncException(code, desc));
                }
            } else {
                response.onError(new RuntimeException(
                        "request cleanAllData failed! ->code：" + cleanResponse.code() + "; body：" + cleanResponse.body().string()));
            }
        } catch (Exception e) {
            // This catch also covers failures raised while building the error message, such as
            // reading the body.
            response.onError(e);
        }
    }

}
