package com.lormevio.accounting.ledger;

import com.lormevio.accounting.db.BooksType;

import java.util.List;

/**
 * Loads book types into the adapter; completion and errors are ignored, so a failure leaves the
 * list as it was.
 */
class BookTypesSubscriber extends rx.Subscriber<List<BooksType>> {
    private final MainActivity activity;

    BookTypesSubscriber(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCompleted() {

    }

    @Override
    public void onError(Throwable e) {

    }

    @Override
    public void onNext(List<BooksType> booksTypes) {
        activity.bookAdapter.setData(booksTypes);
    }
}
