/*
 * Collects the results of the charge-generation chain. Each emitted Integer adds one to addedCount
 * and its value to updatedCount, and the totals are logged on completion.
 */
package com.lormevio.accounting.sync;

import rx.Subscriber;

import com.lormevio.accounting.ledger.JZApp;
import com.lormevio.accounting.model.UserSelfItem;

class GenerateSubscriber extends Subscriber {

    int addedCount = 0;
    int updatedCount = 0;
    final AutoBillGenerator generator;

    GenerateSubscriber(AutoBillGenerator generator) {
        this.generator = generator;
    }

    @Override
    public void onNext(Object o) {
        accumulate((Integer) o);
    }

    @Override
    public void onCompleted() {
        generator.logger.i("检查并生成自动记账流水完毕！添加流水数量：%d, 更新行数：%d", addedCount, updatedCount);
        // A UserSelfItem for the current user is posted only when some rows changed, so a run with
        // no changes posts nothing.
        if (updatedCount > 0) {
            // 用户数据有改变
            JZApp.getAppState().post(new UserSelfItem(JZApp.fetchCurrentUser()));
        }
    }

    @Override
    public void onError(Throwable e) {
        // Errors are only logged, and no event is posted.
        generator.logger.d("生成自动记账流水失败！", e);
    }

    public void accumulate(Integer integer) {
        addedCount++;
        updatedCount += integer;
    }
}
