/*
 * Handles the result of adding or editing a member. Each emitted value is ignored. On completion
 * it posts a MemberPosition with the member and index 1 when editing or 0 otherwise, then closes
 * the activity. An error shows a toast with the message and logs the throwable.
 */
package com.lormevio.accounting.ledger;

import com.lormevio.accounting.model.MemberPosition;

class AddMemberSubscriber extends rx.Subscriber<Integer> {
    final AddMemberActivity activity;

    AddMemberSubscriber(AddMemberActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onNext(Integer integer) {
        this.onMemberAdded(integer);
    }

    @Override
    public void onCompleted() {
        // RecordEventAction adds a member charge only for index 0, so the editing flag decides
        // whether the record screen gains a new entry.
        JZApp.getAppState().post(new MemberPosition(activity.member, activity.isEditing ? 1 : 0));
        activity.finish();
    }

    @Override
    public void onError(Throwable e) {
        activity.showToast("添加成员失败：" + e.getMessage());
        activity.logger.d("addMember failed!", e);
    }

    public void onMemberAdded(Integer result) {

    }
}
