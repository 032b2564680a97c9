package com.lormevio.accounting.query;

import com.lormevio.accounting.db.AutoConfig;
import com.lormevio.accounting.db.DBHelper;

import java.util.List;
import java.util.concurrent.Callable;

/**
 * Applies server configs to the local table after a sync. It runs on the given helper and returns
 * true unless an exception escapes.
 */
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
        com.a.a.b.l<AutoConfig, String> autoConfigDao = helper.getAutoConfigDao();
        com.a.a.g.s<AutoConfig, String> builder = autoConfigDao.d();
        // First, local rows whose version is in the range just uploaded are set to fromVersion +
        // 1, so all of them share one version.
        builder.a("iversion", fromVersion + 1);
        builder.p().c("iversion", toVersion);
        builder.b();

        for (AutoConfig c : configs) {
            // Restores the foreign ids on each incoming config before it is compared or stored.
            c.restoreForeignId();
            AutoConfig lc = autoConfigDao.a(c.getConfigId());
            if (lc == null) {
                autoConfigDao.e(c);
            } else if (lc.getOperationType() != 2) {
                // A server delete wins whatever the versions, and the charges tied to the old
                // config are then adjusted.
                if (c.getOperationType() == 2) {
                    autoConfigDao.h(c);
                    service.processChargeConfigRelation(helper, lc, c);
                } else if (lc.getVersion() < c.getVersion()){
                    autoConfigDao.h(c);
                }
            }
        }

        service.logger.info("mergeAutoConfig check OperationType of add success");
        return true;
    }
}
