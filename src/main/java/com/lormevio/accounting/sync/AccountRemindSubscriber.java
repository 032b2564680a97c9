/*
 * Receives reminder settings from an Rx stream and hands each one to the owning
 * AccountRemindService through setupRemind; a stream error is only logged with that service's
 * logger, and completion does nothing.
 */
package com.lormevio.accounting.sync;

import rx.Subscriber;

import com.lormevio.accounting.db.AccountRemind;

class AccountRemindSubscriber extends Subscriber {
    final AccountRemindService service;

    AccountRemindSubscriber(AccountRemindService service) {
        this.service = service;
    }

    @Override
    public void onNext(Object accountRemind) {
        saveRemind((AccountRemind) accountRemind);
    }

    @Override
    public void onCompleted() {

    }

    @Override
    public void onError(Throwable throwable) {
        service.logger.error("设置记账提醒失败！", throwable);
    }

    public void saveRemind(AccountRemind accountRemind) {
        service.setupRemind(accountRemind);
    }
}
