/*
 * Rx action that appends each member it receives to the list given at construction, skipping nulls
 * and any member whose state is not 1, so that list fills as the stream runs.
 */
package com.lormevio.accounting.sync;

import com.lormevio.accounting.db.Member;

import java.util.List;

class ActiveMemberCollector implements rx.functions.Action1 {

    final List members;

    final AutoBillGenerator syncer;

    ActiveMemberCollector(AutoBillGenerator syncer, List members) {
        this.syncer = syncer;
        this.members = members;
    }

    @Override
    public void call(Object o) {
        collectActiveMember((Member) o);
    }

    public void collectActiveMember(Member member) {
        if (member != null && member.getState() == 1) {
            members.add(member);
        }
    }
}
