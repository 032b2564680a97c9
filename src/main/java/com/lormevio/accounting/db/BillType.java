/*
 * Describes one bill category, stored by ORMLite in table bk_bill_type. It holds a name, an income
 * or expense type, the owning book type, an icon, a colour, a state, a sort order and a parent,
 * plus version, operation type and write time for sync. Gson uses the column names as JSON keys.
 * Parcelable covers only id, name, type, booksType, icon, color, state, version, operationType and
 * custom. A parceled copy therefore has order 0 and parent and updateTime null. The id-only
 * constructor serves as a lightweight reference, as in AutoConfig.restoreForeignId.
 */
package com.lormevio.accounting.db;

import android.os.Parcel;
import android.os.Parcelable;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.google.gson.annotations.SerializedName;
import com.google.gson.annotations.Since;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.Date;

@DatabaseTable(tableName = "bk_bill_type")
public class BillType implements Parcelable {
    public final static String C_ID = "id";
    public final static String C_NAME = "cname";
    public final static String C_TYPE = "itype";
    public final static String C_BOOKS_TYPE = "ibookstype";
    public final static String C_ICON = "ccoin";
    public final static String C_STATE = "istate";
    public final static String C_COLOR = "ccolor";
    public final static String C_UPDATE_TIME = "cwritedate";
    public final static String C_OPERATOR_TYPE = "operatortype";
    public final static String C_VERSION = "iversion";
    @Since(1.3)
    public final static String C_CUSTOM = "icustom";
    @Since(1.3)
    public final static String C_ORDER = "iorder";
    @Since(1.3)
    public final static String C_PARENT = "cparent";
    //个人记账
    public final static int TYPE_IN = 0;   //个人记账收入类型
    public final static int TYPE_OUT = 1;  //个人记账支出类型
    //AA记账
    public final static String MATCH_ACCOUNT_IN_ID = "1";  //AA记账收入类型
    /**
     * These are fixed values compared against id, whereas TYPE_IN and TYPE_OUT are values of the
     * int type field.
     */
    public final static String MATCH_ACCOUNT_OUT_ID = "2"; //AA记账支出类型
    //平台记账
    public final static String ACCOUNT_IN_ID = "3";   //平台记账收入类型
    public final static String ACCOUNT_OUT_ID = "4";   //平台记账支出类型
    /**
     * Values for state; the column default "0" equals STATE_DISABLE.
     */
    public final static int STATE_DISABLE = 0;//禁用（默认）
    public final static int STATE_NORMAL = 1;//启用
    public final static int STATE_SPECIAL = 2;//特有

    /**
     * String primary key, which callers must supply.
     */
    @SerializedName("id")
    @DatabaseField(columnName = C_ID, id = true)
    private String id;
    @SerializedName("operatortype")
    @DatabaseField(columnName = C_OPERATOR_TYPE)
    private int operationType; //同步所需字段，操作类型
    @SerializedName("iversion")
    @DatabaseField(columnName = C_VERSION)
    private long version;  //同步所需字段，版本号信息
    @SerializedName("cwritedate")
    @DatabaseField(columnName = C_UPDATE_TIME, dataType = DataType.DATE_STRING, format = "yyyy-MM-dd HH:mm:ss.SSS")
    private Date updateTime; //同步所需字段，操作时间
    //账单类型
    @SerializedName("cname")
    @DatabaseField(columnName = C_NAME)
    private String name;
    /**
     * Both the Java initializer and the column default make a new category an expense (1),
     * including id-only placeholders.
     */
    @SerializedName("itype")
    @DatabaseField(columnName = C_TYPE, defaultValue = "1")
    private int type = 1;   //账单类型0-收入 1-支出
    /**
     * An int code here, whereas AutoConfig references books through a BooksType entity.
     */
    @SerializedName("ibookstype")
    @DatabaseField(columnName = C_BOOKS_TYPE)
    private int booksType;//所属的账本类型
    @SerializedName("ccoin")
    @DatabaseField(columnName = C_ICON)
    private String icon;  //图标名称
    @SerializedName("ccolor")
    @DatabaseField(columnName = C_COLOR)
    private String color; //颜色
    @SerializedName("istate")
    @DatabaseField(columnName = C_STATE, defaultValue = "0")
    private int state;
    @SerializedName("icustom")
    @DatabaseField(columnName = C_CUSTOM, defaultValue = "0")
    private int custom;
    /**
     * Not parceled and not printed by toString.
     */
    @SerializedName("iorder")
    @DatabaseField(columnName = C_ORDER)
    private int order;
    /**
     * Not parceled and not printed by toString.
     */
    @SerializedName("cparent")
    @DatabaseField(columnName = C_PARENT)
    private String parent;

    public BillType() {
    }

    /**
     * Reads in the exact order of writeToParcel. Fields outside the parcel keep their defaults:
     * order 0, and parent and updateTime null.
     */
    protected BillType(Parcel in) {
        id = in.readString();
        name = in.readString();
        type = in.readInt();
        booksType = in.readInt();
        icon = in.readString();
        color = in.readString();
        state = in.readInt();
        version = in.readLong();
        operationType = in.readInt();
        custom = in.readInt();
    }

    public static final Creator<BillType> CREATOR = new BillTypeCreator();

    /**
     * Builds an id-only reference. The other fields keep their defaults, so type is 1 and state is
     * 0.
     */
    public BillType(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }

    /**
     * Returns this so the setter can be chained.
     */
    public BillType setId(String id) {
        this.id = id;
        return this;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getBooksType() {
        return booksType;
    }

    public void setBooksType(int booksType) {
        this.booksType = booksType;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getColor() {
        return color;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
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

    public int getCustom() {
        return custom;
    }

    public void setCustom(int custom) {
        this.custom = custom;
    }

    public int getOrder() {
        return order;
    }

    public void setOrder(int order) {
        this.order = order;
    }

    @Override
    public String toString() {
        // Omits custom, order and parent.
        return "BillType{" +
                "id=" + id +
                ", name='" + name + '\'' +
                ", type=" + type +
                ", booksType=" + booksType +
                ", icon='" + icon + '\'' +
                ", color='" + color + '\'' +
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

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(name);
        dest.writeInt(type);
        dest.writeInt(booksType);
        dest.writeString(icon);
        dest.writeString(color);
        dest.writeInt(state);
        dest.writeLong(version);
        dest.writeInt(operationType);
        dest.writeInt(custom);
    }

    /**
     * Leaves color null; the overload below is the one that sets it. Sync fields stay at zero or
     * null.
     */
    public BillType(String id, String name, int type, int booksType, String icon, int state, int order, int custom, String parent) {
        this.id = id;
        this.name = name;
        this.type = type;
        this.booksType = booksType;
        this.icon = icon;
        this.state = state;
        this.order = order;
        this.custom = custom;
        this.parent = parent;
    }

    public BillType(String id, String name, int type, int booksType, String icon, int state, int order, int custom, String parent, String color) {
        this.id = id;
        this.name = name;
        this.type = type;
        this.booksType = booksType;
        this.icon = icon;
        this.state = state;
        this.order = order;
        this.custom = custom;
        this.parent = parent;
        this.color = color;
    }

    /**
     * Marker annotation with no members.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface TYPE {
    }

    @Retention(RetentionPolicy.SOURCE)
    public @interface STATE {
    }
}
