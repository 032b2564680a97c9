/*
 * Main-thread Runnable that passes one exception to TaskCallback.onError; HttpUtils.notifyError
 * posts it without checking the context.
 */
package com.lormevio.accounting.util;

final class ErrorTask implements Runnable {
    final TaskCallback callback;
    final Exception error;

    ErrorTask(TaskCallback callback, Exception error) {
        this.callback = callback;
        this.error = error;
    }

    @Override
    public void run() {
        callback.onError(error);
    }
}
