/*
 * Data-access contract for AccountRemind rows: a general query, a per-user lookup, and an insert.
 * Every call returns an RxJava Observable. DaoProvider supplies AccountRemindServiceImpl for it,
 * which is built without the shared UserDataDao.
 */
package com.lormevio.accounting.dao;

import android.content.Context;

import rx.Observable;

import com.lormevio.accounting.db.AccountRemind;
import com.lormevio.accounting.db.User;

import java.util.List;

/**
 * Queries return Observable-wrapped results. Nothing here runs the work itself.
 */
public interface AccountRemindDao {

    Observable<List<AccountRemind>> queryAccountRemind(Context mContext);

    Observable<Integer> insert(Context mContext, AccountRemind remind);

    Observable<List<AccountRemind>> getByUser(Context mContext, User user);

    /**
     * This takes the same arguments and result type as getByUser; which rows each returns is left
     * to the implementation.
     */
    Observable<List<AccountRemind>> getAccountRemind(Context mContext, User user);

}
