/*
 * Adds a member under a user, or revives an earlier member with the same name, as an RxJava map
 * step from the current version number to the DAO's changed-row count. The incoming version is
 * bumped by one and stamped on whichever row gets written. A same-named active member (state 1)
 * aborts the step with a RuntimeException. SQL errors are rethrown unchecked so they surface as
 * onError in the chain.
 */
package com.lormevio.accounting.query;

import android.content.Context;

import com.lormevio.accounting.db.DBHelper;
import com.lormevio.accounting.db.Member;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.QueryBuilder;

import java.sql.SQLException;
import java.util.Date;

import rx.functions.Func1;

class MemberAdder implements Func1 {

    final MemberRepository manager;
    final Context context;
    final Member member;

    MemberAdder(MemberRepository manager, Context context, Member member) {
        this.manager = manager;
        this.context = context;
        this.member = member;
    }

    @Override
    public Object call(Object o) {
        return addMember((Long) o);
    }

    public Integer addMember(Long version) {
        try {
            version += 1;
            Dao<Member, String> memberDao = DBHelper.getInstance(context)
                    .getMemberDao();
            QueryBuilder<Member, String> queryer = memberDao.queryBuilder();
            // and(2) joins the user-id and name clauses, so the lookup must match both.
            queryer.where().eq("cuserid",member.getUser().getUserId())
                    .eq("cname",member.getName())
                    .and(2);
            Member findMember = queryer.queryForFirst();
            Integer ret;
            if (findMember == null) {
                // New rows get operation type 0; revived rows below get 1.
                member.setAddDate(new Date());
                member.setVersion(version);
                member.setUpdateTime(new Date());
                member.setOperationType(0);
                ret = memberDao.create(member);
            } else {
                if (findMember.getState() == 1) {//已存在
                    throw new RuntimeException("不能添加同名成员");
                } else {
                    // The existing row is reactivated in place, and the passed member's other
                    // fields are not copied onto it.
                    findMember.setState(1);
                    findMember.setVersion(version);
                    findMember.setUpdateTime(new Date());
                    findMember.setOperationType(1);
                    ret = memberDao.update(findMember);
                }
            }
            return ret;
        } catch (SQLException e) {
            throw new RuntimeException(e);
        }
    }
}
