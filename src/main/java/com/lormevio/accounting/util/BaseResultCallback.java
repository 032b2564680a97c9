/*
 * Turns the raw reply to a form-encoded request into a JsonResult and hands it to the caller on
 * the main thread. OkHttp calls this on its own thread, and the body is parsed there. A parsed
 * result is posted as a BaseResultTask through HttpUtils.mainHandler. Network errors, a missing
 * body and JSON that won't parse all go through notifyErrorToast, which delivers a result with
 * code -1 instead.
 */
package com.lormevio.accounting.util;

import okhttp3.Response;
import okhttp3.Call;
import okhttp3.Callback;

import android.content.Context;

import com.lormevio.accounting.data.JsonResult;

import java.io.IOException;
import java.lang.ref.WeakReference;

import org.json.JSONObject;

final class BaseResultCallback implements Callback {
    final ResultCallback callback;
    final WeakReference<Context> contextRef;

    BaseResultCallback(WeakReference<Context> contextRef, ResultCallback c) {
        this.contextRef = contextRef;
        this.callback = c;
    }

    @Override
    public void onFailure(Call call, final IOException e) {
        HttpUtils.notifyErrorToast(e, contextRef, callback);
    }

    @Override
    public void onResponse(Call call, final Response response) throws IOException {
        try {
            // The body can be read only once, and string() reads it in full. A null body throws
            // here and is reported through the catch below.
            String result = response.body().string();

            final JsonResult fail = new JsonResult(new JSONObject(result));
            // Liveness is checked here to skip the post, and again in the task, because the
            // context can die between the post and the run.
            if (HttpUtils.isContextAlive(contextRef)) {
                HttpUtils.mainHandler.post(new BaseResultTask(this, fail));
            }
        } catch (Exception e) {
            HttpUtils.notifyErrorToast(e, contextRef, callback);
        }
    }
}
