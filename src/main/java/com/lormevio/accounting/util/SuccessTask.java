/*
 * Main-thread Runnable that hands an already-built JsonResult to ResultCallback.onResult.
 * notifyErrorToast uses it for error results, and unlike the other result tasks it does no
 * token-expiry check.
 */
package com.lormevio.accounting.util;

import android.content.Context;

import com.lormevio.accounting.data.JsonResult;

import java.lang.ref.WeakReference;

final class SuccessTask implements Runnable {
    final WeakReference<Context> contextRef;
    final ResultCallback callback;
    final JsonResult result;

    SuccessTask(WeakReference<Context> contextRef, ResultCallback callback, JsonResult result) {
        this.contextRef = contextRef;
        this.callback = callback;
        this.result = result;
    }


    @Override
    public void run() {
        if (HttpUtils.isContextAlive(contextRef)) {
            callback.onResult(result);
        }
    }
}
