/*
 * Runs on the main thread to deliver a parsed JsonResult to the caller's ResultCallback. It checks
 * the context first, so a screen that has been destroyed gets nothing.
 */
package com.lormevio.accounting.util;

import android.content.Context;

import com.lormevio.accounting.data.JsonResult;

class BaseResultTask implements Runnable {
    final BaseResultCallback outer;
    final JsonResult result;

    BaseResultTask(BaseResultCallback outer, JsonResult result) {
        this.outer = outer;
        this.result = result;
    }

    @Override
    public void run() {
        if (HttpUtils.isContextAlive(outer.contextRef)) {
            Context context = outer.contextRef.get();
            // The token-expiry check runs first but does not stop delivery, so the callback still
            // gets the result even when the login screen is being opened.
            HttpUtils.handleTokenExpired(result.getCode(), result.getDesc(), context);
            outer.callback.onResult(result);
        }
    }
}
