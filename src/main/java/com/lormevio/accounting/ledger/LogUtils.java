package com.lormevio.accounting.ledger;

import android.util.Log;

/**
 * Static debug logging for screens without a logger of their own.
 */
final class LogUtils {
    private static final String TAG = "ledger";

    static void log(String msg) {
        // log and d are identical: both write at debug level under the tag ledger.
        Log.d(TAG, msg);
    }

    static void d(String msg) {
        Log.d(TAG, msg);
    }
}
