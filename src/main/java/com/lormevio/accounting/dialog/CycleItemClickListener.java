/*
 * Receives a row click from the cycle adapter, passes the position to the owning
 * AutoAccountCycleDialog's callback if one is set, and then dismisses that dialog.
 */
package com.lormevio.accounting.dialog;

import android.view.View;
import android.widget.AdapterView;

class CycleItemClickListener implements AdapterView.OnItemClickListener {

    final AutoAccountCycleDialog owner;

    CycleItemClickListener(AutoAccountCycleDialog owner) {
        this.owner = owner;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The parent argument may be null, since CycleViewClickListener passes null, so only
        // position is used.
        if (owner.callback != null) {
            owner.callback.onCycleSelected(position);
        }

        owner.dismiss();
    }
}
