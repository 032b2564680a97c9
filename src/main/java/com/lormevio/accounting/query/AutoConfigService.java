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

/**
 * Storage for automatic charge configurations. Most writes first fetch the user's sync time, then
 * run the write with that version.
 */
public class AutoConfigService implements AutoConfigDao {

    Logger logger = new Logger();

    private UserDataDao dataSource;

    public AutoConfigService(UserDataDao autoConfigDao) {
        dataSource = autoConfigDao;
    }

    @Override
    public c.bi<Integer> insert(Context context, AutoConfig config) {
        return dataSource.getSyncTime(context, config.getUser().getUserId()).r(new
                AutoConfigAddOrModify(this, context, config));
    }

    @Override
    public c.bi<List<AutoConfig>> getByUser(Context context, User user) {
        // The application context is held so that the deferred work does not keep an Activity
        // alive.
        Context appContext = context.getApplicationContext();
        return c.bi.a(new AutoConfigListLoader(this, appContext, user));
    }

    @Override
    public c.bi<Integer> update(Context context, AutoConfig config) {
        Context appContext = context.getApplicationContext();
        // Update and delete hand off to AutoConfigDeleter and AutoConfigUpdater respectively, as
        // the names are paired here.
        return dataSource.getSyncTime(appContext, config.getUser().getUserId()).r(new AutoConfigDeleter(this, config, appContext));
    }

    @Override
    public c.bi<Integer> delete(Context context, AutoConfig config) {
        Context appContext = context.getApplicationContext();
        return dataSource.getSyncTime(appContext, config.getUser().getUserId()).r(new AutoConfigUpdater(this, config, appContext));
    }


    /**
     * Keeps the config's image row in step, with the config id used as the image id. A deleted
     * config, or an image URL that was cleared from a previous one, removes the image row; a set
     * URL upserts it. A config with no URL, now or before, leaves everything alone.
     */
    private void saveConfigImage(DBHelper dbHelper, @android.support.annotation.aa AutoConfig old, AutoConfig ar) throws SQLException {
        if (ar.getOperationType() == 2) {
            dbHelper.getChargeImageDao().k(ar.getConfigId());
        } else if (TextUtils.isEmpty(ar.getImageUrl())) {
            if (old != null && !TextUtils.isEmpty(old.getImageUrl())) {
                dbHelper.getChargeImageDao().k(ar.getConfigId());
            }
        } else {
            try {
                ChargeImage image = new ChargeImage();//图片
                image.setImageId(ar.getConfigId());
                image.setStatus(0);
                image.setImageName(ar.getImageUrl());
                image.setImageType(1);
                image.setThumbImageName(ImageUtils.getThumbName(image.getImageName()));
                image.setUpdateTime(new Date());
                // A failure saving the image is ignored, so the config write still succeeds.
                dbHelper.getChargeImageDao().g(image);
            } catch (SQLException e) {

            }
        }
    }

    @Override
    public c.bi<List<AutoConfig>> getByUserAndTime(Context context, User user, long syncTime) {
        Context appContext = context.getApplicationContext();
        return c.bi.a(new AutoConfigSyncLoader(this, appContext, user, syncTime));
    }

    @Override
    public boolean checkOverlap(Context context, List<AutoConfig> configs, long oldVersion, final long newVersion) {
        boolean rv = true;
        if (configs != null && configs.size() != 0) {
            final Context appContext = context.getApplicationContext();
            synchronized (AutoConfig.class) {
                final DBHelper dbHelper = DBHelper.getInstance(appContext);
                try {
                    rv = (Boolean) com.a.a.f.d_2.a(dbHelper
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
    public int countByUser(Context context, User user) throws SQLException {
        DBHelper dbHelper = DBHelper.getInstance(context);
        com.a.a.g.d_2<AutoConfig, String> builder = dbHelper.getAutoConfigDao().e();
        builder.p().a("cuserid", user.getUserId());
        return builder.b();
    }


    @Override
    public c.bi<List<AutoConfig>> getByUserAndDate(Context context, User user, Date date) {
        Context appContext = context.getApplicationContext();
        return c.bi.a(new AutoConfigDateQuery(this, appContext, date, user));
    }

    @Override
    public c.bi<List<AutoConfig>> getByFundAccount(Context context, FundAccount fundAccount) {
        Context appContext = context.getApplicationContext();
        return c.bi.a(new AutoConfigFundQuery(this, appContext, fundAccount));
    }

    @Override
    public c.bi<Integer> insertAll(Context context, List<AutoConfig> configs) {
        // An empty input completes with 0 and never touches the database.
        if (configs == null || configs.size() == 0) {
            return c.bi.a(0);
        }
        final Context appContext = context.getApplicationContext();
        // The sync version is taken from the first config's user, so the list should hold a single
        // user's configs.
        String userId = configs.get(0).getUser().getUserId();
        return dataSource.getSyncTime(appContext, userId).r(new AutoConfigVersionUpdater(this, appContext, configs));

    }

    @Override
    public c.bi<List<String>> getNamesByUser(Context context, User user) {
        Context appContext = context.getApplicationContext();
        return c.bi.a(new ConfigIdsLoader(this, appContext, user));
    }

    @Override
    public c.bi<Integer> countEnabled(Context context, User user) {
        Context appContext = context.getApplicationContext();
        return dataSource.getSyncTime(appContext, user.getUserId()).n(new DuplicateChargeRemover(this, appContext, user));
    }
}
