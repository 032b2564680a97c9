/*
 * Maps each User to the observable from the AutoConfig DAO's queryAutoConfigs for that user, using
 * the context and date fixed at construction; each emitted List of AutoConfig is the input type
 * ConfigListFlattener accepts.
 */
package com.lormevio.accounting.sync;

import android.content.Context;

import com.lormevio.accounting.dao.DaoProvider;
import com.lormevio.accounting.db.AutoConfig;
import com.lormevio.accounting.db.User;

import java.util.Date;
import java.util.List;

class UserConfigLoader implements rx.functions.Func1 {

    final Context context;

    final Date date;

    final AutoBillGenerator syncer;

    UserConfigLoader(AutoBillGenerator syncer, Context context, Date date) {
        this.syncer = syncer;
        this.context = context;
        this.date = date;
    }

    @Override
    public Object call(Object o) {
        return loadConfigs((User) o);
    }

    public rx.Observable<List<AutoConfig>> loadConfigs(User user) {
        return DaoProvider.getInstance().getAutoConfigDao().queryAutoConfigs(context, user, date);
    }
}
