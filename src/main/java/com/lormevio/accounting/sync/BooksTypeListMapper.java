/*
 * Maps a list of BooksType to an Observable that emits the list's elements one by one through
 * BooksTypeListEmitter; nothing is emitted until that Observable is subscribed.
 */
package com.lormevio.accounting.sync;

import com.lormevio.accounting.db.BooksType;

import java.util.List;

class BooksTypeListMapper implements rx.functions.Func1{
    final AutoBillGenerator dataSync;
    BooksTypeListMapper(AutoBillGenerator dataSync) {
        this.dataSync = dataSync;
    }

    @Override
    public Object call(Object o) {
        return toBooksTypeObservable((List<BooksType>) o);
    }

    public rx.Observable<BooksType> toBooksTypeObservable(List<BooksType> booksTypeList) {
        return rx.Observable.create(new BooksTypeListEmitter(this,booksTypeList));
    }
}
