package com.lormevio.accounting.util;

import c.bi;

public class RxBus {
    /**
     * Every post goes to all current subscribers; earlier events are not replayed to later ones.
     */
    private final c.k.h<Object, Object> subject = new c.k.h<>(c.k.e.I());

    public void post(Object event) {
        subject.onNext(event);
    }

    public bi<Object> asObservable() {
        return subject;
    }

    public bi<Object> asObservableOnMain() {
        // Delivery moves onto the main thread, so subscribers may touch views.
        return subject.a(c.a.b.a_2.a());
    }

    public <T> bi<T> ofType(Class<T> eventType) {
        return subject.b(eventType);
    }

    public <T> bi<T> ofTypeOnMain(Class<T> eventType) {
        return subject.b(eventType).a(c.a.b.a_2.a());
    }

    /**
     * True while at least one subscriber is attached.
     */
    public boolean hasObservers() {
        return subject.J();
    }
}
