/*
 * On each emitted tick it queries the fragment's form data; the tick count is ignored.
 */
package com.lormevio.accounting.ledger;

class FormsTickAction implements rx.functions.Action1 {
    final FormsFragment fragment;

    FormsTickAction(FormsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void call(Object o) {
        Long tickCount = (Long) o;
        onTick(tickCount);
    }

    public void onTick(Long tickCount) {
        fragment.queryFormData();
    }
}
