/*
 * Maps one bill record to a row of bk_user_charge through ORMLite, to sync JSON through Gson keys,
 * and to a Parcel. Its links to the user, bill type, fund account, auto config and book, and its
 * bill date, are transient, so Gson skips them. Before JSON is written, updateForeignId copies
 * them into string fields named after their columns and clears them. After JSON is read,
 * restoreForeignId turns those strings back into id-only objects. The parcel carries the full
 * linked objects and all three dates, with -1 for a missing date.
 */
package com.lormevio.accounting.db;

import android.os.Parcel;
import android.os.Parcelable;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.google.gson.annotations.SerializedName;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Description :记账流水
 */
@DatabaseTable(tableName = "bk_user_charge")
public class UserCharge implements Parcelable, IForeign {

    @DatabaseField(columnName = "ichargeid", id = true) @SerializedName("ichargeid") private String chargeId;
    /**
     * User and bill type are required columns; fund account, auto config and book may be null.
     */
    @DatabaseField(columnName = "cuserid", canBeNull = false, foreign = true) private transient User user;
    /**
     * foreignAutoRefresh loads the whole bill type together with the record, and ibillid is
     * indexed.
     */
    @DatabaseField(columnName = "ibillid", canBeNull = false, foreign = true, foreignAutoRefresh = true, index = true)
    private transient BillType billType;
    @DatabaseField(columnName = "ifunsid", foreign = true, foreignAutoRefresh = true, index = true)
    private transient FundAccount fundAccount;
    @DatabaseField(columnName = "iconfigid", foreign = true, foreignAutoRefresh = true)
    private transient AutoConfig autoConfig;
    /**
     * Holds the book id. The default book's id equals the user id, which lets updateV4 move older
     * records into it with cbooksid = cuserid.
     */
    @DatabaseField(columnName = "cbooksid", foreign = true, foreignAutoRefresh = true, index = true)
    private transient BooksType booksType;
    @DatabaseField(columnName = "imoney", defaultValue = "0") @SerializedName("imoney") private double money;
    /**
     * Only the day is stored, because the pattern drops the time of day, and the zero-padded text
     * sorts by date. Gson skips this field and sends dateForSync instead.
     */
    @DatabaseField(columnName = "cbilldate", dataType = DataType.DATE_STRING, format = "yyyy-MM-dd", index = true)
    private transient Date date;
    @DatabaseField(columnName = "cmemo") @SerializedName("cmemo") private String memo;
    @DatabaseField(columnName = "cimgurl") @SerializedName("cimgurl") private String imgUrl;
    @DatabaseField(columnName = "thumburl") @SerializedName("thumburl") private String imgThumbUrl;
    @DatabaseField(columnName = "cadddate", dataType = DataType.DATE_STRING, format = "yyyy-MM-dd HH:mm:ss.SSS")
    @SerializedName("cadddate") private Date addDate;
    @DatabaseField(columnName = "cwritedate", dataType = DataType.DATE_STRING, format = "yyyy-MM-dd HH:mm:ss.SSS")
    @SerializedName("cwritedate") private Date updateTime;
    @DatabaseField(columnName = "iversion") @SerializedName("iversion") private long version;
    @DatabaseField(columnName = "operatortype") @SerializedName("operatortype") private int operationType;

    /**
     * Not a column: the member rows of bk_member_charge, attached by the loaders.
     */
    private transient Collection<MemberCharge> memberCharges;

    //外键ID，用于备份恢复时候使用
    @SerializedName("cuserid") private String userId;
    /**
     * Each string is sent under the column name of its link, so the JSON keys match the table's
     * columns; they hold values only after updateForeignId.
     */
    @SerializedName("ibillid") private String billId;
    @SerializedName("ifunsid") private String fundId;
    @SerializedName("iconfigid") private String configId;
    @SerializedName("cbooksid") private String booksId;
    /**
     * The bill date as "yyyy-MM-dd" text under cbilldate, in place of the transient Date.
     */
    @SerializedName("cbilldate") private String dateForSync;

    public UserCharge() {
    }

    public UserCharge(String chargeId) {
        this.chargeId = chargeId;
    }

    /**
     * Reads in the same order writeToParcel writes. The member charges are not parcelled (each
     * MemberCharge parcels its charge), and neither are the sync id strings.
     */
    protected UserCharge(Parcel in) {
        chargeId = in.readString();
        user = in.readParcelable(User.class.getClassLoader());
        // Each link is read with its own class loader, in the order it was written: user, bill
        // type, fund account, auto config, book.
        billType = in.readParcelable(BillType.class.getClassLoader());
        fundAccount = in.readParcelable(FundAccount.class.getClassLoader());
        autoConfig = in.readParcelable(AutoConfig.class.getClassLoader());
        booksType = in.readParcelable(BooksType.class.getClassLoader());
        money = in.readDouble();
        // Each date is a long of milliseconds with -1 for null, so a Date whose getTime() is
        // exactly -1 would come back null.
        long time = in.readLong();
        date = time == -1 ? null : new Date(time);
        memo = in.readString();
        imgUrl = in.readString();
        imgThumbUrl = in.readString();
        time = in.readLong();
        addDate = time == -1 ? null : new Date(time);
        time = in.readLong();
        updateTime = time == -1 ? null : new Date(time);
        version = in.readLong();
        operationType = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(chargeId);
        // Each link is written through its own writeToParcel, so a nested book or user keeps the
        // fields those classes parcel, not only its id.
        dest.writeParcelable(user, flags);
        dest.writeParcelable(billType, flags);
        dest.writeParcelable(fundAccount, flags);
        dest.writeParcelable(autoConfig, flags);
        dest.writeParcelable(booksType, flags);
        dest.writeDouble(money);
        // Writes -1 for a null date, and the constructor reads -1 back as null; the same holds for
        // addDate and updateTime below.
        dest.writeLong(date == null ? -1 : date.getTime());
        dest.writeString(memo);
        dest.writeString(imgUrl);
        dest.writeString(imgThumbUrl);
        dest.writeLong(addDate == null ? -1 : addDate.getTime());
        dest.writeLong(updateTime == null ? -1 : updateTime.getTime());
        dest.writeLong(version);
        dest.writeInt(operationType);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<UserCharge> CREATOR = new Creator<UserCharge>() {
        @Override
        public UserCharge createFromParcel(Parcel in) {
            return new UserCharge(in);
        }

        @Override
        public UserCharge[] newArray(int size) {
            return new UserCharge[size];
        }
    };

    /**
     * Flattens the linked objects into id strings for sync and clears them; the bill date becomes
     * "yyyy-MM-dd".
     */
    @Override
    public void updateForeignId() {
        // Each id is taken before its link is cleared below; a null link gives a null id string.
        userId = user == null ? null : user.getUserId();
        billId = billType == null ? null : billType.getId();
        fundId = fundAccount == null ? null : fundAccount.getFundId();
        configId = autoConfig == null ? null : autoConfig.getConfigId();
        booksId = booksType == null ? null : booksType.getBooksId();
        // A new formatter is built on each call because SimpleDateFormat instances are not
        // thread-safe; it formats in the default time zone.
        dateForSync = date == null ? null : new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(date);
        // From here until restoreForeignId runs, the required user and bill type links are null.
        user = null;
        billType = null;
        fundAccount = null;
        autoConfig = null;
        booksType = null;
        date = null;
    }

    /**
     * Rebuilds the linked objects as id-only shells from the id strings; a null id leaves the
     * link null.
     */
    @Override
    public void restoreForeignId() {
        // The shells carry only ids: for example, billId "1001" becomes a BillType built from
        // "1001", with none of its other fields loaded.
        user = userId == null ? null : new User(userId);
        billType = billId == null ? null : new BillType(billId);
        fundAccount = fundId == null ? null : new FundAccount(fundId);
        autoConfig = configId == null ? null : new AutoConfig(configId);
        booksType = booksId == null ? null : new BooksType(booksId);
        try {
            // A dateForSync that fails to parse leaves date unchanged, and after updateForeignId
            // that value is null.
            date = dateForSync == null ? null : new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).parse(dateForSync);
        } catch (ParseException e) {
        }
    }

    public String getChargeId() {
        return chargeId;
    }

    public void setChargeId(String chargeId) {
        this.chargeId = chargeId;
    }

    public User getUser() {
        return user;
    }

    public void setUser(User user) {
        this.user = user;
    }

    public BillType getBillType() {
        return billType;
    }

    public void setBillType(BillType billType) {
        this.billType = billType;
    }

    public FundAccount getFundAccount() {
        return fundAccount;
    }

    public void setFundAccount(FundAccount fundAccount) {
        this.fundAccount = fundAccount;
    }

    public AutoConfig getAutoConfig() {
        return autoConfig;
    }

    public void setAutoConfig(AutoConfig autoConfig) {
        this.autoConfig = autoConfig;
    }

    public BooksType getBooksType() {
        return booksType;
    }

    public void setBooksType(BooksType booksType) {
        this.booksType = booksType;
    }

    public double getMoney() {
        return money;
    }

    public void setMoney(double money) {
        this.money = money;
    }

    public Date getDate() {
        return date;
    }

    public void setDate(Date date) {
        this.date = date;
    }

    public String getMemo() {
        return memo;
    }

    public void setMemo(String memo) {
        this.memo = memo;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public String getImgThumbUrl() {
        return imgThumbUrl;
    }

    public void setImgThumbUrl(String imgThumbUrl) {
        this.imgThumbUrl = imgThumbUrl;
    }

    public Date getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(Date updateTime) {
        this.updateTime = updateTime;
    }

    public long getVersion() {
        return version;
    }

    public void setVersion(long version) {
        this.version = version;
    }

    public int getOperationType() {
        return operationType;
    }

    public void setOperationType(int operationType) {
        this.operationType = operationType;
    }

    public Collection<MemberCharge> getMemberCharges() {
        return memberCharges;
    }

    /**
     * Stores the given list itself without copying it, so later changes to that list show through
     * getMemberCharges.
     */
    public void setMemberCharges(List<MemberCharge> memberCharges) {
        this.memberCharges = memberCharges;
    }
}
