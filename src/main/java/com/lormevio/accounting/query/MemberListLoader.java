/*
 * Emits one user's active members (istate 1), ordered by add date with member id breaking ties,
 * then completes. SQL errors go to onError.
 */
package com.lormevio.accounting.query;

import android.content.Context;

import com.lormevio.accounting.db.DBHelper;
import com.lormevio.accounting.db.Member;
import com.lormevio.accounting.db.User;
import com.j256.ormlite.stmt.QueryBuilder;

import java.sql.SQLException;
import java.util.List;

import rx.Observable;
import rx.Subscriber;

class MemberListLoader implements Observable.OnSubscribe {

    final MemberRepository manager;
    final User user;
    final Context context;

    MemberListLoader(MemberRepository manager, Context context, User user) {
        this.manager = manager;
        this.context = context;
        this.user = user;
    }

    @Override
    public void call(Object o) {
        //noinspection unchecked
        loadMembers((Subscriber) o);
    }

    public void loadMembers(Subscriber<? super List<Member>> subscriber) {
        try {
            QueryBuilder<Member, String> builder=DBHelper.getInstance(context).
                    getMemberDao().queryBuilder();
            // and(2) requires both the user match and istate 1, so members set to state 0 by
            // MemberUpdater drop out here.
            builder.where().eq("cuserid",user).eq("istate",1).and(2);
            // The second key keeps the order stable when add dates are equal.
            builder.orderBy("cadddate",true).orderBy("cmemberid",true);
            subscriber.onNext(builder.query());
            subscriber.onCompleted();
        } catch (SQLException e) {
            subscriber.onError(e);
        }
    }
}
