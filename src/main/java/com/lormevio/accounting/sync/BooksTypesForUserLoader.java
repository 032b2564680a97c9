/*
 * Rx function that takes a User and returns the DAO query for that user's list of BooksType, run
 * with the Context given when this loader was built.
 */
package com.lormevio.accounting.sync;

import android.content.Context;

import com.lormevio.accounting.dao.DaoProvider;
import com.lormevio.accounting.db.BooksType;
import com.lormevio.accounting.db.User;

import java.util.List;

class BooksTypesForUserLoader implements rx.functions.Func1{
    final AutoBillGenerator dataSync;
    final Context context;
    BooksTypesForUserLoader(AutoBillGenerator dataSync, Context context) {
        this.dataSync = dataSync;
        this.context = context;
    }

    @Override
    public Object call(Object o) {
        return loadBooksTypesForUser((User) o);
    }

    public rx.Observable<List<BooksType>> loadBooksTypesForUser(User user) {
        return DaoProvider.getInstance().getBooksTypeDao()
                .getUserBooksTypes(context, user);
    }
}
