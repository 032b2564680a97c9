package com.lormevio.accounting.sync;

import com.lormevio.accounting.db.BooksType;

import java.util.List;

/**
 * Turns a list of books types into a stream that emits one item per element.
 */
class BooksTypeListMapper implements c.d.z{
    final AutoBillGenerator dataSync;
    BooksTypeListMapper(AutoBillGenerator dataSync) {
        this.dataSync = dataSync;
    }

    @Override
    public Object call(Object o) {
        return toBooksTypeObservable((List<BooksType>) o);
    }

    public c.bi<BooksType> toBooksTypeObservable(List<BooksType> booksTypeList) {
        return c.bi.a(new BooksTypeListEmitter(this,booksTypeList));
    }
}
