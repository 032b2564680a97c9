/*
 * Dispatches change events by their runtime type: charge-count changes and user changes go to
 * their fragment handlers, and a MemberPosition can reload the forms. Any other type is ignored.
 */
package com.lormevio.accounting.ledger;

import com.lormevio.accounting.model.MemberPosition;
import com.lormevio.accounting.model.UserChargeCount;
import com.lormevio.accounting.model.UserSelfItem;

/**
 * 用户数据或记一笔改变事件通知
 */
class FormsEventAction implements rx.functions.Action1<Object> {

    final FormsFragment fragment;

    FormsEventAction(FormsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void call(Object o) {
        if (o instanceof UserChargeCount) {
            fragment.onRecordChanged((UserChargeCount) o);
        } else if (o instanceof UserSelfItem) {
            fragment.onAccountChanged((UserSelfItem) o);
        } else if (o instanceof MemberPosition) {
            // The reload needs a created view, member index 1 and the fragment's categoryTab set
            // to 1; if any of these fails, nothing happens.
            if (fragment.rootView != null && ((MemberPosition) o).index == 1) {
                if (fragment.categoryTab == 1) {
                    fragment.loadForms(true);
                }
            }
        }
    }
}
