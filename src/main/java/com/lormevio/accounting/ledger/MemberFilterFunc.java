/*
 * Filter step of the member load, run before MemberListSubscriber hands its output to the picker.
 * It also fills activity.members, which that subscriber then passes to the picker as the
 * pre-picked set.
 */
package com.lormevio.accounting.ledger;

import com.lormevio.accounting.db.Member;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps active members plus the ones the config already names, and records the latter as the
 * activity's picked members.
 */
class MemberFilterFunc implements rx.functions.Func1<List<Member>, List<Member>> {
    final AddAutoAccountActivity activity;
    final String[] defIds;

    MemberFilterFunc(AddAutoAccountActivity activity, String[] defIds) {
        this.activity = activity;
        this.defIds = defIds;
    }

    @Override
    public List<Member> call(List<Member> members) {
        List<Member> filterMembers = new ArrayList<>(members.size());
        for (Member member : members) {
            // Each member the config names is appended to activity.members on every run. A second
            // run over the same list would add those members twice.
            boolean selected = activity.isMemberSelected(member, defIds);
            if (selected) {
                activity.members.add(member);
            }
            // State 1 keeps a member. A named member is kept whatever its state, so a config that
            // points at an inactive member still shows that member.
            if (member.getState() == 1 || selected) {
                filterMembers.add(member);
            }
        }
        return filterMembers;
    }
}
