package com.lormevio.accounting.query;

import android.content.Context;

import com.lormevio.accounting.db.DBHelper;
import com.lormevio.accounting.db.Member;
import com.lormevio.accounting.db.User;

import java.sql.SQLException;
import java.util.List;

/**
 * Emits the user's members that pass the iversion comparison, for sync.
 */
class SyncMemberQuery implements c.bi.a_2 {

    final MemberRepository repository;
    final Context context;
    final long version;
    final User user;

    SyncMemberQuery(MemberRepository repository, Context context, long version, User user) {
        this.repository = repository;
        this.context = context;
        this.version = version;
        this.user = user;
    }

    @Override
    public void call(Object subscriber) {
        fetchSyncMembers((c.cy<? super List<Member>>) subscriber);
    }

    public void fetchSyncMembers(c.cy<? super List<Member>> subscriber) {
        DBHelper helper = DBHelper.getInstance(context);
        try {
            com.a.a.g.k<Member, String> qb = helper.getMemberDao().c();
            // The iversion and cuserid conditions are joined by a(2), which is the combining call
            // the builder receives.
            qb.p().c("iversion", version).a("cuserid", user.getUserId()).a(2);
            List<Member> members = qb.h();
            subscriber.onNext(members);
            subscriber.onCompleted();
        } catch (SQLException e) {
            repository.logger.d("getSyncMember failed", e);
            subscriber.onError(e);
        }
    }
}
