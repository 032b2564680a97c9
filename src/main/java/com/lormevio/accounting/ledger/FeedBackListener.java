package com.lormevio.accounting.ledger;

import com.lormevio.accounting.util.AppUtils;
import com.umeng.fb.h_2;

import java.util.List;

/**
 * Any feedback entry in the list sets the new-feedback flag, an empty list clears it, and the
 * badge is then refreshed.
 */
class FeedBackListener implements h_2 {
    private final MineFragment fragment;

    FeedBackListener(MineFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void a(List<com.umeng.fb.e.k> list) {
        AppUtils.saveBoolean(fragment.getContext(), "SP_HAS_NEW_FEED_BACK", list.size() > 0);
        fragment.updateFeedbackBadge();
    }

    @Override
    public void b(List<com.umeng.fb.e.k> list) {

    }
}
