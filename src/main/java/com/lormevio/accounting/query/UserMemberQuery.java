/*
 * Loads all members of one user on each subscription, sorted by add date and then member id, emits
 * them as one list and completes; an SQLException goes to onError.
 */
package com.lormevio.accounting.query;

import android.content.Context;

import com.lormevio.accounting.db.DBHelper;
import com.lormevio.accounting.db.Member;
import com.lormevio.accounting.db.User;

import java.sql.SQLException;
import java.util.List;

class UserMemberQuery implements rx.Observable.OnSubscribe {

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
        fetchMembersByUser((rx.Subscriber<? super List<Member>>) subscriber);
    }

    public void fetchMembersByUser(rx.Subscriber<? super List<Member>> subscriber) {
        try {
            DBHelper helper = DBHelper.getInstance(context);
            com.j256.ormlite.stmt.QueryBuilder<Member, String> qb = helper.getMemberDao().queryBuilder();
            qb.where().eq("cuserid", user);
            // The member id breaks ties between members added at the same time, so the order stays
            // stable between calls.
            qb.orderBy("cadddate", true).orderBy("cmemberid", true);
            subscriber.onNext(qb.query());
            subscriber.onCompleted();
        } catch (SQLException e) {
            // No logging happens here, unlike the fund account queries.
            subscriber.onError(e);
        }
    }
}
