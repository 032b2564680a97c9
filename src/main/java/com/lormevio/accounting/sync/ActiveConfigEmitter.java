/*
 * On subscribe, walks the held AutoConfig list in order and emits each config whose operation type
 * is not 2 and whose state is not 0, then completes; ConfigListFlattener builds one per list.
 */
package com.lormevio.accounting.sync;

import rx.Subscriber;

import com.lormevio.accounting.db.AutoConfig;

import java.util.List;

class ActiveConfigEmitter implements rx.Observable.OnSubscribe {

    final List configs;

    final ConfigListFlattener parent;

    ActiveConfigEmitter(ConfigListFlattener parent, List configs) {
        this.parent = parent;
        this.configs = configs;
    }

    @Override
    public void call(Object o) {
        emitActiveConfigs((Subscriber<? super AutoConfig>) o);
    }

    public void emitActiveConfigs(Subscriber<? super AutoConfig> subscriber) {
        List<AutoConfig> configs = this.configs;
        for (AutoConfig ac : configs) {
            if (ac.getOperationType() != 2 && ac.getState() != 0) {
                subscriber.onNext(ac);
            }
        }
        // Completion follows even when no config passed, so an empty list still ends its stream.
        subscriber.onCompleted();
    }
}
