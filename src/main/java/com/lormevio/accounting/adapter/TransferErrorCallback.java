/*
 * Error handler for the transfer-name lookup; it receives the failure as an Object, casts it to
 * Throwable and logs it at debug level under the query's name.
 */
package com.lormevio.accounting.adapter;

import com.lormevio.accounting.util.Logger;

class TransferErrorCallback implements rx.functions.Action1 {
    final FundDetailExpandableAdapter adapter;

    TransferErrorCallback(FundDetailExpandableAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void call(Object o) {
        logError((Throwable) o);
    }

    public void logError(Throwable throwable){
        new Logger().d("getFundTransferDataByDate failed ->", throwable);
    }
}
