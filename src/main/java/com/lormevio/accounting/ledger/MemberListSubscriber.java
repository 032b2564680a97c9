package com.lormevio.accounting.ledger;

import com.lormevio.accounting.db.Member;
import com.lormevio.accounting.dialog.MemberPickDialog;

import java.util.List;

/**
 * Hands the loaded members to the member picker, pre-picking the config's members; the picker
 * reports the picked set back to the activity.
 */
class MemberListSubscriber extends rx.Subscriber<List<Member>> {
    final AddAutoAccountActivity activity;

    MemberListSubscriber(AddAutoAccountActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCompleted() {
    }

    @Override
    public void onError(Throwable e) {
        // The error message is appended as is; a null message shows as the text null.
        activity.showToast("读取成员列表失败！" + e.getMessage());
    }

    @Override
    public void onNext(List<Member> members) {
        // The dialog is built on the first emission and reused by later ones, which only refill
        // it.
        if (activity.memberDialog == null) {
            activity.memberDialog = new MemberPickDialog(activity, activity);
        }
        // activity.members holds the members MemberFilterFunc recorded upstream.
        activity.memberDialog.setPickedMembers(activity.members);
        activity.memberDialog.setMembers(members);
    }
}
