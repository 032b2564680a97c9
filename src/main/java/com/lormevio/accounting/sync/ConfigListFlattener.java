/*
 * Turns each list of AutoConfig into an observable that, on subscribe, emits through
 * ActiveConfigEmitter only the configs passing its operation-type and state checks, one at a time.
 */
package com.lormevio.accounting.sync;

import com.lormevio.accounting.db.AutoConfig;

import java.util.List;

class ConfigListFlattener implements rx.functions.Func1 {

    final AutoBillGenerator syncer;

    ConfigListFlattener(AutoBillGenerator syncer) {
        this.syncer = syncer;
    }

    @Override
    public Object call(Object o) {
        return emitConfigs((List<AutoConfig>) o);
    }

    public rx.Observable<AutoConfig> emitConfigs(List<AutoConfig> list) {
        return rx.Observable.create(new ActiveConfigEmitter(this, list));
    }
}
