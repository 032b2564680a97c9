package com.lormevio.accounting.query;

import android.content.Context;

import com.lormevio.accounting.db.DBHelper;
import com.lormevio.accounting.db.Member;
import com.lormevio.accounting.db.User;

import java.sql.SQLException;
import java.util.List;

/**
 * Emits every member of the user, sorted by add date and then by member id.
 */
class UserMemberQuery implements c.bi.a_2 {

    final MemberRepository repository;
    final Context context;
    final User user;

    UserMemberQuery(MemberRepository repository, Context context, User user) {
        this.repository = repository;
        this.context = context;
        this.user = user;
    }

    @Override
    public void call(Object subscriber) {
        fetchMembersByUser((c.cy<? super List<Member>>) subscriber);
    }

    public void fetchMembersByUser(c.cy<? super List<Member>> subscriber) {
        try {
            DBHelper helper = DBHelper.getInstance(context);
            com.a.a.g.k<Member, String> qb = helper.getMemberDao().c();
            // The User object is compared to cuserid directly, not getUserId().
            qb.p().a("cuserid", user);
            qb.a("cadddate", true).a("cmemberid", true);
            subscriber.onNext(qb.h());
            subscriber.onCompleted();
        } catch (SQLException e) {
            // Errors go to the subscriber without being logged.
            subscriber.onError(e);
        }
    }
}
