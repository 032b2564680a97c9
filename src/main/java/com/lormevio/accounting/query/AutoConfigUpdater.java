/*
 * Updates an existing AutoConfig as a modification. It stamps operation type 1, the next version
 * and a new update time, reads the stored copy by id, and hands the old and new config to
 * processChargeConfigRelation before the update.
 */
package com.lormevio.accounting.query;

import android.content.Context;

import com.lormevio.accounting.db.AutoConfig;
import com.lormevio.accounting.db.DBHelper;

import java.sql.SQLException;
import java.util.Date;

import rx.functions.Func1;

class AutoConfigUpdater implements Func1 {
    final AutoConfigService service;
    final AutoConfig config;
    final Context context;

    AutoConfigUpdater(AutoConfigService service, AutoConfig config, Context context){
        this.service = service;
        this.config = config;
        this.context = context;
    }

    @Override
    public Object call(Object o) {
        return update((Long) o);
    }

    public Integer update(Long version){
        config.setVersion(version + 1);
        config.setOperationType(1);
        config.setUpdateTime(new Date());
        DBHelper dbi = DBHelper.getInstance(context);
        try {
            com.j256.ormlite.dao.Dao<AutoConfig, String> configDao = dbi.getAutoConfigDao();
            // oldConfig is null when no row has this id. It is still passed on, and the update
            // then changes no row and returns 0.
            AutoConfig oldConfig = configDao.queryForId(config.getConfigId());
            service.processChargeConfigRelation(dbi, oldConfig, config);
            return configDao.update(config);
        } catch (SQLException e) {
            service.logger.d("updateAutoConfig failed!", e);
            throw new RuntimeException(e);
        }
    }
}
