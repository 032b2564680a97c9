/*
 * RxJava flatMap step that turns each ChargeSpec into the save observable returned by
 * AutoBillGenerator.createCharge, using the context given at construction.
 */
package com.lormevio.accounting.sync;

import android.content.Context;

class ChargeGenFunc implements rx.functions.Func1 {
    final AutoBillGenerator generator;

    public rx.Observable<Integer> createCharges(AutoBillGenerator.ChargeSpec msg) {
        // The generator's createCharge does the building and saving; this method only unpacks the
        // spec.
        return generator.createCharge(msg.config, msg.date, context, msg.members);
    }

    final Context context;

    ChargeGenFunc(AutoBillGenerator generator, Context context) {
        this.generator = generator;
        this.context = context;
    }

    @Override
    public java.lang.Object call(java.lang.Object o) {
        return createCharges((AutoBillGenerator.ChargeSpec) o);
    }
}
