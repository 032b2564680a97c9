/*
 * Delivers a parsed SelectableItem to TaskCallback.onSuccess on the main thread, but only while
 * the context is alive.
 */
package com.lormevio.accounting.util;

import android.content.Context;

class ParsedResultTask implements Runnable {
    final ParsedResultCallback outer;
    final SelectableItem result;

    ParsedResultTask(ParsedResultCallback outer, SelectableItem result) {
        this.outer = outer;
        this.result = result;
    }

    @Override
    public void run() {
        if (HttpUtils.isContextAlive(outer.contextRef)) {
            Context context = outer.contextRef.get();
            // The item's id is used as the status code and its label as the message, so an id from
            // 9001 to 10000 starts the logout before onSuccess is called.
            HttpUtils.handleTokenExpired(result.getId(), result.getLabel(), context);
            outer.callback.onSuccess(result);
        }
    }
}
