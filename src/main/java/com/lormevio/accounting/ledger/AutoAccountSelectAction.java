package com.lormevio.accounting.ledger;

import com.lormevio.accounting.db.Member;
import com.lormevio.accounting.model.FundAccountPosition;
import com.lormevio.accounting.model.MemberPosition;

/**
 * Bus events for the recurring-bill form: an account added from the picker (index 0) becomes the
 * selected account, any account change reloads the picker, and a member change reloads the member
 * list with the current picks kept.
 */
class AutoAccountSelectAction implements rx.functions.Action1<Object> {
    final AddAutoAccountActivity activity;

    AutoAccountSelectAction(AddAutoAccountActivity activity) {
        this.activity = activity;
    }

    @Override
    public void call(Object event) {
        if (event instanceof FundAccountPosition) {
            FundAccountPosition pos = (FundAccountPosition) event;
            // Any other index rebinds the config's current account, so the form shows its latest
            // state.
            activity.bindAccount(pos.index == 0 ? pos.account : activity.config.getFundAccount());
        } else if (event instanceof MemberPosition) {
            // Ids are copied in list order; an empty member list passes an empty array.
            String[] ids = new String[activity.members.size()];
            int i = 0;
            for (Member member : activity.members) {
                ids[i++] = member.getMemberId();
            }
            activity.loadMembers(ids);
        }
    }
}
