/*
 * Builds the DueDatesSpec for one config from a String emitted by ConfigLoader: computeDueDates
 * derives the dates from the config and that string, and the syncer's listMembers, called once per
 * string, supplies the members.
 */
package com.lormevio.accounting.sync;

import com.lormevio.accounting.db.AutoConfig;

import java.util.Date;
import java.util.List;

class DateListMapper implements rx.functions.Func1 {

    final AutoConfig config;

    final ConfigLoader parent;

    DateListMapper(ConfigLoader parent, AutoConfig config) {
        this.parent = parent;
        this.config = config;
    }

    @Override
    public Object call(Object o) {
        return buildSyncBundle((String) o);
    }

    public AutoBillGenerator.DueDatesSpec buildSyncBundle(String s) {
        List<Date> list = AutoBillGenerator.computeDueDates(config, s);
        return new AutoBillGenerator.DueDatesSpec(config, list, parent.syncer.listMembers(parent.context, config));
    }
}
