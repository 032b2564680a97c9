/*
 * Holds one user's repayment reminder, stored by ORMLite in table bk_account_remind: an on/off
 * switch, a time string and a day cycle. It is also Android Parcelable, so it can be passed
 * between components. The Parcel constructor reads the fields in exactly the order writeToParcel
 * writes them (id, user, switch, time, day cycle), so the two must always be changed together.
 * CREATOR hands reconstruction to AccountRemindCreator.
 */
package com.lormevio.accounting.db;

import android.os.Parcel;
import android.os.Parcelable;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.google.gson.annotations.Since;

//还款提醒实体类

@DatabaseTable(tableName = "bk_account_remind")
@Since(1.1)
public class AccountRemind implements Parcelable {
    public final static String C_REMIND_ID = "iremindid";
    public final static String C_DAY_CYCLE = "idaycycle";
    public final static String C_TIME = "itime";
    public final static String C_SWITCH = "iswitch";
    public final static String C_USER_ID = "cuserid";

    /**
     * Primary key, and nothing here generates it, so callers must set it before the row is
     * created.
     */
    @DatabaseField(columnName = C_REMIND_ID, id = true)
    private String remindId;
    /**
     * As a foreign field, only the user's id is stored in cuserid. Because canBeNull is false,
     * saving with a null user is rejected.
     */
    @DatabaseField(columnName = C_USER_ID, canBeNull = false, foreign = true)
    private User user;
    @DatabaseField(columnName = C_SWITCH)
    private int switchStatus = 0;  //开关 0-关 1-开
    @DatabaseField(columnName = C_TIME)
    private String time;
    @DatabaseField(columnName = C_DAY_CYCLE)
    private int dayCycle;

    public AccountRemind() {
    }

    /**
     * Reached only through AccountRemindCreator; any reordering here without the same change in
     * writeToParcel shifts every later field.
     */
    protected AccountRemind(Parcel in) {
        remindId = in.readString();
        user = in.readParcelable(User.class.getClassLoader());
        switchStatus = in.readInt();
        time = in.readString();
        dayCycle = in.readInt();
    }

    public static final Creator<AccountRemind> CREATOR = new AccountRemindCreator();

    public String getRemindId() {
        return remindId;
    }

    public void setRemindId(String remindId) {
        this.remindId = remindId;
    }

    public User getUser() {
        return user;
    }

    public void setUser(User user) {
        this.user = user;
    }

    public int getSwitchStatus() {
        return switchStatus;
    }

    public void setSwitchStatus(int switchStatus) {
        this.switchStatus = switchStatus;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public int getDayCycle() {
        return dayCycle;
    }

    public void setDayCycle(int dayCycle) {
        this.dayCycle = dayCycle;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Calling toString on a String returns the same value, and a null id is written as null
        // and read back as null.
        dest.writeString(remindId == null ? null : remindId.toString());
        // Writes the user as a nested Parcelable, read back with User's class loader in the Parcel
        // constructor.
        dest.writeParcelable(user, flags);
        dest.writeInt(switchStatus);
        dest.writeString(time);
        dest.writeInt(dayCycle);
    }

}
