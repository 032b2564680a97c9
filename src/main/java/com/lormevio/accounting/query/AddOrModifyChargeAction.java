/*
 * Inserts or updates one charge, its member split and, when asked, its automatic configuration,
 * all stamped with one new version and write time. It runs as an Rx map step: the user's sync
 * version arrives as a Long, is raised by one, and the returned Integer sums the rows changed.
 */
package com.lormevio.accounting.query;

import android.content.Context;

import com.lormevio.accounting.db.AutoConfig;
import com.lormevio.accounting.db.DBHelper;
import com.lormevio.accounting.db.UserCharge;

import java.sql.SQLException;
import java.util.Date;

import rx.functions.Func1;

class AddOrModifyChargeAction implements Func1 {
    final UserCharge charge;
    final Context context;
    final boolean autoSave;
    final ChargeStoreImpl owner;

    AddOrModifyChargeAction(ChargeStoreImpl owner, Context context, UserCharge charge, boolean autoSave) {
        this.owner = owner;
        this.context = context;
        this.charge = charge;
        this.autoSave = autoSave;
    }

    @Override
    public Object call(Object o) {
        return addOrModifyChargeRecord((Long) o);
    }

    public Integer addOrModifyChargeRecord(Long newVersion) {
        // The lock on UserCharge.class keeps this sequence from interleaving with deletes,
        // transfers and sync merges that take the same lock.
        synchronized (UserCharge.class) {
            DBHelper helper = DBHelper.getInstance(context);
            int ret = 0;
            try {
                Date writeDate = new Date();
                charge.setUpdateTime(writeDate);
                // The incoming value is the last synced version, and writes use the next one, so
                // 41 becomes 42 on every row touched here.
                newVersion += 1;
                charge.setVersion(newVersion);

                UserCharge old = helper.getUserChargeDao()
                        .queryForId(charge.getChargeId());
                if (old != null) {
                    // Operation type 1 marks an update of an existing row and 0 a new one. The old
                    // row is kept so image sync can compare image URLs.
                    charge.setOperationType(1);
                } else {
                    charge.setOperationType(0);
                }
                ret += helper.getUserChargeDao().createOrUpdate(charge).getNumLinesChanged();
                //保存流水人员信息
                ret += owner.saveChargeMembers(context, newVersion, writeDate, charge);
                AutoConfig config = charge.getAutoConfig();
                if (autoSave && config != null) {
                    //存在配置，刷新配置
                    config.setUserCharge(charge);
                    AutoConfig loadConf = helper.getAutoConfigDao().queryForId(
                            config.getConfigId());
                    if (loadConf != null) {
                        //更新配置
                        config.setOperationType(1);
                        config.setUpdateTime(writeDate);
                        config.setVersion(newVersion);
                        ret += helper.getAutoConfigDao().update(config);
                    } else {
                        config.setOperationType(0);
                        config.setUpdateTime(writeDate);
                        config.setVersion(newVersion);
                        ret += helper.getAutoConfigDao().create(config);
                    }
                    // The configuration's operation type was just set to 0 or 1, so
                    // syncConfigImage never takes its delete branch from here.
                    owner.syncConfigImage(helper, loadConf, config);
                }
                owner.syncChargeImage(helper, old, charge);
            } catch (SQLException e) {
                owner.logger.d("addOrModifyChargeRecord failed", e);
                ret = 0;
            }
            return ret;
        }
    }
}
