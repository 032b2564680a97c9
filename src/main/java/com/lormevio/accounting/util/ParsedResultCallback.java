package com.lormevio.accounting.util;

import a.as;
import a.ay;
import a.k;
import a.l;

import android.content.Context;

import java.io.IOException;
import java.lang.ref.WeakReference;

final class ParsedResultCallback implements l {
    final TaskCallback callback;
    final WeakReference<Context> contextRef;
    final as request;

    ParsedResultCallback(TaskCallback callback, WeakReference<Context> contextRef, as request) {
        this.callback = callback;
        this.contextRef = contextRef;
        this.request = request;
    }

    @Override
    public void a(k call, IOException e) {
        HttpUtils.notifyError(e, callback);
    }

    @Override
    public void a(k call, final ay response) throws IOException {
        // If the context is gone, the response is neither parsed nor reported at all.
        if (HttpUtils.isContextAlive(contextRef)) {
            try {
                // Parsing happens off the main thread, and any exception goes to onError.
                SelectableItem result = callback.parseResponse(response.h());
                HttpUtils.mainHandler.post(new ParsedResultTask(this, result));
            } catch (Exception ex) {
                HttpUtils.notifyError(ex, callback);
            }
        }
    }
}
