/*
 * Merges AutoConfig rows received from a sync into the local table, as a Callable that returns
 * true when done. It first gives every local row whose version is above toVersion the version
 * fromVersion + 1. For each incoming config it then creates the row if absent. Otherwise it
 * changes a local row only when that row is not deleted: an incoming deletion always applies and
 * runs processChargeConfigRelation, and any other change applies only with a higher version.
 */
package com.lormevio.accounting.query;

import com.lormevio.accounting.db.AutoConfig;
import com.lormevio.accounting.db.DBHelper;

import java.util.List;
import java.util.concurrent.Callable;

class AutoConfigMerger implements Callable {
    final AutoConfigService service;
    final DBHelper helper;
    final long fromVersion;
    final long toVersion;
    final List<AutoConfig> configs;

    AutoConfigMerger(AutoConfigService service, DBHelper dbi, long fromVersion, long toVersion, List<AutoConfig> configs){
        this.service = service;
        this.helper = dbi;
        this.fromVersion = fromVersion;
        this.toVersion = toVersion;
        this.configs = configs;
    }

    @Override
    public Object call() throws Exception {
        return merge();
    }

    public Boolean merge() throws Exception {
        com.j256.ormlite.dao.Dao<AutoConfig, String> autoConfigDao = helper.getAutoConfigDao();
        com.j256.ormlite.stmt.UpdateBuilder<AutoConfig, String> builder = autoConfigDao.updateBuilder();
        // With fromVersion 10 and toVersion 20, every local row at iversion 21 or more is set to
        // 11.
        builder.updateColumnValue("iversion", fromVersion + 1);
        builder.where().gt("iversion", toVersion);
        builder.update();

        for (AutoConfig c : configs) {
            c.restoreForeignId();
            AutoConfig lc = autoConfigDao.queryForId(c.getConfigId());
            if (lc == null) {
                autoConfigDao.create(c);
            } else if (lc.getOperationType() != 2) {
                // An incoming deletion skips the version comparison, and only this branch calls
                // processChargeConfigRelation.
                if (c.getOperationType() == 2) {
                    autoConfigDao.update(c);
                    service.processChargeConfigRelation(helper, lc, c);
                } else if (lc.getVersion() < c.getVersion()){
                    autoConfigDao.update(c);
                }
            }
        }

        service.logger.info("mergeAutoConfig check OperationType of add success");
        return true;
    }
}
