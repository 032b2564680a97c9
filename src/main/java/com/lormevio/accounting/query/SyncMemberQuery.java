/*
 * Collects one user's members whose version is above a given number. On subscription it emits them
 * as one list and completes, or logs the failure and calls onError.
 */
package com.lormevio.accounting.query;

import android.content.Context;

import com.lormevio.accounting.db.DBHelper;
import com.lormevio.accounting.db.Member;
import com.lormevio.accounting.db.User;

import java.sql.SQLException;
import java.util.List;

class SyncMemberQuery implements rx.Observable.OnSubscribe {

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
        fetchSyncMembers((rx.Subscriber<? super List<Member>>) subscriber);
    }

    public void fetchSyncMembers(rx.Subscriber<? super List<Member>> subscriber) {
        DBHelper helper = DBHelper.getInstance(context);
        try {
            com.j256.ormlite.stmt.QueryBuilder<Member, String> qb = helper.getMemberDao().queryBuilder();
            // and(2) combines the two clauses before it into iversion > version AND cuserid = user
            // id; with version 5, this user's members at version 6 and above are returned.
            qb.where().gt("iversion", version).eq("cuserid", user.getUserId()).and(2);
            // The list is empty when nothing changed, and it is still emitted once.
            List<Member> members = qb.query();
            subscriber.onNext(members);
            subscriber.onCompleted();
        } catch (SQLException e) {
            repository.logger.d("getSyncMember failed", e);
            subscriber.onError(e);
        }
    }
}
