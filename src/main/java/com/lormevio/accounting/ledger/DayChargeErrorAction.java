/*
 * Error handler for the day charge load that shows a fixed toast; the Throwable is accepted but
 * neither logged nor shown.
 */
package com.lormevio.accounting.ledger;

import rx.functions.Action1;

class DayChargeErrorAction implements Action1
{
    final DayChargeActivity activity;

    DayChargeErrorAction(DayChargeActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void call(Object o)
    {
        showLoadError((Throwable) o);
    }

    public void showLoadError(Throwable throwable)
    {
        activity.showToast("\u8bfb\u53d6\u5931\u8d25\uff01");
    }
}
