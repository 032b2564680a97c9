/*
 * Subscriber that hands a loaded member list to the add-record screen's fillMembers.
 */
package com.lormevio.accounting.ledger;

import com.lormevio.accounting.db.Member;

import java.util.List;

class MembersSubscriber extends rx.Subscriber {
    final AddRecordActivity activity;

    MembersSubscriber(AddRecordActivity activity) {
        this.activity = activity;
    }

    /**
     * Completion and errors are both ignored, so after a failed load fillMembers is never called
     * and nothing is shown to the user.
     */
    @Override
    public void onCompleted() {

    }

    @Override
    public void onError(Throwable e) {

    }

    @Override
    public void onNext(Object members) {
        onMembersLoaded((List<Member>) members);
    }

    public void onMembersLoaded(List<Member> members) {
        activity.fillMembers(members);
    }
}
