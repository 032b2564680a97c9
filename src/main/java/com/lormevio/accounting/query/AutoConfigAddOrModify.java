/*
 * Inserts or updates one AutoConfig as a mapping step that receives the current version number.
 * Whether a row with the config's id already exists decides between insert and update. Before the
 * write it stamps the times and the next version, and hands the old and new config to
 * AutoConfigService.processChargeConfigRelation. The result is ORMLite's row count, or 0 after a
 * logged SQLException.
 */
package com.lormevio.accounting.query;

import android.content.Context;

import com.lormevio.accounting.db.AutoConfig;
import com.lormevio.accounting.db.Budget;
import com.lormevio.accounting.db.DBHelper;

import java.sql.SQLException;
import java.util.Date;

import rx.functions.Func1;

class AutoConfigAddOrModify implements Func1 {
    final AutoConfigService service;
    final Context context;
    final AutoConfig config;

    AutoConfigAddOrModify(AutoConfigService service, Context context, AutoConfig config){
        this.service = service;
        this.context = context;
        this.config = config;
    }

    @Override
    public Object call(Object o) {
        return addOrModify((Long) o);
    }
    public Integer addOrModify(Long version){
        // Any other code synchronizing on Budget.class waits while this read-then-write runs.
        synchronized (Budget.class){
            try {
                DBHelper dbi = DBHelper.getInstance(context);
                Date now = new Date();
                config.setUpdateTime(now);
                config.setAddDate(now);
                // The stored version is one past the input, so an input of 41 gives 42.
                config.setVersion(version + 1);

                com.j256.ormlite.dao.Dao<AutoConfig, String> dao = dbi.getAutoConfigDao();
                AutoConfig oldConfig = dao.queryForId(config.getConfigId());
                // A config with no stored row is an add (0), otherwise a modification (1).
                config.setOperationType(oldConfig == null ? 0 : 1);
                service.processChargeConfigRelation(dbi, oldConfig, config);
                return oldConfig == null ? dao.create(config) : dao.update(config);
            } catch (SQLException e) {
                service.logger.d("addOrModifyChargeRecord failed", e);
                return 0;
            }
        }
    }
}
