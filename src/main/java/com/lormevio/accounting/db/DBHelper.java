/*
 * Owns the app's SQLite database jz.db through ORMLite. One process-wide instance, built from the
 * generated ormlite_config resource, creates the tables and default data on first open, migrates
 * older schemas step by step, and hands out lazily created DAOs. The Android open helper calls
 * onCreate or onUpgrade when the database is opened, and the DAO getters share one connection
 * source, caching each DAO in a field that close() resets.
 */
package com.lormevio.accounting.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.dao.DaoManager;
import com.j256.ormlite.misc.TransactionManager;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;
import com.lormevio.accounting.R;
import com.lormevio.accounting.util.Logger;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.sql.SQLException;
import java.util.concurrent.Callable;

/**
 * sqlite数据库操作类
 */
public class DBHelper extends OrmLiteSqliteOpenHelper {
    /**
     * Raising this number makes Android call onUpgrade with the stored number, so each increase
     * needs a matching case in the onUpgrade switch.
     */
    private static final int DATABASE_VERSION = 6;//数据库版本号

    private Logger log = new Logger();//日志工具

    private static DBHelper mHelper;

    /**
     * 私有构造函数,此操作目的是控制用户必须以单例的方式使用此类
     *
     * @param context 上下文对象
     */
    private DBHelper(Context context) {
        // The raw config resource lets ORMLite read table configurations from the generated file
        // instead of scanning annotations at runtime, so it must be regenerated with DBConfigUtil
        // after any schema change.
        super(context, "jz.db", null, DATABASE_VERSION, R.raw.ormlite_config);
    }

    /**
     * Double-checked locking creates the helper only once; the application context is stored so
     * the singleton does not hold an Activity, and the context passed on later calls is ignored.
     */
    public static DBHelper getInstance(Context context) {
        if (mHelper == null) {
            synchronized (DBHelper.class) {
                if (mHelper == null) {
                    mHelper = new DBHelper(context.getApplicationContext());
                }
            }
        }
        return mHelper;
    }

    /**
     * Runs on a fresh database: it creates all thirteen tables, turns on the object cache for the
     * bill type DAO, then seeds default data. If any table fails, it logs the error and returns
     * before seeding.
     */
    @Override
    public void onCreate(SQLiteDatabase database, ConnectionSource connectionSource) {
        log.debug("thread->" + Thread.currentThread());
        long start = System.currentTimeMillis();
        try {
            TableUtils.createTableIfNotExists(connectionSource, BillType.class);
            TableUtils.createTableIfNotExists(connectionSource, FundAccount.class);
            TableUtils.createTableIfNotExists(connectionSource, User.class);
            TableUtils.createTableIfNotExists(connectionSource, UserBill.class);
            TableUtils.createTableIfNotExists(connectionSource, UserCharge.class);
            TableUtils.createTableIfNotExists(connectionSource, Sync.class);
            TableUtils.createTableIfNotExists(connectionSource, Budget.class);
            TableUtils.createTableIfNotExists(connectionSource, AutoConfig.class);
            TableUtils.createTableIfNotExists(connectionSource, ChargeImage.class);
            TableUtils.createTableIfNotExists(connectionSource, AccountRemind.class);
            TableUtils.createTableIfNotExists(connectionSource, BooksType.class);
            TableUtils.createTableIfNotExists(connectionSource, Member.class);
            TableUtils.createTableIfNotExists(connectionSource, MemberCharge.class);
        } catch (SQLException e) {
            log.error("createTableFailed", e);
            return;
        }
        try {
            // A failure to enable the cache is ignored, and seeding still runs.
            getBillTypeDao().setObjectCache(true);
        } catch (SQLException e) {

        }
        try {
            // addDefaultData receives this helper to reach its DAOs; the count it returns is only
            // logged.
            int count = GenerateDefaultData.addDefaultData(this);
            log.debug("addDefaultData count=%d", count);
        } catch (SQLException e) {
            log.error("createTableFailed", e);
        }
        long cost = System.currentTimeMillis() - start;
        log.debug("DBHelper onCreate cost time->" + cost);
    }

    /**
     * Runs when the stored version is below DATABASE_VERSION. All steps run in one ORMLite
     * transaction, so a failing statement rolls back the whole migration, and the SQLException is
     * rethrown as a RuntimeException, which stops the open.
     */
    @Override
    public void onUpgrade(SQLiteDatabase database, final ConnectionSource connectionSource, final int oldVersion, int newVersion) {
        //更新数据库，DATABASE_VERSION自增
        log.debug("DBHelper onUpgrade from version %d to version %d", oldVersion, newVersion);
        try {
            TransactionManager.callInTransaction(connectionSource, new Callable<Void>() {
                @Override
                public Void call() throws Exception {
                    // 从旧版本开始依次执行后续所有升级步骤
                    switch (oldVersion) {
                        // Because these cases lack breaks, entry at oldVersion falls through every
                        // later step; for example, oldVersion 3 runs upgradeV3, upgradeV4 and
                        // upgradeV5 in that order. Version 5 ends with a break, and any other
                        // value, including 6, does nothing.
                        case 1:
                            upgradeV1(database, connectionSource);
                        case 2:
                            upgradeV2(database);
                        case 3:
                            upgradeV3(database);
                        case 4:
                            upgradeV4(database, connectionSource);
                        case 5:
                            upgradeV5(database, connectionSource);
                            break;

                        default:
                            break;
                    }
                    return null;
                }
            });
        } catch (SQLException e) {
            log.error("无法升级数据库！", e);
            throw new RuntimeException(e);
        }
    }

    /**
     * Creates four tables and adds columns to the user and charge tables with raw ALTER
     * statements, one column per statement as SQLite requires.
     */
    final void upgradeV1(SQLiteDatabase database, ConnectionSource connectionSource) throws SQLException {
        TableUtils.createTableIfNotExists(connectionSource, Budget.class);
        TableUtils.createTableIfNotExists(connectionSource, AutoConfig.class);
        TableUtils.createTableIfNotExists(connectionSource, ChargeImage.class);
        TableUtils.createTableIfNotExists(connectionSource, AccountRemind.class);
        database.execSQL("alter table bk_user add column usersource text");
        database.execSQL("alter table bk_user_charge add column cmemo varchar");
        database.execSQL("alter table bk_user_charge add column cimgurl varchar");
        database.execSQL("alter table bk_user_charge add column thumburl varchar");
        database.execSQL("alter table bk_user_charge add column iconfigid varchar");
    }

    final void upgradeV2(SQLiteDatabase database) throws SQLException {
        database.execSQL("alter table bk_user add column usersignature varchar");
    }

    /**
     * Adds order, custom and parent columns, then fills data through the DAOs; the columns must
     * exist before those calls run.
     */
    final void upgradeV3(SQLiteDatabase database) throws SQLException {
        database.execSQL("alter table bk_user_bill add column iorder integer");
        database.execSQL("alter table bk_bill_type add column icustom integer");
        database.execSQL("alter table bk_bill_type add column cparent varchar");
        database.execSQL("alter table bk_bill_type add column iorder integer");
        database.execSQL("alter table bk_fund_info add column iorder integer");

        GenerateDefaultData.upgradeV3(getBillTypeDao());
        GenerateDefaultUserData.upgradeV3(getUserBillDao());
    }

    /**
     * Creates the books table and adds cbooksid columns before updateV4 fills book data through
     * this helper.
     */
    final void upgradeV4(SQLiteDatabase database, ConnectionSource connectionSource) throws SQLException {
        TableUtils.createTableIfNotExists(connectionSource, BooksType.class);
        database.execSQL("alter table bk_user_charge add column cbooksid text");
        database.execSQL("alter table bk_charge_period_config add column cbooksid text");
        database.execSQL("alter table bk_user_budget add column cbooksid text");
        database.execSQL("alter table bk_user add column booksType text");

        GenerateDefaultUserData.updateV4(this);
    }

    /**
     * Creates the member tables and adds columns before updateV5 fills data through this helper.
     */
    final void upgradeV5(SQLiteDatabase database, ConnectionSource connectionSource) throws SQLException {
        TableUtils.createTableIfNotExists(connectionSource, Member.class);
        TableUtils.createTableIfNotExists(connectionSource, MemberCharge.class);
        database.execSQL("alter table bk_charge_period_config add column cmemberids text");
        database.execSQL("alter table bk_user_budget add column islastday text");
        GenerateDefaultUserData.updateV5(this);
    }

    /**
     * After the connection closes, the cached DAO fields assigned here are cleared so their
     * getters build new DAOs on the next call.
     */
    @Override
    public void close() {
        super.close();
        billTypeDao = null;
        fundAccountDao = null;
        userDao = null;
        userBillDao = null;
        userChargeDao = null;
        syncDao = null;
        chargeImageDao = null;
        autoConfigDao = null;
        budgetDao = null;
        booksTypeDao = null;
    }

    /**
     * Each DAO field stays null until its getter first runs.
     */
    private Dao<BillType, String> billTypeDao;
    private Dao<FundAccount, String> fundAccountDao;
    private Dao<User, String> userDao;
    private Dao<UserBill, String> userBillDao;
    private Dao<UserCharge, String> userChargeDao;
    private Dao<Sync, Long> syncDao;
    private Dao<ChargeImage, String> chargeImageDao;//账单图片对象
    private Dao<AutoConfig, String> autoConfigDao;//自动添加记账配置 dao
    private Dao<Budget, String> budgetDao;//预算dao
    private Dao<AccountRemind, String> remindDao;//记账提醒dao
    private Dao<BooksType, String> booksTypeDao;
    private Dao<Member, String> memberDao;
    private Dao<MemberCharge, String> memberChargeDao;

    /**
     * Each lazy getter creates its DAO on first use from the helper's connection source and
     * returns the same instance afterwards.
     */
    public Dao<BillType, String> getBillTypeDao() throws SQLException {
        if (billTypeDao == null) {
            billTypeDao = DaoManager.createDao(getConnectionSource(), BillType.class);
        }
        return billTypeDao;
    }

    public Dao<FundAccount, String> getFundAccountDao() throws SQLException {
        if (fundAccountDao == null) {
            fundAccountDao = DaoManager.createDao(getConnectionSource(), FundAccount.class);
        }
        return fundAccountDao;
    }

    public Dao<User, String> getUserDao() throws SQLException {
        if (userDao == null) {
            userDao = DaoManager.createDao(getConnectionSource(), User.class);
        }
        return userDao;
    }

    public Dao<UserBill, String> getUserBillDao() throws SQLException {
        if (userBillDao == null) {
            userBillDao = DaoManager.createDao(getConnectionSource(), UserBill.class);
        }
        return userBillDao;
    }

    public Dao<UserCharge, String> getUserChargeDao() throws SQLException {
        if (userChargeDao == null) {
            userChargeDao = DaoManager.createDao(getConnectionSource(), UserCharge.class);
        }
        return userChargeDao;
    }

    public Dao<Sync, Long> getSyncDao() throws SQLException {
        if (syncDao == null) {
            syncDao = DaoManager.createDao(getConnectionSource(), Sync.class);
        }
        return syncDao;
    }

    public Dao<ChargeImage, String> getChargeImageDao() throws SQLException {
        if (chargeImageDao == null) {
            chargeImageDao = DaoManager.createDao(getConnectionSource(), ChargeImage.class);
        }
        return chargeImageDao;
    }

    public Dao<AutoConfig, String> getAutoConfigDao() throws SQLException {
        if (autoConfigDao == null) {
            autoConfigDao = DaoManager.createDao(getConnectionSource(), AutoConfig.class);
        }
        return autoConfigDao;
    }


    public Dao<Budget, String> getBudgetDao() throws SQLException {
        if (budgetDao == null) {
            budgetDao = DaoManager.createDao(getConnectionSource(), Budget.class);
        }
        return budgetDao;
    }

    public Dao<AccountRemind, String> getRemindDao() throws SQLException {
        if (remindDao == null) {
            remindDao = DaoManager.createDao(getConnectionSource(), AccountRemind.class);
        }
        return remindDao;
    }

    public Dao<BooksType, String> getBooksTypeDao() throws SQLException {
        if (booksTypeDao == null) {
            booksTypeDao = DaoManager.createDao(getConnectionSource(), BooksType.class);
        }
        return booksTypeDao;
    }

    public Dao<Member, String> getMemberDao() throws SQLException {
        if (memberDao == null) {
            memberDao = DaoManager.createDao(getConnectionSource(), Member.class);
        }
        return memberDao;
    }

    public Dao<MemberCharge, String> getMemberChargeDao() throws SQLException {
        if (memberChargeDao == null) {
            memberChargeDao = DaoManager.createDao(getConnectionSource(), MemberCharge.class);
        }
        return memberChargeDao;
    }

    /**
     * Three distinct int codes, named add, modify and delete, grouped under the source-only
     * OPERATOR_TYPE marker.
     */
    public static final int TYPE_ADD = 0;

    public static final int TYPE_MODIFY = 1;

    public static final int TYPE_DELETE = 2;

    @Retention(RetentionPolicy.SOURCE)
    public @interface OPERATOR_TYPE {
    }
}
