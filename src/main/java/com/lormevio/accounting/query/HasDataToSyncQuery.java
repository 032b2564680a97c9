/*
 * Tells a subscriber whether a user has any row newer than a given version in any of a set of
 * ORMLite table classes. call casts the raw subscriber and runs checkHasDataToSync. That method
 * walks the tables in order and counts the user's rows with iversion above sinceVersion. It emits
 * true at the first non-zero count, or false after every table is checked. SQL failures are logged
 * through the owning SyncRepository's logger and sent to onError.
 */
package com.lormevio.accounting.query;

import android.content.Context;

import com.lormevio.accounting.db.BillType;
import com.lormevio.accounting.db.DBHelper;
import com.lormevio.accounting.db.FundAccount;
import com.lormevio.accounting.db.User;
import com.lormevio.accounting.db.UserBill;
import com.lormevio.accounting.db.UserCharge;

import java.sql.SQLException;

class HasDataToSyncQuery implements rx.Observable.OnSubscribe {

    final Context context;
    /**
     * Table classes to check; null or empty selects the default list below.
     */
    final Class[] tables;
    final User user;
    final long sinceVersion;
    final SyncRepository owner;

    HasDataToSyncQuery(SyncRepository repository, Context context, Class[] table, User user, long version) {
        owner = repository;
        this.context = context;
        tables = table;
        this.user = user;
        sinceVersion = version;
    }

    @Override
    public void call(Object o) {
        checkHasDataToSync((rx.Subscriber<? super Boolean>) o);
    }

    public void checkHasDataToSync(rx.Subscriber<? super Boolean> subscriber) {
        DBHelper dbHelper = DBHelper.getInstance(context);
        try {
            Class[] tables = this.tables;
            // no tables given: check the default synced tables
            if (tables == null || tables.length == 0) {
                tables = new Class[]{UserCharge.class,
                        UserBill.class,
                        FundAccount.class,
                        User.class,
                        BillType.class};
            }

            // The user-charge DAO only serves as a handle for raw SQL; the table actually counted
            // is set by the substituted name.
            com.j256.ormlite.dao.Dao<UserCharge, String> dao = dbHelper.getUserChargeDao();
            for (Class clazz : tables) {

                // Classes without a DatabaseTable annotation are logged and skipped, so they can
                // never make the result true.
                if (clazz.getAnnotation(com.j256.ormlite.table.DatabaseTable.class) == null) {
                    owner.logger.error("use not table class -> %s", clazz.toString());
                } else {
                    String tableName = com.j256.ormlite.table.DatabaseTableConfig.extractTableName(clazz);

                    String sql = "select count(rowid) from CHECK_TABLE_NAME " +
                            "where cuserid = ? and iversion > ?";

                    // The table name is written into the text because placeholders can only bind
                    // values; user id and version stay bound as arguments.
                    sql = sql.replace("CHECK_TABLE_NAME", tableName);

                    com.j256.ormlite.dao.GenericRawResults r = dao.queryRaw(sql, user.getUserId(),
                            String.valueOf(sinceVersion));

                    // A count query yields one row whose single column comes back as text, hence
                    // the parse.
                    String[] row = (String[]) r.getFirstResult();

                    int count = Integer.valueOf(row[0]);
                    // Stops at the first table with newer rows, so later tables are not queried.
                    if (count > 0) {
                        subscriber.onNext(true);
                        subscriber.onCompleted();
                        return;
                    }
                }
            }
            subscriber.onNext(false);
            subscriber.onCompleted();
        } catch (SQLException e) {
            owner.logger.error("check hasDataToSync SqlException", e);
            subscriber.onError(e);
        }
    }
}
