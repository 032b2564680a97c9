/*
 * Maps one row of bk_sync for each recorded sync. GenerateDefaultUserData.lastVersion takes a
 * user's row with the highest generated id and reads the milliseconds of time as that user's
 * version.
 */
package com.lormevio.accounting.db;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.Date;

/**
 * Description :同步记录，time 保存同步的版本号
 */
@DatabaseTable(tableName = "bk_sync")
public class Sync {

    @DatabaseField(columnName = "id", generatedId = true) private Long id;
    @DatabaseField(columnName = "time") private Date time;
    @DatabaseField(columnName = "uid", foreign = true) private User user;
    @DatabaseField(columnName = "type") private int type;

    public Sync() {
    }

    public Sync(Date time, User user, int type) {
        this.time = time;
        this.user = user;
        this.type = type;
    }

    public Date getTime() {
        return time;
    }
}
