/*
 * RxJava flatMap step that expands one DueDatesSpec into a stream of ChargeSpec items.
 * MemberDateEmitter produces the items and receives both this function and the spec.
 */
package com.lormevio.accounting.sync;

class DueDatesFunc implements rx.functions.Func1 {
    final AutoBillGenerator generator;

    DueDatesFunc(AutoBillGenerator generator) {
        this.generator = generator;
    }

    @Override
    public java.lang.Object call(java.lang.Object o) {
        return toChargeSpecs((AutoBillGenerator.DueDatesSpec) o);
    }

    public rx.Observable<AutoBillGenerator.ChargeSpec> toChargeSpecs(AutoBillGenerator.DueDatesSpec msg) {
        return rx.Observable.create(new MemberDateEmitter(this, msg));
    }
}
