package com.lormevio.accounting.sync;

class DueDatesFunc implements c.d.z {
    final AutoBillGenerator generator;

    DueDatesFunc(AutoBillGenerator generator) {
        this.generator = generator;
    }

    @Override
    public java.lang.Object call(java.lang.Object o) {
        return toChargeSpecs((AutoBillGenerator.DueDatesSpec) o);
    }

    /**
     * Produces a stream of ChargeSpec values from one config's due dates and members.
     */
    public c.bi<AutoBillGenerator.ChargeSpec> toChargeSpecs(AutoBillGenerator.DueDatesSpec msg) {
        return c.bi.a(new MemberDateEmitter(this, msg));
    }
}
