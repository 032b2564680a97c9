/*
 * Implements AutoConfigDao with RxJava 1 Observables over ORMLite. Write methods first ask the
 * injected UserDataDao for the sync time of the config's user, then map that value through a
 * helper function object that receives this service back. Most reads instead create an Observable
 * around an OnSubscribe helper, which runs the query when subscribed. Most methods pass helpers
 * only the application context. restoreAutoConfigs and dropUserData run synchronously on the
 * calling thread, and processChargeConfigRelation keeps the ChargeImage row whose id is the config
 * id in step with the config's image url.
 */
package com.lormevio.accounting.query;

import android.content.Context;
import android.text.TextUtils;

import com.lormevio.accounting.dao.AutoConfigDao;
import com.lormevio.accounting.dao.UserDataDao;
import com.lormevio.accounting.db.AutoConfig;
import com.lormevio.accounting.db.ChargeImage;
import com.lormevio.accounting.db.DBHelper;
import com.lormevio.accounting.db.FundAccount;
import com.lormevio.accounting.db.User;
import com.lormevio.accounting.util.ImageUtils;
import com.lormevio.accounting.util.Logger;

import java.sql.SQLException;
import java.util.Date;
import java.util.List;

public class AutoConfigService implements AutoConfigDao {

    /**
     * Used by restoreAutoConfigs to log a failed merge transaction.
     */
    Logger logger = new Logger();

    /**
     * Source of getSyncTime; every write method below chains off the value it emits.
     */
    private UserDataDao dataSource;

    public AutoConfigService(UserDataDao autoConfigDao) {
        dataSource = autoConfigDao;
    }

    @Override
    public rx.Observable<Integer> saveAutoConfig(Context context, AutoConfig config) {
        // AutoConfigAddOrModify maps the emitted sync time to the Integer result. Unlike most
        // methods here, this passes the caller's context as given. config.getUser() must be
        // non-null, as in every write below.
        return dataSource.getSyncTime(context, config.getUser().getUserId()).map(new
                AutoConfigAddOrModify(this, context, config));
    }

    @Override
    public rx.Observable<List<AutoConfig>> getByUser(Context context, User user) {
        // The loader keeps only the application context, which lives as long as the process, so a
        // late subscription cannot hold on to an activity.
        Context appContext = context.getApplicationContext();
        return rx.Observable.create(new AutoConfigListLoader(this, appContext, user));
    }

    @Override
    public rx.Observable<Integer> deleteAutoConfig(Context context, AutoConfig config) {
        Context appContext = context.getApplicationContext();
        // Hands off to AutoConfigDeleter, which marks the config deleted.
        return dataSource.getSyncTime(appContext, config.getUser().getUserId()).map(new AutoConfigDeleter(this, config, appContext));
    }

    @Override
    public rx.Observable<Integer> delete(Context context, AutoConfig config) {
        Context appContext = context.getApplicationContext();
        // Same sync-time chain as deleteAutoConfig, but the value goes to AutoConfigUpdater
        // instead.
        return dataSource.getSyncTime(appContext, config.getUser().getUserId()).map(new AutoConfigUpdater(this, config, appContext));
    }


    /**
     * Picks one of three outcomes for the image row keyed by ar's config id; old may be null.
     * Example: old has url "a.jpg" and ar's url is empty, so the row is deleted; old is null and
     * ar's url is empty, so nothing happens.
     */
    void processChargeConfigRelation(DBHelper dbHelper, @android.support.annotation.Nullable AutoConfig old, AutoConfig ar) throws SQLException {
        // Operation type 2 removes the image row whatever the urls hold.
        if (ar.getOperationType() == 2) {
            dbHelper.getChargeImageDao().deleteById(ar.getConfigId());
        } else if (TextUtils.isEmpty(ar.getImageUrl())) {
            if (old != null && !TextUtils.isEmpty(old.getImageUrl())) {
                dbHelper.getChargeImageDao().deleteById(ar.getConfigId());
            }
        } else {
            try {
                // A non-empty url writes the row with status 0, image type 1, a thumbnail name
                // derived from the url by ImageUtils, and the current time; createOrUpdate inserts
                // or replaces it by id.
                ChargeImage image = new ChargeImage();//图片
                image.setImageId(ar.getConfigId());
                image.setStatus(0);
                image.setImageName(ar.getImageUrl());
                image.setImageType(1);
                image.setThumbImageName(ImageUtils.getThumbName(image.getImageName()));
                image.setUpdateTime(new Date());
                dbHelper.getChargeImageDao().createOrUpdate(image);
            } catch (SQLException e) {

            }
        }
    }

    @Override
    public rx.Observable<List<AutoConfig>> getSyncData(Context context, User user, long syncTime) {
        Context appContext = context.getApplicationContext();
        return rx.Observable.create(new AutoConfigSyncLoader(this, appContext, user, syncTime));
    }

    @Override
    public boolean restoreAutoConfigs(Context context, List<AutoConfig> configs, long oldVersion, final long newVersion) {
        // Null or empty input returns true without opening the database.
        boolean rv = true;
        if (configs != null && configs.size() != 0) {
            final Context appContext = context.getApplicationContext();
            // Holding the AutoConfig class lock serialises restores with any other code that locks
            // the same class object.
            synchronized (AutoConfig.class) {
                final DBHelper dbHelper = DBHelper.getInstance(appContext);
                try {
                    // AutoConfigMerger runs inside one ORMLite transaction, which rolls back if it
                    // throws. Its Boolean becomes the result; an SQLException is logged and turns
                    // the result into false.
                    rv = (Boolean) com.j256.ormlite.misc.TransactionManager.callInTransaction(dbHelper
                            .getConnectionSource(), new AutoConfigMerger(this, dbHelper, newVersion, oldVersion, configs));
                } catch (SQLException e) {
                    logger.d("mergeAutoConfig failed", e);
                    rv = false;
                }
            }
        }
        return rv;

    }

    @Override
    public int dropUserData(Context context, User user) throws SQLException {
        // Synchronous: deletes every stored config whose cuserid matches, with no version bump,
        // and returns the number of rows removed. An SQLException reaches the caller.
        DBHelper dbHelper = DBHelper.getInstance(context);
        com.j256.ormlite.stmt.DeleteBuilder<AutoConfig, String> builder = dbHelper.getAutoConfigDao().deleteBuilder();
        builder.where().eq("cuserid", user.getUserId());
        return builder.delete();
    }


    @Override
    public rx.Observable<List<AutoConfig>> queryAutoConfigs(Context context, User user, Date date) {
        Context appContext = context.getApplicationContext();
        return rx.Observable.create(new AutoConfigDateQuery(this, appContext, date, user));
    }

    @Override
    public rx.Observable<List<AutoConfig>> getByFundAccount(Context context, FundAccount fundAccount) {
        Context appContext = context.getApplicationContext();
        return rx.Observable.create(new AutoConfigFundQuery(this, appContext, fundAccount));
    }

    @Override
    public rx.Observable<Integer> insertAll(Context context, List<AutoConfig> configs) {
        // Null or empty input emits 0 at once and never asks for the sync time.
        if (configs == null || configs.size() == 0) {
            return rx.Observable.just(0);
        }
        final Context appContext = context.getApplicationContext();
        // Only the first config's user is used to read the sync time, so the list is expected to
        // belong to one user.
        String userId = configs.get(0).getUser().getUserId();
        return dataSource.getSyncTime(appContext, userId).map(new AutoConfigVersionUpdater(this, appContext, configs));

    }

    @Override
    public rx.Observable<List<String>> getNamesByUser(Context context, User user) {
        Context appContext = context.getApplicationContext();
        return rx.Observable.create(new ConfigIdsLoader(this, appContext, user));
    }

    @Override
    public rx.Observable<Integer> deleteDuplicateCharges(Context context, User user) {
        Context appContext = context.getApplicationContext();
        // flatMap, not map, because DuplicateChargeRemover returns an Observable whose emissions
        // become this method's result.
        return dataSource.getSyncTime(appContext, user.getUserId()).flatMap(new DuplicateChargeRemover(this, appContext, user));
    }
}
