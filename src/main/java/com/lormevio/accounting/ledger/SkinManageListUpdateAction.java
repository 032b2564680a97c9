/*
 * Passes a skin list directly to the skin management screen's adapter through setSkins. Unlike the
 * skin list screen's counterpart, it does not call unsubscribeAll afterwards.
 */
package com.lormevio.accounting.ledger;

import com.lormevio.accounting.data.SkinDetailData;

import java.util.List;

import rx.functions.Action1;

class SkinManageListUpdateAction implements Action1<List<SkinDetailData>> {
    final SkinManageActivity activity;

    SkinManageListUpdateAction(SkinManageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void call(List<SkinDetailData> list) {
        updateSkins(list);
    }

    public void updateSkins(List<SkinDetailData> list) {
        activity.adapter.setSkins(list);
    }
}
