/*
 * Marks one AutoConfig as deleted instead of removing its row. It sets operation type 2, the next
 * version and a fresh update time, runs processChargeConfigRelation with no old config, and then
 * updates the row.
 */
package com.lormevio.accounting.query;

import android.content.Context;

import com.lormevio.accounting.db.AutoConfig;
import com.lormevio.accounting.db.DBHelper;

import java.sql.SQLException;
import java.util.Date;

import rx.functions.Func1;

class AutoConfigDeleter implements Func1 {
    final AutoConfigService service;
    final AutoConfig config;
    final Context context;

    AutoConfigDeleter(AutoConfigService service, AutoConfig config, Context context){
        this.service = service;
        this.config = config;
        this.context = context;
    }

    @Override
    public Object call(Object o) {
        return delete((Long) o);
    }
    public Integer delete(Long version){
        config.setVersion(version + 1);
        config.setOperationType(2);
        config.setUpdateTime(new Date());
        try {
            DBHelper dbi = DBHelper.getInstance(context);
            // The relation step runs before the row is written, and it gets null where the other
            // writers pass the stored config.
            service.processChargeConfigRelation(dbi, null, config);
            com.j256.ormlite.dao.Dao<AutoConfig, String> configDao = dbi.getAutoConfigDao();
            return configDao.update(config);
        } catch (SQLException e) {
            service.logger.d("deleteAutoConfig failed!", e);
            // The failure is rethrown unchecked, so an Rx map using this step ends in onError
            // instead of returning a count.
            throw new RuntimeException(e);
        }
    }
}
