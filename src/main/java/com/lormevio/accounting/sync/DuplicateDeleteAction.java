/*
 * Receives the count from each duplicate deletion and logs it through the generator's logger.
 */
package com.lormevio.accounting.sync;

class DuplicateDeleteAction implements rx.functions.Action1 {
    final AutoBillGenerator generator;

    DuplicateDeleteAction(AutoBillGenerator generator) {
        this.generator = generator;
    }

    @Override
    public void call(Object integer) {
        logDeleted((Integer) integer);
    }

    public void logDeleted(Integer integer) {
        // Zero counts are not logged, so only users that actually lost rows appear.
        if (integer > 0) {
            generator.logger.d("删除重复的周期记账流水条数：%d", integer);
        }
    }
}
