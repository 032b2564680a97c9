/*
 * For each AutoConfig, queries ChargeService.getBooksName with the config's id and maps every
 * String it emits through DateListMapper into a DueDatesSpec. The mapper reads this loader's
 * context and syncer fields, so the loader is passed to it as its parent.
 */
package com.lormevio.accounting.sync;

import android.content.Context;

import com.lormevio.accounting.db.AutoConfig;
import com.lormevio.accounting.dao.ChargeService;

class ConfigLoader implements rx.functions.Func1 {

    final ChargeService dataManager;

    final Context context;

    final AutoBillGenerator syncer;

    ConfigLoader(AutoBillGenerator syncer, ChargeService dataManager, Context context) {
        this.syncer = syncer;
        this.dataManager = dataManager;
        this.context = context;
    }

    @Override
    public Object call(Object o) {
        return loadConfig((AutoConfig) o);
    }

    public rx.Observable<AutoBillGenerator.DueDatesSpec> loadConfig(AutoConfig config) {
        return dataManager.getBooksName(context, config.getConfigId()).map(new DateListMapper(this, config));
    }
}
