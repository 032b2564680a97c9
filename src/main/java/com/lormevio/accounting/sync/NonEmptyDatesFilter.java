/*
 * Filter predicate that keeps a DueDatesSpec only when its dates list is non-null and holds at
 * least one date.
 */
package com.lormevio.accounting.sync;

class NonEmptyDatesFilter implements rx.functions.Func1 {

    final AutoBillGenerator syncer;

    NonEmptyDatesFilter(AutoBillGenerator syncer) {
        this.syncer = syncer;
    }

    @Override
    public Object call(Object o) {
        return hasDates((AutoBillGenerator.DueDatesSpec) o);
    }

    public Boolean hasDates(AutoBillGenerator.DueDatesSpec spec) {
        return spec.dates != null && spec.dates.size() > 0;
    }
}
