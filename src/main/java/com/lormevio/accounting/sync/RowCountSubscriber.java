/*
 * Final subscriber for the budget renewal updates: it adds each Integer received to rowCount and,
 * on completion, logs the total through the syncer's logger, or on error logs the throwable
 * instead.
 */
package com.lormevio.accounting.sync;

import rx.Subscriber;

class RowCountSubscriber extends Subscriber {
    int rowCount = 0;
    final AutoBillGenerator syncer;

    RowCountSubscriber(AutoBillGenerator syncer) {
        super();
        this.syncer = syncer;
    }

    @Override
    public void onNext(Object o) {
        addRowCount((Integer) o);
    }

    @Override
    public void onCompleted() {
        syncer.logger.info("检查续用预算完毕！更新行数：%d", rowCount);
    }

    @Override
    public void onError(Throwable e) {
        syncer.logger.error("检查续用预算出错！", e);
    }

    public void addRowCount(Integer count) {
        rowCount += count;
    }
}
