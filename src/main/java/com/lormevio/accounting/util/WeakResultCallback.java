/*
 * OkHttp callback for multipart requests that works like BaseResultCallback. It parses the body
 * into a JsonResult on the network thread and posts it as a WeakResultTask through
 * HttpUtils.mainHandler if the context is still alive. Failures, a missing body and bad JSON are
 * turned into a code -1 result by notifyErrorToast.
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

final class WeakResultCallback implements Callback {
    final WeakReference<Context> contextRef;
    final ResultCallback callback;

    WeakResultCallback(WeakReference<Context> contextRef, ResultCallback callback) {
        this.contextRef = contextRef;
        this.callback = callback;
    }

    @Override
    public void onFailure(Call call, final IOException e) {
        HttpUtils.notifyErrorToast(e, contextRef, callback);
    }

    @Override
    public void onResponse(final Call call, final Response response) throws IOException {
        try {
            // The body can be read only once; a null body throws here and takes the error path
            // below.
            String result = response.body().string();

            JsonResult fail = new JsonResult(new JSONObject(result));
            if (HttpUtils.isContextAlive(contextRef)) {
                // Posting is skipped when the context is already gone; the task checks again
                // before delivering.
                HttpUtils.mainHandler.post(new WeakResultTask(WeakResultCallback.this, fail));
            }
        } catch (Exception e) {
            HttpUtils.notifyErrorToast(e, contextRef, callback);
        }
    }
}
