/*
 * Rx mapping step that picks members for the add-record screen: members with state 1, plus, when a
 * charge is being modified, the members already on that charge.
 */
package com.lormevio.accounting.ledger;

import com.lormevio.accounting.db.Member;
import com.lormevio.accounting.db.MemberCharge;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

class MemberFilterFunc2 implements rx.functions.Func1 {
    final AddRecordActivity activity;

    MemberFilterFunc2(AddRecordActivity activity) {
        this.activity = activity;
    }

    @Override
    public Object call(Object o) {
        List<Member> members = (List<Member>) o;
        return filterMembers(members);
    }

    public List<Member> filterMembers(List<Member> members) {
        // memberCharges may be null; chargeMembers then stays null and only state-1 members pass.
        Collection<MemberCharge> memberCharges = activity.charge.getMemberCharges();
        Set<Member> chargeMembers = null;
        if (memberCharges != null) {
            chargeMembers = new HashSet<>(memberCharges.size());
            for (MemberCharge mc : memberCharges) {
                chargeMembers.add(mc.getMember());
            }
        }
        List<Member> filterMembers = new ArrayList<>(members.size());
        for (Member member : members) {
            // && binds tighter than ||. Example: A has state 1, B has state 0 and is on the
            // charge, C has state 0 and is not. When modifying, the result is A and B; otherwise
            // it is only A. Input order is kept, and empty input gives an empty list.
            if (member.getState() == 1 || activity.modifyingCharge &&
                    (chargeMembers != null && chargeMembers.contains(member))) {
                filterMembers.add(member);
            }
        }
        return filterMembers;
    }
}
