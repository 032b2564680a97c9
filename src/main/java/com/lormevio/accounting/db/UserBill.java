/*
 * Maps one row of bk_user_bill, which links a user to a bill type with a state and a sort order,
 * for ORMLite, Gson backup JSON and Parcel transport. getId derives the primary key from the user
 * id and the bill type id, so the same pair always yields the same key. updateForeignId swaps the
 * transient references for Gson-visible string ids before serializing. restoreForeignId rebuilds
 * id-only references afterwards.
 */
package com.lormevio.accounting.db;

import android.os.Parcel;
import android.os.Parcelable;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.lormevio.accounting.data.DataField;
import com.google.gson.annotations.SerializedName;
import com.google.gson.annotations.Since;

import java.util.Date;

/**
 * Description :记账账单类型配置
 */
@DatabaseTable(tableName = "bk_user_bill")
public class UserBill implements Parcelable,IForeign {

    public static final String C_ID = "id";
    public static final String C_BILL_ID = "cbillid";
    public static final String C_USER_ID = "cuserid";
    public static final String C_STATE = "istate";
    public static final String C_UPDATE_TIME = "cwritedate";
    public static final String C_VERSION = "iversion";
    public static final String C_OPERATOR_TYPE = "operatortype";
    @Since(1.3)
    public static final String C_ORDER = "iorder";

    //外键ID，用于备份恢复时候使用

    @SerializedName("cbillid") private String billId;
    @SerializedName("cuserid") private String userId;

    /**
     * useGetSet routes ORMLite through getId, so the stored key is the derived value and not what
     * this field holds.
     */
    @DatabaseField(columnName = "id",id = true,useGetSet = true)
    private transient String id;

    /**
     * Both foreign columns are non-null in the schema. ORMLite refreshes the bill type's fields on
     * load but fills in only the user's id.
     */
    @DatabaseField(columnName = "cbillid",canBeNull = false,foreign = true,foreignAutoRefresh = true) private transient BillType billType;
    @DatabaseField(columnName = "cuserid",canBeNull = false,foreign = true) private transient User user;
    @DatabaseField(columnName = "istate",defaultValue = "0") @SerializedName("istate") private int state;
    @DatabaseField(columnName = "iversion") @SerializedName("iversion") private long version;
    @DatabaseField(columnName = "operatortype") @SerializedName("operatortype") private int operationType;
    @DatabaseField(columnName = "cwritedate",dataType = DataType.DATE_STRING, format = "yyyy-MM-dd HH:mm:ss.SSS")
    @SerializedName("cwritedate") private Date updateTime;
    @DatabaseField(columnName = "iorder")
    @SerializedName("iorder")
    private int order;
    public UserBill() {
    }


    /**
     * Sets neither order nor the id field, but ORMLite still obtains the key by calling getId.
     */
    public UserBill(BillType billType, User user, int state, Date updateTime, long version, int operationType) {
        this.billType = billType;
        this.user = user;
        this.state = state;
        this.updateTime = updateTime;
        this.version = version;
        this.operationType = operationType;
    }

    public UserBill(BillType billType, User user, int state, Date updateTime, long version, int operationType, int order) {
        this.billType = billType;
        this.user = user;
        this.state = state;
        this.updateTime = updateTime;
        this.version = version;
        this.operationType = operationType;
        this.order = order;
        // Caches the derived key in the field. This needs both billType and user to be non-null,
        // or getId throws NullPointerException.
        setId(getId());
    }

    /**
     * Reads in the same order writeToParcel writes. updateTime is not part of the parcel.
     */
    protected UserBill(Parcel source) {
        id = source.readString();
        billType =source.readParcelable(BillType.class.getClassLoader());
        user =source.readParcelable(User.class.getClassLoader());
        state = source.readInt();
        order = source.readInt();
        version = source.readLong();
        operationType = source.readInt();
    }



    @Override
    public void updateForeignId() {
        this.userId = this.user == null ? null : this.user.getUserId();
        // A missing bill type is written as the text "-1", while a missing user becomes null. Both
        // references are then cleared.
        this.billId = this.billType == null ? "-1" : this.billType.getId();
        this.user = null;
        this.billType = null;
    }

    @Override
    public void restoreForeignId() {
        this.user = userId == null?null:new User(userId);
        // Always builds a bill type, so a "-1" from updateForeignId comes back as a BillType with
        // id "-1". The user stays null only when userId is null.
        this.billType = new BillType(billId);
    }

    @DataField
    public String getId() {
        // Joins the two ids with '-' and with '/' and hashes each. For user "u" and bill type "b",
        // "u-b".hashCode() is 117*961+45*31+98 = 113930 and "u/b".hashCode() is 113992, giving
        // "113930_113992".
        return (user.getUserId() + "-" + billType.getId()).hashCode() + "_" + (user.getUserId() + "/" + billType.getId()).hashCode();
    }

    @DataField
    public void setId(String id) {
        this.id = id;
    }

    public BillType getBillType() {
        return billType;
    }

    public void setBillType(BillType billType) {
        this.billType = billType;
    }

    public User getUser() {
        return user;
    }

    public void setUser(User user) {
        this.user = user;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public int getOrder() {
        return order;
    }

    public void setOrder(int order) {
        this.order = order;
    }

    public Date getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(Date updateTime) {
        this.updateTime = updateTime;
    }

    public int getOperationType() {
        return operationType;
    }

    public void setOperationType(int operationType) {
        this.operationType = operationType;
    }

    public long getVersion() {
        return version;
    }

    public void setVersion(long version) {
        this.version = version;
    }

    @Override
    public String toString() {
        return "UserBill{" +
                "id='" + id + '\'' +
                ", billType=" + billType +
                ", billId=" + billId +
                ", user=" + user +
                ", userId=" + userId +
                ", state=" + state +
                ", updateTime=" + updateTime +
                ", version=" + version +
                ", operationType=" + operationType +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Only these seven fields travel, and the parcel constructor must read them in this order.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeParcelable(billType, flags);
        dest.writeParcelable(user, flags);
        dest.writeInt(state);
        dest.writeInt(order);
        dest.writeLong(version);
        dest.writeInt(operationType);
    }

    public static final Creator<UserBill> CREATOR = new Creator<UserBill>() {
        @Override
        public UserBill createFromParcel(Parcel source) {
            return new UserBill(source);
        }

        @Override
        public UserBill[] newArray(int size) {
            return new UserBill[size];
        }
    };
}
