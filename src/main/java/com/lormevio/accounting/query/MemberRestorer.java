/*
 * Saves an existing member as an RxJava map step from the current version number to the updated
 * row count. The save happens only when no other member of the same user shares its name. A clash
 * aborts with a RuntimeException whose message depends on whether the clashing member is active
 * (state 1) or not. SQL errors are rethrown unchecked.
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

class MemberRestorer implements Func1 {

    final MemberRepository manager;
    final Context context;
    final Member member;

    MemberRestorer(MemberRepository manager, Context context, Member member) {
        this.manager = manager;
        this.context = context;
        this.member = member;
    }

    @Override
    public Object call(Object o) {
        return restoreMember((Long) o);
    }

    public Integer restoreMember(Long version) {
        version += 1;
        try {
            Dao<Member, String> memberDao = DBHelper.getInstance(context)
                    .getMemberDao();
            QueryBuilder<Member, String> queryer = memberDao.queryBuilder();
            queryer.where().eq("cuserid",member.getUser().getUserId())
                    .eq("cname",member.getName())
                    .ne("cmemberid",member.getMemberId())
                    .and(3);
            Member findMember = queryer.queryForFirst();
            if (findMember != null) {
                if (findMember.getState() == 1) {//已存在
                    throw new RuntimeException("已存在同名成员");
                }else {
                    throw new RuntimeException("已添加过同名成员，恢复请添加成员");
                }
            }else{
                // The member's state is written as the caller set it; only the update time,
                // operation type 1 and the bumped version are stamped here.
                member.setUpdateTime(new Date());
                member.setOperationType(1);
                member.setVersion(version);
                return memberDao.update(member);
            }
        } catch (SQLException e) {
            throw new RuntimeException(e);
        }
    }

}
