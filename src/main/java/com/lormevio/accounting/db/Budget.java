/*
 * Models one budget row of the bk_user_budget table and carries it in three forms. ORMLite maps
 * the annotated fields to columns, Gson serializes fields under the same column-name keys, and
 * Parcelable copies the object between Android components. The user and book relations are
 * transient object references, so before Gson output updateForeignId must copy their ids and the
 * start and end dates into plain string fields, and after Gson input restoreForeignId must rebuild
 * them. Writing and reading a Parcel share one fixed field order, and the two sides must stay in
 * step.
 */
package com.lormevio.accounting.db;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.google.gson.annotations.SerializedName;
import com.google.gson.annotations.Since;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 预算栏目的模型类
 */
@DatabaseTable(tableName = "bk_user_budget")
@Since(1.1)
public class Budget implements Parcelable, IForeign {

    /**
     * Each C_ constant names a table column, and most are also reused as the Gson key of the
     * matching field, so renaming one changes both the schema and the sync JSON.
     */
    public static final String C_BILL_TYPE = "cbilltype";//预算关联的流水类型

    @Since(1.4)
    public static final String C_BOOKS_ID = "cbooksid";//账本id

    public static final String C_REMIND_MONEY = "iremindmoney";//提醒金额


    public static final String C_HAS_REMIND = "ihasremind";//是否已提醒

    public static final String C_END_DATE = "cedate";//结束时间

    public static final String C_REMIND = "iremind";//是否提醒(0-不提醒，1 - 提醒)
    public static final String C_START_DATE = "csdate";//开始时间

    public static final String C_STATE = "istate";// 预算是否结束(0 - 已结束 1 - 可用)

    public static final String C_TYPE = "itype";// 预算周期(0-按周，1-按月，2-按年)


    public static final String C_BUDGET_MONEY = "imoney";//预算金额
    public static final String C_ADD_TIME = "ccadddate";//时间
    public static final String C_UPDATE_TIME = "cwritedate";
    public static final String C_USER_ID = "cuserid";

    public static final String C_VERSION = "iversion";//版本号
    public static final String C_SYNC_DATE = "cadddate";

    public static final String C_OPERATOR_TYPE = "operatortype";

    public static final String C_BUDGET_ID = "ibid";

    @Since(1.6)
    public static final String C_LAST_DAY = "islastday";

    /**
     * New budgets default to a monthly period; the other int fields stay 0 until set.
     */
    public Budget() {
        this.type = TYPE_MONTH;
    }

    /**
     * Creates a budget that carries only its primary-key id, with the same monthly default.
     */
    public Budget(String budgetId) {
        this.type = TYPE_MONTH;

        this.budgetId = budgetId;
    }

    /**
     * ORMLite takes defaultValue as text, so TYPE_MONTH + "" becomes "1" as the column default.
     */
    @DatabaseField(columnName = C_TYPE, defaultValue = TYPE_MONTH + "")
    @SerializedName(C_TYPE)
    private int type;

    @DatabaseField(columnName = C_STATE, defaultValue = STATE_YES + "")
    @SerializedName(C_STATE)
    private int isState;//预算是否结束(0 - 已结束 1 - 可用)

    /**
     * hasRemind records whether the reminder has already been given, apart from isRemind, which
     * says whether reminding is enabled; their defaults are 0 and 1.
     */
    @DatabaseField(columnName = C_HAS_REMIND, defaultValue = REMIND_NONE + "")
    @SerializedName(C_HAS_REMIND)
    private int hasRemind;//是否已经被提醒过

    @DatabaseField(columnName = C_REMIND, defaultValue = REMIND_YES + "")
    @SerializedName(C_REMIND)
    private int isRemind;//是否提醒(0-不提醒，1 - 提醒)
    @DatabaseField(columnName = C_REMIND_MONEY)
    @SerializedName(C_REMIND_MONEY)
    private double remindMoney;//提醒金额

    @DatabaseField(columnName = C_LAST_DAY, defaultValue = "0")
    @SerializedName(C_LAST_DAY)
    private int isLastDay;//是否是预算最后一天(0-不是，1是)

    @DatabaseField(columnName = C_BUDGET_MONEY)
    @SerializedName(C_BUDGET_MONEY)
    private double budgetMoney;

    @DatabaseField(columnName = C_BILL_TYPE)
    @SerializedName(C_BILL_TYPE)
    private String billType;

    /**
     * String primary key, carried by both the Parcel and the Gson form.
     */
    @DatabaseField(columnName = C_BUDGET_ID, id = true)
    @SerializedName(C_BUDGET_ID)
    private String budgetId;

    /**
     * Stored as the cuserid foreign key holding the user's id; transient keeps Gson from writing
     * the object, so userId stands in for it in JSON.
     */
    @DatabaseField(columnName = C_USER_ID, canBeNull = false, foreign = true)
    private transient User user;//外键

    /**
     * Nullable, indexed foreign key to the book whose column default is "0"; foreignAutoRefresh
     * makes ORMLite load the full BooksType whenever a budget is read.
     */
    @DatabaseField(columnName = C_BOOKS_ID, defaultValue = "0", canBeNull = true, foreign = true, index = true, foreignAutoRefresh = true)
    @Since(1.4)
    private transient BooksType booksType;

    /**
     * Stored as yyyy-MM-dd text, so any time of day is not kept and a reloaded value is at the
     * start of that day.
     */
    @DatabaseField(columnName = C_START_DATE, dataType = DataType.DATE_STRING, format = "yyyy-MM-dd", index = true)
    private Date startDate;

    @DatabaseField(columnName = C_END_DATE, dataType = DataType.DATE_STRING, format = "yyyy-MM-dd", index = true)
    private Date endDate;

    /**
     * Timestamps keep millisecond precision as text of the form yyyy-MM-dd HH:mm:ss.SSS.
     */
    @DatabaseField(columnName = C_ADD_TIME, dataType = DataType.DATE_STRING, format = "yyyy-MM-dd HH:mm:ss.SSS")
    @SerializedName(C_ADD_TIME)
    private Date addTime;

    @DatabaseField(columnName = C_UPDATE_TIME, dataType = DataType.DATE_STRING, format = "yyyy-MM-dd HH:mm:ss.SSS")
    @SerializedName(C_UPDATE_TIME)
    private Date updateTime;

    @DatabaseField(columnName = C_VERSION)
    @SerializedName(C_VERSION)
    private long version;

    @DatabaseField(columnName = C_OPERATOR_TYPE)
    @SerializedName(C_OPERATOR_TYPE)
    private int operationType;

    @DatabaseField(columnName = C_SYNC_DATE)
    @SerializedName(C_SYNC_DATE)
    private Date syncDate;

    /**
     * The four fields below have no column and exist only for JSON; updateForeignId fills them and
     * restoreForeignId reads them back.
     */
    @SerializedName(C_USER_ID)
    private String userId;

    @SerializedName(C_END_DATE)
    private String endDateForSync;

    @SerializedName(C_START_DATE)
    private String startDateForSync;

    @SerializedName(C_BOOKS_ID)
    private String booksId;

    /**
     * Reads fields in exactly the order writeToParcel writes them, so a change on one side must be
     * mirrored on the other or every later field shifts. A stored long of 0 stands for a null
     * date, so a date at epoch millisecond 0 also reads back as null.
     */
    public Budget(Parcel in) {
        this.type = TYPE_MONTH;

        budgetId = in.readString();
        user = in.readParcelable(User.class.getClassLoader());
        budgetMoney = in.readDouble();
        type = in.readInt();
        remindMoney = in.readDouble();
        // The three flag ints travel as one array with index 0 isRemind, 1 isState, 2 hasRemind;
        // readIntArray needs the array length to equal the written length, so this must stay 3,
        // matching the writer.
        int[] ints = new int[3];
        in.readIntArray(ints);
        isRemind = ints[0];
        isState = ints[1];
        hasRemind = ints[2];
        long time = in.readLong();
        startDate = time == 0 ? null : new Date(time);
        time = in.readLong();
        endDate = time == 0 ? null : new Date(time);
        time = in.readLong();
        addTime = time == 0 ? null : new Date(time);
        time = in.readLong();
        updateTime = time == 0 ? null : new Date(time);
        time = in.readLong();
        syncDate = time == 0 ? null : new Date(time);
        version = in.readLong();
        operationType = in.readInt();
        billType = in.readString();
        booksType = in.readParcelable(BooksType.class.getClassLoader());
        isLastDay = in.readInt();
    }

    /**
     * Parcelable requires a public static CREATOR, which Android uses to rebuild single Budget
     * objects and arrays from a Parcel.
     */
    public static final Creator<Budget> CREATOR = new Creator<Budget>() {
        @Override
        public Budget createFromParcel(Parcel in) {
            return new Budget(in);
        }

        @Override
        public Budget[] newArray(int size) {
            return new Budget[size];
        }
    };

    /**
     * Prepares the object for Gson output by copying the user and book ids into userId and booksId
     * and formatting the start and end dates as yyyy-MM-dd strings; each becomes null when its
     * source is null.
     */
    @Override
    public void updateForeignId() {
        userId = user == null ? null : user.getUserId();
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);

        startDateForSync = startDate == null ? null : format.format(startDate);
        endDateForSync = endDate == null ? null : format.format(endDate);
        booksId = booksType == null ? null : booksType.getBooksId();
    }

    /**
     * Reverses updateForeignId after Gson input by building a User and a BooksType that hold only
     * their ids, not loaded rows. Empty or null date strings give null dates. A parse error is
     * swallowed, and because startDate is parsed first, a bad start string also leaves endDate
     * unchanged.
     */
    @Override
    public void restoreForeignId() {
        user = userId == null ? null : new User(userId);
        booksType = booksId == null ? null : new BooksType(booksId);
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
        try {
            startDate = TextUtils.isEmpty(startDateForSync) ? null : format.parse(startDateForSync);
            endDate = TextUtils.isEmpty(endDateForSync) ? null : format.parse(endDateForSync);
        } catch (Exception e) {
            //ignore
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The write order here must match the read order of the Parcel constructor; null dates are
     * written as 0, and the JSON-only string fields are not written.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(budgetId);
        dest.writeParcelable(user, flags);
        dest.writeDouble(budgetMoney);
        dest.writeInt(type);
        dest.writeDouble(remindMoney);
        dest.writeIntArray(new int[]{isRemind, isState, hasRemind});
        dest.writeLong(startDate == null ? 0 : startDate.getTime());
        dest.writeLong(endDate == null ? 0 : endDate.getTime());
        dest.writeLong(addTime == null ? 0 : addTime.getTime());
        dest.writeLong(updateTime == null ? 0 : updateTime.getTime());
        dest.writeLong(syncDate == null ? 0 : syncDate.getTime());
        dest.writeLong(version);
        dest.writeInt(operationType);
        dest.writeString(billType);
        dest.writeParcelable(booksType, flags);
        dest.writeInt(isLastDay);
    }

    /**
     * setStartDate and setStartdate both assign the same field.
     */
    public void setStartDate(Date startDate) {
        this.startDate = startDate;
    }

    /**
     * Period codes for the type column; TYPE has SOURCE retention, so it is dropped at compile
     * time and does nothing at runtime.
     */
    public static final int TYPE_WEEK = 0;

    public static final int TYPE_MONTH = 1;

    public static final int TYPE_YEAR = 2;

    @Retention(RetentionPolicy.SOURCE)
    public @interface TYPE {
    }

    public Date getSyncDate() {
        return syncDate;
    }

    public void setSyncDate(Date syncDate) {
        this.syncDate = syncDate;
    }

    public int getOperationType() {
        return operationType;
    }

    public void setOperationType(int operationType) {
        this.operationType = operationType;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public long getVersion() {
        return version;
    }

    public void setVersion(long version) {
        this.version = version;
    }

    public Date getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(Date updateTime) {
        this.updateTime = updateTime;
    }

    public Date getStartDate() {
        return startDate;
    }

    public void setStartdate(Date startdate) {
        this.startDate = startdate;
    }

    public Date getEndDate() {
        return endDate;
    }

    public void setEndDate(Date endDate) {
        this.endDate = endDate;
    }

    public double getRemindMoney() {
        return remindMoney;
    }

    public void setRemindMoney(double remindMoney) {
        this.remindMoney = remindMoney;
    }


    public double getBudgetMoney() {
        return budgetMoney;
    }

    public void setBudgetMoney(double budgetMoney) {
        this.budgetMoney = budgetMoney;
    }

    public String getBudgetId() {
        return budgetId;
    }

    public void setBudgetId(String budgetId) {
        this.budgetId = budgetId;
    }

    public User getUser() {
        return user;
    }

    public void setUser(User user) {
        this.user = user;
    }

    public Date getAddTime() {
        return addTime;
    }

    public void setAddTime(Date addTime) {
        this.addTime = addTime;
    }

    public int getState() {
        return isState;
    }

    public void setState(int state) {
        isState = state;
    }

    public int getRemind() {
        return isRemind;
    }

    public void setRemind(int remind) {
        isRemind = remind;
    }

    /**
     * Codes for isState; the column default is STATE_YES.
     */
    public static final int STATE_NO = 0;

    public static final int STATE_YES = 1;

    @Retention(RetentionPolicy.SOURCE)
    public @interface STATE {
    }

    /**
     * REMIND_NONE and REMIND_NO share 0, and REMIND_YES and REMIND_ALREADY share 1, so either name
     * in a pair matches the same stored value; hasRemind's default uses REMIND_NONE and isRemind's
     * uses REMIND_YES.
     */
    public static final int REMIND_NONE = 0;
    public static final int REMIND_NO = 0;

    public static final int REMIND_YES = 1;

    public static final int REMIND_ALREADY = 1;

    @Retention(RetentionPolicy.SOURCE)
    public @interface HAS_REMIND {
    }

    @Retention(RetentionPolicy.SOURCE)
    public @interface REMIND {
    }

    public int getHasRemind() {
        return hasRemind;
    }

    public void setHasRemind(int hasRemind) {
        this.hasRemind = hasRemind;
    }

    public String getBillType() {
        return billType;
    }

    public void setBillType(String billType) {
        this.billType = billType;
    }

    public BooksType getBooksType() {
        return booksType;
    }

    public void setBooksType(BooksType booksType) {
        this.booksType = booksType;
    }

    public int getIsLastDay() {
        return isLastDay;
    }

    public void setIsLastDay(int isLastDay) {
        this.isLastDay = isLastDay;
    }
}
