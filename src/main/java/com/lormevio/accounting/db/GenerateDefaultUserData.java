package com.lormevio.accounting.db;

import android.content.Context;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.misc.TransactionManager;

import java.sql.SQLException;
import java.util.Date;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * 插入用户的默认数据：账本、成员、资金账户、账单类型
 */
public class GenerateDefaultUserData {

    /**
     * Writes all of the user's default rows in one transaction, with a version one past the
     * user's last sync (a new user has none, so 1).
     */
    public static void addDefaultData(Context context, final User user) throws SQLException {
        final DBHelper db = DBHelper.getInstance(context);
        // lastVersion returns the last sync time in milliseconds, so a last sync at 1000 ms gives
        // version 1001.
        final long version = lastVersion(db, user) + 1;
        // If any of the four inserts throws, all of them are rolled back, so a user never gets
        // only part of the defaults.
        TransactionManager.callInTransaction(db.getConnectionSource(), new Callable<Void>() {
            @Override
            public Void call() throws Exception {
                // This step also updates the user row to point at the new book.
                addDefaultBooksType(db, user, version);
                addDefaultMember(db, user, version);
                addDefaultUserAccountData(db, user, version);
                addDefaultUserBillData(db, user, version);
                return null;
            }
        });
    }

    /**
     * 默认成员"自己"，id 为用户id加"-0"
     */
    public static int addDefaultMember(DBHelper db, User user, long version) throws SQLException {
        Date now = new Date();
        Member member = new Member(user.getUserId() + "-0");
        member.setName("自己");
        member.setColor("#7fb04f");
        member.setState(1);
        member.setUser(user);
        member.setAddDate(now);
        member.setUpdateTime(now);
        member.setVersion(version);
        member.setOperationType(0);
        // The id is fixed per user, so a second run overwrites this member with the defaults
        // instead of adding another.
        return db.getMemberDao().createOrUpdate(member).getNumLinesChanged();
    }

    /**
     * 默认账本"日常账本"，id 为用户id（JZApp.defaultBooks 也用用户id），并设为用户的当前账本
     */
    public static int addDefaultBooksType(DBHelper db, User user, long version) throws SQLException {
        Date now = new Date();
        BooksType booksType = new BooksType(user.getUserId(), "日常账本", "#7fb04f", 0, user, now, now, version, 0);
        int count = db.getBooksTypeDao().createOrUpdate(booksType).getNumLinesChanged();
        user.setBooksType(booksType);
        db.getUserDao().update(user);
        return count;
    }

    /**
     * 默认资金账户：现金、储蓄卡、信用卡，各挂在同名的账户类型下，id 为用户id加"-"加类型id
     */
    public static int addDefaultUserAccountData(DBHelper db, User user, long version) throws SQLException {
        Dao<FundAccount, String> dao = db.getFundAccountDao();
        Date now = new Date();
        int count = 0;
        String[] typeIds = {"1", "2", "3"};
        for (int i = 0; i < typeIds.length; i++) {
            // The account types "1", "2" and "3" must already exist; queryForId returns null for a
            // missing one, and the next line then throws.
            FundAccount type = dao.queryForId(typeIds[i]);
            FundAccount account = new FundAccount(user.getUserId() + "-" + typeIds[i], type.getAccountName(), null,
                    type.getIcon(), type, user, type.getColor(), now);
            account.setUpdateTime(now);
            // Orders are 1 to 3, following typeIds.
            account.setOrder(i + 1);
            account.setVersion(version);
            account.setOperationType(0);
            count += dao.createOrUpdate(account).getNumLinesChanged();
        }
        return count;
    }

    /**
     * 用户账单类型：每个非自定义账单类型一条，状态和排序取自账单类型（启用的显示，禁用的可以再添加）
     */
    public static int addDefaultUserBillData(DBHelper db, User user, long version) throws SQLException {
        Dao<UserBill, String> dao = db.getUserBillDao();
        Date now = new Date();
        int count = 0;
        // Only bill types with C_CUSTOM 0; custom types get no user bill here.
        for (BillType type : db.getBillTypeDao().queryForEq(BillType.C_CUSTOM, 0)) {
            count += dao.createOrUpdate(new UserBill(type, user, type.getState(), now, version, 0, type.getOrder())).getNumLinesChanged();
        }
        return count;
    }

    /**
     * After login: the user's bills restored without an order take the order of their bill type,
     * as upgradeV3 does for every user.
     */
    public static void checkUpdateV3(Context context, User user) {
        try {
            Dao<UserBill, String> dao = DBHelper.getInstance(context).getUserBillDao();
            // Only bills whose order is still 0 are touched; bills that already have an order keep
            // it.
            orderBills(dao, dao.queryBuilder().where().eq(UserBill.C_USER_ID, user.getUserId())
                    .and().eq(UserBill.C_ORDER, 0).query());
        } catch (SQLException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Version 3 to 4 added iorder to bk_user_bill; the bill types were just rewritten with their
     * order, so each user bill takes the order of its type.
     */
    public static int upgradeV3(Dao<UserBill, String> dao) throws SQLException {
        return orderBills(dao, dao.queryForAll());
    }

    /**
     * Returns the number of rows updated; each bill takes the order of the bill type it
     * references.
     */
    static int orderBills(Dao<UserBill, String> dao, List<UserBill> bills) throws SQLException {
        int count = 0;
        for (UserBill bill : bills) {
            bill.setOrder(bill.getBillType().getOrder());
            count += dao.update(bill);
        }
        return count;
    }

    /**
     * Version 4 to 5 added books: every user gets the default book, and the existing charges,
     * auto configs and budgets go into it (its id is the user id).
     */
    public static void updateV4(DBHelper db) throws SQLException {
        for (User user : db.getUserDao().queryForAll()) {
            addDefaultBooksType(db, user, lastVersion(db, user) + 1);
        }
        // The default book's id is the user id, so copying cuserid into cbooksid puts every
        // existing row in its user's default book. The loop above creates those books first.
        db.getUserChargeDao().updateRaw("update bk_user_charge set cbooksid = cuserid");
        db.getAutoConfigDao().updateRaw("update bk_charge_period_config set cbooksid = cuserid");
        db.getBudgetDao().updateRaw("update bk_user_budget set cbooksid = cuserid");
    }

    /**
     * Version 5 to 6 added members: every user gets the default member.
     */
    public static void updateV5(DBHelper db) throws SQLException {
        for (User user : db.getUserDao().queryForAll()) {
            addDefaultMember(db, user, lastVersion(db, user) + 1);
        }
    }

    /**
     * The version of the user's last sync, 0 when the user never synced.
     */
    static long lastVersion(DBHelper db, User user) throws SQLException {
        // Newest sync row first, since ids are generated in ascending order.
        Sync sync = db.getSyncDao().queryBuilder().orderBy("id", false).where().eq("uid", user.getUserId()).queryForFirst();
        // The version is the millisecond value of the stored Date.
        return sync == null ? 0 : sync.getTime().getTime();
    }
}
