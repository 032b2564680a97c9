package com.lormevio.accounting.sync;

import c.cy;

import com.lormevio.accounting.db.User;
import com.lormevio.accounting.ledger.JZApp;

import org.json.JSONObject;

class InitUserDataAction implements c.bi.a_2 {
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
        requestInitUserData((cy<? super Boolean>) subscriber);
    }

    /**
     * Emits true only when the HTTP call succeeds and the JSON "code" is 1; any other code becomes
     * a SyncException with the server's "desc".
     */
    public void requestInitUserData(cy<? super Boolean> response) {
        try {
            a.as request = new a.as.a_2().a("https://api.example/user/initUserData.go")
                    .a(new a.ad.a_2().a("oldUserId", user.getUserId())
                            .a("cuserId", cUserId).a()).d();
            a.ay cleanResponse = JZApp.getHttpClient().a(request).b();
            if (cleanResponse.d()) {
                JSONObject rspJson = new JSONObject(cleanResponse.h().g());
                // optInt gives 0 when "code" is absent, which counts as failure.
                int code = rspJson.optInt("code");
                String desc = rspJson.optString("desc");
                if (code == 1) {
                    response.onNext(true);
                    response.onCompleted();
                } else {
                    response.onError(new SyncService.SyncException(code, desc));
                }
            } else {
                // On a non-success HTTP status the body is read again for the message.
                response.onError(new RuntimeException(
                        "request cleanAllData failed! ->code：" + cleanResponse.c() + "; body：" + cleanResponse.h().g()));
            }
        } catch (Exception e) {
            // Network and JSON parsing errors are reported through onError instead of being
            // thrown.
            response.onError(e);
        }
    }

}
