/*
 * Exposes member data as RxJava Observables backed by the local database. Reads wrap query classes
 * whose work runs on each subscription. Writes first fetch the user's sync time through
 * syncManager and map it through a writer class, so nothing is written until the returned
 * Observable is subscribed. restoreMembers instead merges synced members synchronously in one
 * transaction.
 */
package com.lormevio.accounting.query;

import android.content.Context;

import com.lormevio.accounting.dao.MemberDao;
import com.lormevio.accounting.dao.UserDataDao;
import com.lormevio.accounting.db.DBHelper;
import com.lormevio.accounting.db.Member;
import com.lormevio.accounting.db.User;
import com.lormevio.accounting.util.Logger;

import java.sql.SQLException;
import java.util.List;

public class MemberRepository implements MemberDao {

    /**
     * Package-visible so the query and merge classes can log through it.
     */
    Logger logger = new Logger();
    private UserDataDao syncManager;

    public MemberRepository(UserDataDao syncManager) {
        this.syncManager = syncManager;
    }

    /**
     * 获取版本号大于lastSyncTime的成员
     *
     * @param context      {@link Context}
     * @param user         {@link User}
     * @param lastSyncTime 版本号
     * @return {@link rx.Observable}
     */
    @Override
    public rx.Observable<List<Member>> getSyncData(Context context, User user, long lastSyncTime) {
        // The application context avoids keeping the caller's context alive inside the deferred
        // query.
        Context appContext = context.getApplicationContext();
        return rx.Observable.create(new SyncMemberQuery(this, appContext, lastSyncTime, user));
    }

    @Override
    public boolean restoreMembers(Context context, List<Member> members, long syncVersion, long baseVersion) {
        // A null or empty batch is a success without touching the database.
        if (members == null || members.size() == 0) {
            return true;
        }
        Context appCtx = context.getApplicationContext();
        // Locks on Member.class so two merges in this process cannot interleave. An SQLException
        // is logged and returned as false.
        synchronized (Member.class) {
            boolean result = false;
            DBHelper helper = DBHelper.getInstance(appCtx);
            try {
                result = (Boolean) com.j256.ormlite.misc.TransactionManager.callInTransaction(helper.getConnectionSource(), new MemberMerger(this, helper, baseVersion, syncVersion, members));
            } catch (SQLException e) {
                logger.d("mergeMember failed", e);
            }
            return result;
        }
    }

    @Override
    public int dropUserData(Context context, User user) throws SQLException {
        DBHelper helper = DBHelper.getInstance(context);
        com.j256.ormlite.stmt.DeleteBuilder<Member, String> qb = helper.getMemberDao().deleteBuilder();
        qb.where().eq("cuserid", user.getUserId());
        // Returns the number of member rows deleted for that user id.
        return qb.delete();
    }

    @Override
    public rx.Observable<List<Member>> getMembers(Context context, User user) {
        Context appCtx = context.getApplicationContext();
        return rx.Observable.create(new UserMemberQuery(this, appCtx, user));
    }

    /**
     * @param context a {@link Context}
     */
    @Override
    public rx.Observable<List<Member>> loadMembers(Context context, User user) {
        Context appCtx = context.getApplicationContext();
        // Nothing is read until the Observable is subscribed; the work is done by
        // MemberListLoader.
        return rx.Observable.create(new MemberListLoader(this, appCtx, user));
    }

    /**
     * 根据成员名字查询成员。
     *
     * @param context a {@link Context}
     * @param name    成员名字
     * @return a {@link rx.Observable}
     */
    @Override
    public rx.Observable<Member> getByName(Context context, String name) {
        Context appContext = context.getApplicationContext();
        // The name is handed to MemberLoader as given; a lookup only happens once the Observable
        // is subscribed.
        return rx.Observable.create(new MemberLoader(this, name, appContext));
    }

    /**
     * @param context a {@link Context}
     * @param member  {@link Member}
     */
    @Override
    public rx.Observable<Integer> deleteMember(Context context, Member member) {
        Context appContext = context.getApplicationContext();
        // A member whose id is the user id followed by "-0", such as "u1-0" for user "u1", is
        // never removed, and neither is a null member. Both paths emit 0 without touching the
        // database.
        if (member != null && !member.getMemberId().equals(member.getUser().getUserId() + "-0")) {
            String userId = member.getUser().getUserId();
            // The sync time from syncManager is passed to MemberUpdater, whose return value
            // becomes the emitted count.
            return syncManager.getSyncTime(appContext, userId).map(new MemberUpdater(this, member, appContext));
        } else {
            logger.d("移除默认成员");
        }

        return rx.Observable.just(0);
    }


    @Override
    public rx.Observable<Integer> update(Context context, Member member) {
        Context appContext = context.getApplicationContext();
        // member.getUser() must be non-null, because its id selects which sync time is fetched.
        return syncManager.getSyncTime(appContext, member.getUser().getUserId()).map(new MemberAdder(this, appContext, member));
    }

    @Override
    public rx.Observable<Integer> delete(Context context, Member member) {
        Context appContext = context.getApplicationContext();
        // Same pattern as update, with MemberRestorer producing the emitted count.
        return syncManager.getSyncTime(appContext, member.getUser().getUserId()).map(new MemberRestorer(this, appContext, member));
    }

}
