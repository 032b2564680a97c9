/*
 * Merges bill types received from sync into the local bk_bill_type table inside the caller's
 * transaction. merge first restamps local rows whose iversion exceeds the newVersion field to
 * version + 1. It then walks the incoming list: unknown ids are inserted, and known ones are
 * overwritten only when the local row is not deleted (operation type 2) and the server row is
 * either deleted or newer. It returns true; failures surface as exceptions that roll the
 * transaction back.
 */
package com.lormevio.accounting.query;

import com.lormevio.accounting.db.BillType;
import com.lormevio.accounting.db.DBHelper;

import java.util.List;
import java.util.concurrent.Callable;

class BillTypeMergeCallable implements Callable {
    final BillServiceImpl owner;
    final DBHelper helper;
    /**
     * Filled with BillServiceImpl's newVersion; version + 1 is the stamp given to pending local
     * edits.
     */
    final long version;
    /**
     * Filled with the caller's lastTime; local rows above it count as edits made since that sync.
     */
    final long newVersion;
    final List billTypes;

    BillTypeMergeCallable(BillServiceImpl owner, DBHelper helper, long version, long newVersion, List billTypes) {
        this.owner = owner;
        this.helper = helper;
        this.version = version;
        this.newVersion = newVersion;
        this.billTypes = billTypes;
    }

    @Override
    public Object call() throws Exception {
        return merge();
    }

    public Boolean merge() throws Exception {
        com.j256.ormlite.dao.Dao<BillType, String> billTypeDao = helper.getBillTypeDao();
        //这里先将在客户端做的修改处理了，给这些数据全部加上新的版本号
        com.j256.ormlite.stmt.UpdateBuilder<BillType, String> billTypeUpdate = billTypeDao.updateBuilder();
        // Example: with the fields at 11 and 10, every row whose iversion is above 10 becomes 12.
        billTypeUpdate.updateColumnValue("iversion", version + 1);
        billTypeUpdate.where()
                .gt("iversion", newVersion);
        billTypeUpdate.update();

        //先检查有没有覆盖
        for (Object bt : billTypes) {
            BillType bt1 = (BillType) bt;
            com.j256.ormlite.stmt.QueryBuilder<BillType, String> query = billTypeDao.queryBuilder();
            com.j256.ormlite.stmt.Where<BillType, String> where = query.where();
            where.eq("id", bt1.getId());
            BillType bt2 = query.queryForFirst();
            if (bt2 == null) {
                //没有相同的记录，可以插入
                billTypeDao.create(bt1);
                continue;
            }
            //如果已经存在，那么检查是否有删除的操作
            if (bt2.getOperationType() != 2) {//本地标签未被删除
                if (bt1.getOperationType() == 2) {//服务端标签已被删除
                    billTypeDao.update(bt1);
                } else if (bt2.getVersion() < bt1.getVersion()) {//本地版本较旧
                    billTypeDao.update(bt1);
                }
            }//本地标签已经置为删除的，忽略
        }
        return true;
    }
}
