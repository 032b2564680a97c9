/*
 * Passes the automatic-entry configs loaded before a fund account is deleted to confirmDelete. On
 * failure it logs the error and calls confirmDelete with null, so confirmDelete runs in both cases
 * and null stands for a failed lookup.
 */
package com.lormevio.accounting.ledger;

import com.lormevio.accounting.db.AutoConfig;

import java.util.List;

class AutoConfigSubscriber extends rx.Subscriber<List<AutoConfig>> {
    final AddFundAccountActivity activity;

    AutoConfigSubscriber(AddFundAccountActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onNext(List<AutoConfig> autoConfigs) {
        this.onAutoConfigsLoaded(autoConfigs);
    }

    @Override
    public void onCompleted() {

    }

    @Override
    public void onError(Throwable e) {
        activity.logger.d("删除资金账户检查周期记账错误！", e);
        activity.confirmDelete(null);
    }

    public void onAutoConfigsLoaded(List<AutoConfig> autoConfigs) {
        activity.confirmDelete(autoConfigs);
    }
}
