/*
 * Two-argument Rx function that pairs a list of AutoConfig rows with a list of names into the
 * AutoConfigBundle that AutoConfigSubscriber2 casts and unpacks; it does no matching between the
 * lists.
 */
package com.lormevio.accounting.ledger;

import com.lormevio.accounting.db.AutoConfig;

import java.util.List;

class AutoConfigZipFunc implements rx.functions.Func2<List<AutoConfig>, List<String>, AutoAccountConfigActivity.AutoConfigBundle> {
    final AutoAccountConfigActivity activity;

    AutoConfigZipFunc(AutoAccountConfigActivity activity) {
        this.activity = activity;
    }

    @Override
    public AutoAccountConfigActivity.AutoConfigBundle call(List<AutoConfig> autoConfigs, List<String> names) {
        return new AutoAccountConfigActivity.AutoConfigBundle(autoConfigs, names);
    }
}
