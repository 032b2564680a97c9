/*
 * Callback that hands a JsonResult to the caller through a single onResult call.
 */
package com.lormevio.accounting.util;

import com.lormevio.accounting.data.JsonResult;

public interface ResultCallback {
    void onResult(JsonResult result);
}
