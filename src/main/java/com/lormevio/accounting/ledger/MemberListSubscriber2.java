package com.lormevio.accounting.ledger;

import com.lormevio.accounting.db.Member;

import java.util.List;

class MemberListSubscriber2 extends rx.Subscriber<List<Member>> {
    private final MemberManageActivity activity;

    MemberListSubscriber2(MemberManageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCompleted() {

    }

    @Override
    public void onError(Throwable e) {
        // If getMessage returns null, string concatenation appends the text "null".
        activity.showToast("读取成员列表失败！" + e.getMessage());
        activity.memberHelper.d("loadMemberList failed!", e);
    }

    @Override
    public void onNext(List<Member> members) {
        showMembers(members);
    }

    private void showMembers(List<Member> members) {
        activity.memberAdapter.setMembers(members);
    }
}
