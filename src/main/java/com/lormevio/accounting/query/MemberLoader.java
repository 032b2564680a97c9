/*
 * Emits a single member looked up by id, then completes. An empty or null id emits null without
 * querying, and SQL errors go to onError.
 */
package com.lormevio.accounting.query;

import android.content.Context;
import android.text.TextUtils;

import com.lormevio.accounting.db.DBHelper;
import com.lormevio.accounting.db.Member;
import com.j256.ormlite.dao.Dao;

import java.sql.SQLException;

import rx.Observable;
import rx.Subscriber;

class MemberLoader implements Observable.OnSubscribe {

    final MemberRepository manager;
    final Context context;
    final String memberId;

    MemberLoader(MemberRepository manager, String memberId, Context context) {
        this.manager = manager;
        this.memberId = memberId;
        this.context = context;
    }

    @Override
    public void call(Object o) {
        //noinspection unchecked
        loadMember((Subscriber) o);
    }

    public void loadMember(Subscriber<? super Member> subscriber) {
        try {
            if (TextUtils.isEmpty(memberId)) {
                subscriber.onNext(null);
            } else {
                Dao<Member, String> memberDao = DBHelper.getInstance(context)
                        .getMemberDao();
                // ORMLite's queryForId yields null when no row has that id, so subscribers must
                // handle null in both branches.
                subscriber.onNext(memberDao.queryForId(memberId));
            }
            subscriber.onCompleted();
        } catch (SQLException e) {
            subscriber.onError(e);
        }
    }
}
