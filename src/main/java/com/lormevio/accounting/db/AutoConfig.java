/*
 * Stores a recurring (scheduled) bookkeeping rule in table bk_charge_period_config: a template
 * charge plus a cycle type and an on/off state. setUserCharge copies a UserCharge into the
 * template, and updateUserCharge writes the template back onto a charge. For Gson sync,
 * updateForeignId flattens the foreign objects and the date into the plain id and string fields
 * and then nulls the objects. restoreForeignId does the reverse, building id-only placeholder
 * objects. So the first must run before serializing and the second after deserializing. The class
 * is also Parcelable, and its read and write orders must stay identical.
 */
package com.lormevio.accounting.db;

import android.os.Parcel;
import android.os.Parcelable;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.lormevio.accounting.util.ImageUtils;
import com.google.gson.annotations.SerializedName;
import com.google.gson.annotations.Since;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.UUID;

//定时记账的配置数据，这里的id是随机的uuid

@DatabaseTable(tableName = "bk_charge_period_config")
@Since(1.1)
public class AutoConfig implements Parcelable, IForeign {
    /**
     * Values held in state (istate).
     */
    public final static int STATE_CLOSE = 0;
    public final static int STATE_OPEN = 1;

    /**
     * Cycle codes held in type. The constructor taking a UserCharge stores its cycle argument here
     * unchecked.
     */
    public final static int EVERY_DAY = 0;  //每天
    public final static int EVERY_WORK_DAY = 1; //法定工作日
    public final static int EVERY_WEEKEND = 2; //法定双休日
    public final static int EVERY_WEEK = 3;  //每周
    public final static int EVERY_MONTH = 4; //每月
    public final static int EVERY_MONTH_LAST_DAY = 5;  //每月最后一天
    public final static int EVERY_YEAR = 6;  //每年

    public final static String C_CONFIG_ID = "iconfigid";
    public final static String C_USER_ID = "cuserid";
    public final static String C_VERSION = "iversion";
    public final static String C_OPERATOR_TYPE = "operatortype";
    public final static String C_UPDATE_TIME = "cwritedate";
    public final static String C_STATE = "istate";
    public final static String C_TYPE = "itype";
    public final static String C_BILL_ID = "ibillid";
    public final static String C_FUNS_ID = "ifunsid";
    public final static String C_MONEY = "imoney";
    public final static String C_BILL_DATE = "cbilldate";
    public final static String C_IMG_URL = "cimgurl";
    public final static String C_ADD_DATE = "cadddate";
    public final static String C_MEMO = "cmemo";
    @Since(1.4)
    public final static String C_BOOKS_ID = "cbooksid"; //1.4版本新增
    @Since(1.6)
    public final static String C_MEMBER_IDS = "cmemberids"; //1.6版本新增

    /**
     * Not part of the Parcel, so a parceled copy comes back with addDate null.
     */
    @SerializedName("cadddate")
    @DatabaseField(columnName = C_ADD_DATE, dataType = DataType.DATE_STRING, format = "yyyy-MM-dd HH:mm:ss.SSS")
    public Date addDate;
    @Retention(RetentionPolicy.SOURCE)
    public @interface CYCLE {
    }

    /**
     * Primary key; the UserCharge constructor fills it with a random UUID string.
     */
    @SerializedName("iconfigid")
    @DatabaseField(columnName = C_CONFIG_ID, id = true)
    private String configId;
    /**
     * transient keeps the object out of Gson output; userId carries it during sync instead.
     */
    @DatabaseField(columnName = C_USER_ID, canBeNull = false, foreign = true)
    private transient User user;//所属用户
    /**
     * Not a database column; filled only by updateForeignId and read by restoreForeignId.
     */
    @SerializedName("cuserid") //所属用户的id
    private String userId;
    @SerializedName("operatortype")
    @DatabaseField(columnName = C_OPERATOR_TYPE)
    private int operationType; //同步所需字段，操作类型
    @SerializedName("iversion")
    @DatabaseField(columnName = C_VERSION)
    private long version;  //同步所需字段，版本号信息
    @SerializedName("cwritedate")
    @DatabaseField(columnName = C_UPDATE_TIME, dataType = DataType.DATE_STRING, format = "yyyy-MM-dd HH:mm:ss.SSS")
    private Date updateTime; //同步所需字段，操作时间
    //定时记账定时信息
    @SerializedName("cmemo")
    @DatabaseField(columnName = C_MEMO)
    public String memo;
    @SerializedName("cimgurl")
    @DatabaseField(columnName = C_IMG_URL)
    public String imageUrl;
    @SerializedName("istate")
    @DatabaseField(columnName = C_STATE)
    public int state;
    //定时记账数据相关字段
    @SerializedName("itype")
    @DatabaseField(columnName = C_TYPE, defaultValue = "0")
    private int type = 0;   //周期类型，见CYCLE
    /**
     * Persisted as a yyyy-MM-dd string, so any time of day is dropped when the row is saved and
     * reloaded.
     */
    @DatabaseField(columnName = C_BILL_DATE, dataType = DataType.DATE_STRING, format = "yyyy-MM-dd",
            index = true)
    private transient Date date;
    /**
     * foreignAutoRefresh makes ORMLite load the full BillType row when a config is queried, not
     * just the id.
     */
    @DatabaseField(columnName = C_BILL_ID, canBeNull = false, foreign = true,
            foreignAutoRefresh = true,
            index = true)
    private transient BillType billType;
    @DatabaseField(columnName = C_FUNS_ID, canBeNull = false, foreign = true,
            foreignAutoRefresh = true,
            index = true)
    private transient FundAccount fundAccount;
    /**
     * Unlike the bill type and fund account, the book may be absent.
     */
    @DatabaseField(columnName = C_BOOKS_ID, canBeNull = true, foreign = true,
            foreignAutoRefresh = true,
            index = true)
    private transient BooksType booksType;
    @SerializedName("imoney") //定时记账金额
    @DatabaseField(columnName = C_MONEY, defaultValue = "0")
    private double money;
    /**
     * These four fields have no DatabaseField and exist only as sync carriers set by
     * updateForeignId.
     */
    @SerializedName("ibillid") //定时记账账单类型
    private String billId;
    @SerializedName("ifunsid") //定时记账资金类型
    private String fundId;
    @SerializedName("cbilldate") //定时记账日期转化的字符串
    private String dateForSync;
    @SerializedName("cbooksid") //定时记账数据对应的账本id
    private String booksTypeId;

    @SerializedName("cmemberids") //定时记账数据对应的账本成员
    @DatabaseField(columnName = C_MEMBER_IDS, canBeNull = true)
    private String memberIds;  //1.6版本加入

    /**
     * One formatter shared by every instance, created lazily by whichever sync method runs first.
     */
    private static SimpleDateFormat dateFormat;

    public AutoConfig() {
    }

    public AutoConfig(String configId) {
        this.configId = configId;
    }

    /**
     * Builds a new rule from an existing charge with a fresh UUID. state, version and
     * operationType stay 0, so a new rule starts as STATE_CLOSE.
     */
    public AutoConfig(UserCharge data, int cycle) {
        this.configId = UUID.randomUUID().toString();
        setUserCharge(data);
        this.type = cycle;
    }

    /**
     * Copies references, not clones, so the rule and the charge share the same User, BillType,
     * FundAccount and BooksType objects. configId, type, state and memberIds are left as they
     * were.
     */
    public void setUserCharge(UserCharge charge) {
        this.user = charge.getUser();
        this.billType = charge.getBillType();
        this.fundAccount = charge.getFundAccount();
        this.money = charge.getMoney();
        this.date = charge.getDate();
        this.imageUrl = charge.getImgUrl();
        this.memo = charge.getMemo();
        this.booksType = charge.getBooksType();
    }

    /**
     * Inverse of setUserCharge. It also derives the charge's thumbnail URL from imageUrl through
     * ImageUtils, and leaves the charge's own id untouched.
     */
    public void updateUserCharge(UserCharge charge) {
        charge.setUser(user);
        charge.setBillType(billType);
        charge.setFundAccount(fundAccount);
        charge.setMoney(money);
        charge.setDate(date);
        charge.setImgUrl(imageUrl);
        charge.setImgThumbUrl(ImageUtils.getThumbUrl(imageUrl));
        charge.setMemo(memo);
        charge.setBooksType(booksType);
    }

    /**
     * date and updateTime are never null after this, because writeToParcel substitutes the current
     * time for a null value.
     */
    protected AutoConfig(Parcel in) {
        configId = in.readString();
        user = in.readParcelable(User.class.getClassLoader());
        billType = in.readParcelable(BillType.class.getClassLoader());
        fundAccount = in.readParcelable(FundAccount.class.getClassLoader());
        booksType = in.readParcelable(BooksType.class.getClassLoader());
        money = in.readDouble();
        date = new Date(in.readLong());
        type = in.readInt();
        state = in.readInt();
        memo = in.readString();
        imageUrl = in.readString();
        version = in.readLong();
        operationType = in.readInt();
        updateTime = new Date(in.readLong());
        memberIds = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(configId);
        dest.writeParcelable(user, flags);
        dest.writeParcelable(billType, flags);
        dest.writeParcelable(fundAccount, flags);
        dest.writeParcelable(booksType, flags);
        dest.writeDouble(money);
        // A null date is written as the current time, so a rule with no date round-trips into one
        // dated now.
        dest.writeLong(date == null ? System.currentTimeMillis() : date.getTime());
        dest.writeInt(type);
        dest.writeInt(state);
        dest.writeString(memo);
        dest.writeString(imageUrl);
        dest.writeLong(version);
        dest.writeInt(operationType);
        dest.writeLong(updateTime == null ? System.currentTimeMillis() : updateTime.getTime());
        dest.writeString(memberIds);
    }

    public static final Creator<AutoConfig> CREATOR = new AutoConfigCreator();

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Order matters: ids are read from the objects before the objects are nulled. A missing bill
     * type becomes billId "-1", while the other missing ids become null. booksType is not cleared,
     * unlike user, fundAccount, billType and date.
     */
    @Override
    public void updateForeignId() {
        userId = user == null ? null : user.getUserId();
        fundId = fundAccount == null ? null : fundAccount.getFundId();
        billId = billType == null ? "-1" : billType.getId();
        booksTypeId = booksType == null ? null : booksType.getBooksId();
        if (dateFormat == null) {
            dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
        }
        // The date is reduced to day precision here, matching the yyyy-MM-dd column format.
        dateForSync = date == null ? "" : dateFormat.format(date);
        user = null;
        fundAccount = null;
        billType = null;
        date = null;
    }

    @Override
    public void restoreForeignId() {
        // Each placeholder carries only its id. billType is always created, even when billId is
        // null, whereas the other objects are created only when their id is present.
        user = userId == null ? null : new User(userId);
        billType = new BillType(billId);
        fundAccount = fundId == null ? null : new FundAccount(fundId);
        booksType = booksTypeId != null ? new BooksType(booksTypeId) : null;
        // A string that fails to parse is ignored, leaving date at its previous value, which is
        // null right after updateForeignId.
        try {
            if (dateFormat == null) {
                dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
            }
            if (dateForSync != null) {
                date = dateFormat.parse(dateForSync);
            }
        } catch (ParseException e1) {
        }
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

    public Date getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(Date updateTime) {
        this.updateTime = updateTime;
    }

    public String getMemo() {
        return memo;
    }

    public void setMemo(String memo) {
        this.memo = memo;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public Date getAddDate() {
        return addDate;
    }

    public void setAddDate(Date addDate) {
        this.addDate = addDate;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public Date getDate() {
        return date;
    }

    public void setDate(Date date) {
        this.date = date;
    }

    /**
     * Boxes the primitive field into a Double. Passing null to setMoney would throw on unboxing,
     * so callers must supply a value.
     */
    public Double getMoney() {
        return money;
    }

    public void setMoney(Double money) {
        this.money = money;
    }

    public FundAccount getFundAccount() {
        return fundAccount;
    }

    public void setFundAccount(FundAccount fundAccount) {
        this.fundAccount = fundAccount;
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

    public String getConfigId() {
        return configId;
    }

    public void setConfigId(String configId) {
        this.configId = configId;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public BooksType getBooksType() {
        return booksType;
    }

    public void setBooksType(BooksType booksType) {
        this.booksType = booksType;
    }

    public String getMemberIds() {
        return memberIds;
    }

    public void setMemberIds(String memberIds) {
        this.memberIds = memberIds;
    }

    @Retention(RetentionPolicy.SOURCE)
    public @interface STATE {
    }
}
