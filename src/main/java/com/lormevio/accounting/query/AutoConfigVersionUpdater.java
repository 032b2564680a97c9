/*
 * Marks a batch of configs as updated under a new sync version, writes them back and returns how
 * many rows the updates changed. Each config gets the given version plus one, operation type 1 and
 * a shared timestamp. The stored row is then read and passed with the new state to
 * AutoConfigService, and the row is updated. A SQLException is logged and rethrown unchecked.
 */
package com.lormevio.accounting.query;

import android.content.Context;

import com.lormevio.accounting.db.AutoConfig;
import com.lormevio.accounting.db.DBHelper;

import java.sql.SQLException;
import java.util.Date;
import java.util.List;

class AutoConfigVersionUpdater implements rx.functions.Func1<Long, Integer> {

    final List<AutoConfig> configs;
    final Context context;

    final AutoConfigService syncHelper;

    AutoConfigVersionUpdater(AutoConfigService syncHelper, Context context, List<AutoConfig> configs){
        this.syncHelper = syncHelper;
        this.context = context;
        this.configs = configs;
    }

    @Override
    public Integer call(Long version) {
        // The timestamp is taken once, before the loop, so every config in the batch carries the
        // same update time.
        Date syncTime = new Date();
        int changed = 0;

        DBHelper dbHelper = DBHelper.getInstance(context);

        try {
            for (AutoConfig config:configs){
                config.setVersion(version + 1);
                config.setOperationType(1);
                config.setUpdateTime(syncTime);

                // The stored row is read before the update so that processChargeConfigRelation can compare the
                // old state with the new one.
                AutoConfig old = ((com.j256.ormlite.dao.Dao<AutoConfig, String>)dbHelper.getAutoConfigDao()).queryForId(config.getConfigId());
                syncHelper.processChargeConfigRelation(dbHelper, old, config);

                // update returns the rows it changed, so changed ends as the count of configs that
                // matched a stored id, for example 2 when two of three ids exist.
                changed += dbHelper.getAutoConfigDao().update(config);
            }
        } catch (SQLException e) {
            syncHelper.logger.d("updateAutoConfig failed!", e);
            throw new RuntimeException(e);
        }

        return changed;
    }

}
