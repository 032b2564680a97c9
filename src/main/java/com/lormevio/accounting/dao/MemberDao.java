/*
 * Contract for Member rows: lookups by name and user, update, two delete calls, sync, restore and
 * per-user drop. DaoProvider builds MemberRepository for it with the shared UserDataDao.
 */
package com.lormevio.accounting.dao;

import android.content.Context;

import rx.Observable;

import com.lormevio.accounting.db.Member;
import com.lormevio.accounting.db.User;

import java.sql.SQLException;
import java.util.List;

public interface MemberDao {

    int dropUserData(final Context context, final User user) throws SQLException;

    /**
     * deleteMember and delete take the same arguments; how they differ is set by the
     * implementation.
     */
    Observable<Integer> deleteMember(final Context mContext,final Member member);

    Observable<List<Member>> getSyncData(Context mContext,User user,long time);

    /**
     * This looks up by name only, with no User parameter.
     */
    Observable<Member> getByName(final Context mContext,final String name);

    /**
     * The list is named billTypes but holds Member rows, and the result returns directly.
     */
    boolean restoreMembers(Context context, List<Member> billTypes,long start,long end);

    Observable<Integer> update(Context mContext, Member member);

    Observable<List<Member>> getMembers(Context context, User user);

    Observable<Integer> delete(Context mContext, Member member);

    /**
     * Separate query for the active members (state 1) of a user, apart from getMembers.
     */
    Observable<List<Member>> loadMembers(Context mContext, User user);
}
