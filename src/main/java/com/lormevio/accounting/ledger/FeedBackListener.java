package com.lormevio.accounting.ledger;

import com.lormevio.accounting.util.AppUtils;
import com.umeng.fb.SyncListener;

import java.util.List;

class FeedBackListener implements SyncListener {
    private final MineFragment fragment;

    FeedBackListener(MineFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onReceiveDevReply(List<com.umeng.fb.model.Reply> list) {
        // The flag is overwritten on every sync: an empty reply list sets it to false, so the
        // badge reflects only the latest sync.
        AppUtils.saveBoolean(fragment.getContext(), "SP_HAS_NEW_FEED_BACK", list.size() > 0);
        fragment.updateFeedbackBadge();
    }

    @Override
    public void onSendUserReply(List<com.umeng.fb.model.Reply> list) {

    }
}
