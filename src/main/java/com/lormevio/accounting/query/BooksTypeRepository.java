/*
 * Implements books type storage on the ORMLite helper; each operation builds a small helper object
 * that does the database work. Reads return Observables created from query classes, so the
 * database is touched only when someone subscribes. insertAll, saveBooksType and deleteBooksType
 * first ask UserDataDao for the user's sync time and flatMap it into a writer that stores version
 * plus one. restoreBooksTypes runs synchronously in a transaction, and the helpers share this
 * repository's logger.
 */
package com.lormevio.accounting.query;

import android.content.Context;

import com.lormevio.accounting.db.BooksType;
import com.lormevio.accounting.db.DBHelper;
import com.lormevio.accounting.db.User;
import com.lormevio.accounting.dao.BooksTypeDao;
import com.lormevio.accounting.dao.UserDataDao;
import com.lormevio.accounting.util.Logger;

import java.sql.SQLException;
import java.util.List;

/**
 * 账本数据的存取实现
 */
public class BooksTypeRepository implements BooksTypeDao {

    private UserDataDao service;
    /**
     * Package-private so the helper classes can log through repository.logger.
     */
    Logger logger;

    public BooksTypeRepository(UserDataDao service) {

        logger = new Logger();
        this.service = service;
    }

    @Override
    public rx.Observable<BooksType> getByName(Context context, String booksId) {
        Context applicationContext = context.getApplicationContext();
        return rx.Observable.create(new BooksTypeByIdQuery(this, applicationContext, booksId));
    }


    @Override
    public rx.Observable<List<BooksType>> loadBooksTypes(Context context, User user) {
        Context applicationContext = context.getApplicationContext();
        return rx.Observable.create(new BooksTypeListQuery(this, applicationContext, user));
    }

    @Override
    public rx.Observable<List<BooksType>> getUserBooksTypes(Context context, User user) {
        // Same Observable as loadBooksTypes: live types of the user ordered by iorder.
        return loadBooksTypes(context, user);
    }

    @Override
    public rx.Observable<Integer> insertAll(Context context, User user, List<BooksType> list) {
        Context applicationContext = context.getApplicationContext();

        // A null or empty list short-circuits to a single 0 without querying the sync time or
        // opening a transaction.
        if (null != list && list.size() != 0) {
            return service.getSyncTime(applicationContext, user.getUserId())
                    .flatMap(new BooksTypeSyncSaver(this, applicationContext, list, user));
        } else {
            return rx.Observable.just(0);
        }
    }

    @Override
    public rx.Observable<Integer> saveBooksType(Context context, BooksType booksType) {
        android.content.Context applicationContext = context.getApplicationContext();

        // The value flowing into BooksTypeAddIfAbsent is the user's sync time, and that writer
        // stores it plus one as the row version.
        return service.getSyncTime(applicationContext, booksType.getUser().getUserId())
                .flatMap(new BooksTypeAddIfAbsent(this, applicationContext, booksType));
    }

    @Override
    public rx.Observable<Integer> deleteBooksType(Context context, BooksType booksType) {
        android.content.Context applicationContext = context.getApplicationContext();
        return service.getSyncTime(applicationContext, booksType.getUser().getUserId())
                .flatMap(new BooksTypeDelete(this, applicationContext, booksType));
    }

    @Override
    public rx.Observable<List<BooksType>> getSyncData(Context context, final User user, final long syncTime) {
        Context applicationContext = context.getApplicationContext();
        return rx.Observable.create(new BooksTypeSyncQuery(this, applicationContext, user, syncTime));
    }

    @Override
    public boolean restoreBooksTypes(Context context, List<BooksType> booksTypes, long syncVersion,
                             final long syncTime) {
        // Null or empty input counts as a successful restore and touches no rows.
        if (booksTypes == null || booksTypes.size() == 0) {
            return true;
        }

        Context applicationContext = context.getApplicationContext();
        boolean result;

        // The lock is held across the whole transaction, so order saves, additions and deletions
        // in this process wait until the merge finishes.
        synchronized (BooksType.class) {
            DBHelper dbHelper = DBHelper.getInstance(applicationContext);
            try {
                // Argument order matters: syncTime becomes the merger's baseVersion and
                // syncVersion its newVersion.
                result = com.j256.ormlite.misc.TransactionManager.callInTransaction(dbHelper.getConnectionSource(), new BooksTypeMerger(this, dbHelper, syncTime, syncVersion, booksTypes));
            } catch (SQLException e) {
                logger.d("mergeBooksType failed", e);
                // A failed merge is logged and reported as false rather than thrown, and the
                // transaction leaves no partial merge behind.
                result = false;
            }
        }

        return result;
    }

    @Override
    public int dropUserData(Context context, User user) throws SQLException {
        DBHelper dbHelper = DBHelper.getInstance(context);
        com.j256.ormlite.stmt.DeleteBuilder<BooksType, String> booksCountDao = dbHelper.getBooksTypeDao().deleteBuilder();
        booksCountDao.where()
                .eq("cuserid", user.getUserId());

        return booksCountDao.delete();
    }
}
