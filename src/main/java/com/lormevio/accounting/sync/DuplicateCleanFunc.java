/*
 * RxJava flatMap step that asks the auto configuration DAO to delete duplicate auto charges for
 * each User, using the context given at construction. It emits the DAO's Integer result, which
 * DuplicateDeleteAction then logs.
 */
package com.lormevio.accounting.sync;

import android.content.Context;

import com.lormevio.accounting.dao.DaoProvider;
import com.lormevio.accounting.db.User;

class DuplicateCleanFunc implements rx.functions.Func1 {

    final AutoBillGenerator generator;
    final Context context;

    DuplicateCleanFunc(AutoBillGenerator generator, Context context) {
        this.generator = generator;
        this.context = context;
    }

    @Override
    public java.lang.Object call(java.lang.Object o) {
        return deleteDuplicates((User) o);
    }

    public rx.Observable<Integer> deleteDuplicates(User user) {
        return DaoProvider.getInstance().getAutoConfigDao().deleteDuplicateCharges(context, user);
    }
}
