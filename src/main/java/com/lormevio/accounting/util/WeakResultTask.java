/*
 * Main-thread delivery for multipart replies: it checks that the context is alive, runs the
 * token-expiry check on the result's code and desc, then calls onResult.
 */
package com.lormevio.accounting.util;

import android.content.Context;

import com.lormevio.accounting.data.JsonResult;

class WeakResultTask implements Runnable {
    final WeakResultCallback outer;
    final JsonResult result;

    WeakResultTask(WeakResultCallback outer, JsonResult result) {
        this.outer = outer;
        this.result = result;
    }

    @Override
    public void run() {
        if (HttpUtils.isContextAlive(outer.contextRef)) {
            Context context = outer.contextRef.get();
            // The callback is called after this check whether or not a logout was started.
            HttpUtils.handleTokenExpired(result.getCode(), result.getDesc(), context);
            outer.callback.onResult(result);
        }
    }
}
