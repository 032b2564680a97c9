/*
 * Error handler that reports a skin-load failure on the skin list screen through showError, using
 * a fixed prefix followed by the throwable's message.
 */
package com.lormevio.accounting.ledger;

import rx.functions.Action1;

class SkinListLoadErrorAction implements Action1<Throwable> {
    final SkinListActivity activity;

    SkinListLoadErrorAction(SkinListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void call(Throwable throwable) {
        showLoadError(throwable);
    }

    public void showLoadError(Throwable throwable) {
        activity.showError("加载皮肤失败:" + throwable.getMessage());
    }
}
