/*
 * OkHttp callback for typed requests. It lets the caller's TaskCallback parse the body on the
 * network thread and posts the parsed item to the main thread as a ParsedResultTask. Network
 * failures and parse exceptions go to TaskCallback.onError through notifyError.
 */
package com.lormevio.accounting.util;

import okhttp3.Request;
import okhttp3.Response;
import okhttp3.Call;
import okhttp3.Callback;

import android.content.Context;

import java.io.IOException;
import java.lang.ref.WeakReference;

final class ParsedResultCallback implements Callback {
    final TaskCallback callback;
    final WeakReference<Context> contextRef;
    final Request request;

    ParsedResultCallback(TaskCallback callback, WeakReference<Context> contextRef, Request request) {
        this.callback = callback;
        this.contextRef = contextRef;
        this.request = request;
    }

    @Override
    public void onFailure(Call call, IOException e) {
        HttpUtils.notifyError(e, callback);
    }

    @Override
    public void onResponse(Call call, final Response response) throws IOException {
        // The context is checked before parsing, so if the screen is gone, nothing is parsed and
        // neither success nor error is delivered; network failures above are reported regardless.
        if (HttpUtils.isContextAlive(contextRef)) {
            try {
                // parseResponse receives the raw ResponseBody, and any exception it throws is
                // routed to onError.
                SelectableItem result = callback.parseResponse(response.body());
                HttpUtils.mainHandler.post(new ParsedResultTask(this, result));
            } catch (Exception ex) {
                HttpUtils.notifyError(ex, callback);
            }
        }
    }
}
