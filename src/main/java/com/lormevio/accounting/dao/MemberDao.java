package com.lormevio.accounting.dao;

import android.content.Context;

import c.bi;

import com.lormevio.accounting.db.Member;
import com.lormevio.accounting.db.User;

import java.sql.SQLException;
import java.util.List;

/**
 * Access to members. getByName takes no user, unlike the user-scoped queries.
 */
public interface MemberDao {

    int countByUser(final Context context, final User user) throws SQLException;

    bi<Integer> insert(final Context mContext,final Member member);

    bi<List<Member>> getByUserAndTime(Context mContext,User user,long time);

    bi<Member> getByName(final Context mContext,final String name);

    boolean checkOverlap(Context context, List<Member> billTypes,long start,long end);

    bi<Integer> update(Context mContext, Member member);

    bi<List<Member>> getByUser(Context context, User user);

    bi<Integer> delete(Context mContext, Member member);

    /**
     * Separate query for deleted members of a user, apart from getByUser.
     */
    bi<List<Member>> getDeletedByUser(Context mContext, User user);
}
