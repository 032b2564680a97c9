/*
 * Hands a prepared skin list to the skin list screen's adapter through setSkins, then calls the
 * activity's unsubscribeAll, so each delivered list is followed by that call.
 */
package com.lormevio.accounting.ledger;

import com.lormevio.accounting.data.SkinDetailData;

import java.util.List;

import rx.functions.Action1;

class SkinListAdapterUpdateAction implements Action1<List<SkinDetailData>> {
    final SkinListActivity activity;

    SkinListAdapterUpdateAction(SkinListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void call(List<SkinDetailData> list) {
        updateAdapter(list);
    }

    public void updateAdapter(List<SkinDetailData> list) {
        activity.skinAdapter.setSkins(list);
        activity.unsubscribeAll();
    }
}
