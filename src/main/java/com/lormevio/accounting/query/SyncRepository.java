/*
 * Implements the UserDataDao sync operations by wrapping query classes in RxJava Observables that
 * share this repository's logger. Each Observable does its database work only when subscribed, and
 * again on every subscription. countRecords is the one method that works synchronously.
 * saveLoginData chains a sync-time lookup into AddOldUserMsgFunc.
 */
package com.lormevio.accounting.query;

import android.content.Context;

import com.lormevio.accounting.dao.DaoProvider;
import com.lormevio.accounting.dao.UserDataDao;
import com.lormevio.accounting.db.BooksType;
import com.lormevio.accounting.db.DBHelper;
import com.lormevio.accounting.db.FundAccount;
import com.lormevio.accounting.db.Member;
import com.lormevio.accounting.db.Sync;
import com.lormevio.accounting.db.User;
import com.lormevio.accounting.db.UserBill;
import com.lormevio.accounting.util.Logger;

import java.sql.SQLException;
import java.util.Date;
import java.util.List;

public class SyncRepository implements UserDataDao {

    /**
     * Package-visible so the query classes can log through their owning repository.
     */
    Logger logger = new Logger();

    @Override
    public rx.Observable<Long> getSyncTime(Context context, String uid) {

        // The query objects keep the application context rather than the caller's.
        context = context.getApplicationContext();

        return rx.Observable.create(new LastVersionQuery(this, context, uid));
    }


    @Override
    public rx.Observable<Long> getLastModified(Context context, String uid) {

        context = context.getApplicationContext();

        return rx.Observable.create(new LastSyncSuccessTimeQuery(this, context, uid));
    }

    @Override
    public rx.Observable<Boolean> verifyTables(Context context, User user, long version, Class... table) {

        context = context.getApplicationContext();

        return rx.Observable.create(new HasDataToSyncQuery(this, context, table, user, version));
    }

    /**
     * Synchronously inserts one Sync row with the given time and count and returns the number of
     * rows created; SQL failures are rethrown unchecked after logging.
     */
    @Override
    public int countRecords(Context context, User user, long time, int count) {
        DBHelper dbHelper = DBHelper.getInstance(context);
        try {
            Sync sync = new Sync(new Date(time), user, count);
            return dbHelper.getSyncDao().create(sync);
        } catch (SQLException e) {
            logger.error("addSyncRecord failed", e);
            throw new RuntimeException(e);
        }
    }

    @Override
    public rx.Observable<Boolean> saveLoginData(Context context, User user, List<FundAccount> funds, List<UserBill> charges, List<BooksType> booksCharges, List<Member> members) {
        context = context.getApplicationContext();

        // The sync time comes from whichever UserDataDao DaoProvider supplies, and its emitted
        // value feeds AddOldUserMsgFunc, so the flatMap step runs only once the lookup emits after
        // subscription.
        return DaoProvider.getInstance()
                .getUserDataDao().getSyncTime(context, user.getUserId())
                .flatMap(new AddOldUserMsgFunc(this, context, user, members, booksCharges, funds, charges));
    }

    @Override
    public rx.Observable<Integer> clearUserData(Context context, User user) {
        context = context.getApplicationContext();
        return rx.Observable.create(new SyncCountOnSubscribe(this, context, user));
    }

}
