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

/**
 * Emits the user's members as one list, then completes; a SQLException is routed to onError
 * instead.
 */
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
                    getMemberDao().c();
            // Filters on cuserid and istate 1; the list is ordered by cadddate, then cmemberid.
            builder.p().a("cuserid",user).a("istate",1).a(2);
            builder.a("cadddate",true).a("cmemberid",true);
            subscriber.onNext(builder.h());
            subscriber.onCompleted();
        } catch (SQLException e) {
            subscriber.onError(e);
        }
    }
}
