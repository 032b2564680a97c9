/*
 * RxJava mapping step that seeds default records for a User through GenerateDefaultUserData, using
 * the service's application context, and then passes the same User downstream.
 */
package com.lormevio.accounting.sync;

import com.lormevio.accounting.db.GenerateDefaultUserData;
import com.lormevio.accounting.db.User;

class AddDefaultDataFunc implements rx.functions.Func1 {
    final SyncService service;

    AddDefaultDataFunc(SyncService service) {
        this.service = service;
    }

    @Override
    public Object call(Object o) {
        return addDefaultData((User) o);
    }

    public User addDefaultData(User user) {
        try {
            GenerateDefaultUserData.addDefaultData(service.getApplicationContext(), user);
            return user;
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }
}
