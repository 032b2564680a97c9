/*
 * Works as an in-process event bus. post pushes any object into a PublishSubject wrapped in a
 * SerializedSubject, so onNext calls from several threads are serialized. Subscribers receive only
 * events posted after they subscribe. Readers take either all events or those of one class,
 * optionally delivered on the Android main thread. The remaining readers are aliases of
 * asObservableOnMain or ofTypeOnMain.
 */
package com.lormevio.accounting.util;

import rx.Observable;

public class RxBus {
    /**
     * PublishSubject keeps no history, so an event posted with no subscribers is lost.
     */
    private final rx.subjects.SerializedSubject<Object, Object> subject = new rx.subjects.SerializedSubject<>(rx.subjects.PublishSubject.create());

    public void post(Object event) {
        subject.onNext(event);
    }

    public Observable<Object> asObservable() {
        return subject;
    }

    public Observable<Object> asObservableOnMain() {
        return subject.observeOn(rx.android.schedulers.AndroidSchedulers.mainThread());
    }

    public <T> Observable<T> ofType(Class<T> eventType) {
        return subject.ofType(eventType);
    }

    public <T> Observable<T> ofTypeOnMain(Class<T> eventType) {
        // Filtering by type happens before observeOn, so only matching events are moved to the
        // main thread.
        return subject.ofType(eventType).observeOn(rx.android.schedulers.AndroidSchedulers.mainThread());
    }

    public Observable<Object> toObservable() {
        return asObservableOnMain();
    }

    public Observable<Object> observeEvents() {
        return asObservableOnMain();
    }

    public <T> Observable<T> toObservable(Class<T> eventType) {
        return ofTypeOnMain(eventType);
    }

    public <T> Observable<T> toObservableOf(Class<T> eventType) {
        return ofTypeOnMain(eventType);
    }

    public <T> Observable<T> observeEventsOf(Class<T> eventType) {
        return ofTypeOnMain(eventType);
    }

    /**
     * Same as ofTypeOnMain.
     */
    public <T> Observable<T> b(Class<T> eventType) {
        return ofTypeOnMain(eventType);
    }

    /**
     * True while at least one subscriber is attached to the subject.
     */
    public boolean hasObservers() {
        return subject.hasObservers();
    }
}
