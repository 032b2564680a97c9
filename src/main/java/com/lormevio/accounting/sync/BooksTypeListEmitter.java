/*
 * Turns a fixed list of BooksType records into an Rx stream: when subscribed, it pushes each
 * element to the subscriber in list order and then signals completion.
 */
package com.lormevio.accounting.sync;

import rx.Subscriber;

import com.lormevio.accounting.db.BooksType;

import java.util.List;

class BooksTypeListEmitter implements rx.Observable.OnSubscribe {
    final BooksTypeListMapper owner;
    final List booksTypes;
    BooksTypeListEmitter(BooksTypeListMapper booksTypeListMapper, List booksTypeList) {
        this.owner = booksTypeListMapper;
        this.booksTypes = booksTypeList;
    }

    @Override
    public void call(Object o) {
        emitBooksTypes((Subscriber<? super BooksType>) o);
    }

    /**
     * An empty list sends no items and completes at once; every new subscription walks the same
     * list again from the start.
     */
    public void emitBooksTypes(Subscriber<? super BooksType> subscriber) {
        for (BooksType booksType : (List<BooksType>)booksTypes) {
            subscriber.onNext(booksType);
        }
        subscriber.onCompleted();
    }
}
