/*
 * Marks a member inactive by setting its state to 0 and stamping the update time, operation type 1
 * and the incremented version before updating its row. It works as an RxJava map step from the
 * current version to the row count, with SQL errors rethrown unchecked.
 */
package com.lormevio.accounting.query;

import android.content.Context;

import com.lormevio.accounting.db.DBHelper;
import com.lormevio.accounting.db.Member;
import com.j256.ormlite.dao.Dao;

import java.sql.SQLException;
import java.util.Date;

import rx.functions.Func1;

class MemberUpdater implements Func1 {

    final MemberRepository manager;
    final Member member;
    final Context context;

    MemberUpdater(MemberRepository manager, Member member, Context context) {
        this.manager = manager;
        this.member = member;
        this.context = context;
    }

    @Override
    public Object call(Object o) {
        return updateMember((Long) o);
    }

    public Integer updateMember(Long version) {
        version += 1;
        // State 0 removes the member from MemberListLoader's results and lets MemberAdder revive
        // it later under the same name.
        member.setState(0);
        member.setUpdateTime(new Date());
        member.setOperationType(1);
        member.setVersion(version);
        try {
            Dao<Member, String> memberDao = DBHelper.getInstance(context)
                    .getMemberDao();
            return memberDao.update(member);
        } catch (SQLException e) {
            throw new RuntimeException(e);
        }
    }
}
