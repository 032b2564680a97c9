/*
 * Maps one app user to a row of bk_user through ORMLite, to sync JSON through Gson keys, and to a
 * Parcel. Other tables point at a user by its id, and BooksType, Member and UserCharge rebuild
 * id-only users with the single-argument constructor. The current book is a foreign link that
 * addDefaultBooksType sets, after which it saves the user again. isUserRegistered tells guests
 * from registered users by the two contact fields.
 */
package com.lormevio.accounting.db;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.google.gson.annotations.SerializedName;

import java.util.Date;

/**
 * Description :用户类
 */
@DatabaseTable(tableName = "bk_user")
public class User implements Parcelable {

    /**
     * Primary key. Other entities store this value in their cuserid columns, and the default book
     * and member ids are built from it.
     */
    @DatabaseField(columnName = "cuserid", id = true) @SerializedName("cuserid") private String userId;
    @DatabaseField(columnName = "cusername") @SerializedName("cusername") private String userName;
    @DatabaseField(columnName = "cmobileno") @SerializedName("cmobileno") private String mobileNo;
    @DatabaseField(columnName = "crealname") @SerializedName("crealname") private String realName;
    @DatabaseField(columnName = "cicon") @SerializedName("cicon") private String icon;
    @DatabaseField(columnName = "cimei") @SerializedName("cimei") private String imei;
    @DatabaseField(columnName = "usersource") @SerializedName("usersource") private String source;
    @DatabaseField(columnName = "usersignature") @SerializedName("usersignature") private String userSignature;
    @DatabaseField(columnName = "iversion") @SerializedName("iversion") private long version;
    @DatabaseField(columnName = "operatortype") @SerializedName("operatortype") private int operationType;
    /**
     * Dates are stored as zero-padded text with milliseconds and sent to sync under cadddate and
     * cwritedate.
     */
    @DatabaseField(columnName = "cadddate", dataType = DataType.DATE_STRING, format = "yyyy-MM-dd HH:mm:ss.SSS")
    @SerializedName("cadddate") private Date addDate;
    @DatabaseField(columnName = "cwritedate", dataType = DataType.DATE_STRING, format = "yyyy-MM-dd HH:mm:ss.SSS")
    @SerializedName("cwritedate") private Date updateTime;
    /**
     * The gesture password and the current book stay on this device: both are transient, so the
     * sync JSON never carries them.
     */
    @DatabaseField(columnName = "cfundpwd") private transient String fundPwd;
    /**
     * Foreign column holding the current book's id. foreignAutoRefresh makes ORMLite load the
     * whole book when the user is queried, so getBooksType then returns its name and color, not
     * only the id.
     */
    @DatabaseField(columnName = "booksType", foreign = true, foreignAutoRefresh = true) private transient BooksType booksType;

    public User() {
    }

    /**
     * Builds an id-only user, as restoreForeignId does in the linked entities; all other fields
     * are null or zero.
     */
    public User(String userId) {
        this.userId = userId;
    }

    /**
     * Reads in the same order writeToParcel writes.
     */
    protected User(Parcel in) {
        userId = in.readString();
        userName = in.readString();
        mobileNo = in.readString();
        realName = in.readString();
        icon = in.readString();
        imei = in.readString();
        source = in.readString();
        userSignature = in.readString();
        fundPwd = in.readString();
        version = in.readLong();
        operationType = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(userId);
        dest.writeString(userName);
        dest.writeString(mobileNo);
        dest.writeString(realName);
        dest.writeString(icon);
        dest.writeString(imei);
        dest.writeString(source);
        dest.writeString(userSignature);
        // fundPwd goes into the parcel although sync JSON leaves it out. addDate, updateTime and
        // booksType are not parcelled, so an unparcelled user has them null.
        dest.writeString(fundPwd);
        dest.writeLong(version);
        dest.writeInt(operationType);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Lets a User be nested in the parcels of BooksType, Member and UserCharge through
     * readParcelable.
     */
    public static final Creator<User> CREATOR = new Creator<User>() {
        @Override
        public User createFromParcel(Parcel in) {
            return new User(in);
        }

        @Override
        public User[] newArray(int size) {
            return new User[size];
        }
    };

    /**
     * A guest has neither a user name nor a mobile number, as the guest queries in query/ check.
     */
    public boolean isUserRegistered() {
        // TextUtils.isEmpty treats null and "" alike, so a user with mobile "" and a null user
        // name is a guest, while a user with only a mobile number is registered.
        return !TextUtils.isEmpty(mobileNo) || !TextUtils.isEmpty(userName);
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getMobileNo() {
        return mobileNo;
    }

    public void setMobileNo(String mobileNo) {
        this.mobileNo = mobileNo;
    }

    public String getRealName() {
        return realName;
    }

    public void setRealName(String realName) {
        this.realName = realName;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getIMEI() {
        return imei;
    }

    public void setIMEI(String imei) {
        this.imei = imei;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public String getUserSignature() {
        return userSignature;
    }

    public void setUserSignature(String userSignature) {
        this.userSignature = userSignature;
    }

    public String getFundPwd() {
        return fundPwd;
    }

    public void setFundPwd(String fundPwd) {
        this.fundPwd = fundPwd;
    }

    public BooksType getBooksType() {
        return booksType;
    }

    /**
     * Sets only the field; the user row changes only when it is updated afterwards, as
     * addDefaultBooksType does.
     */
    public void setBooksType(BooksType booksType) {
        this.booksType = booksType;
    }

    public void setVersion(long version) {
        this.version = version;
    }

    public void setOperationType(int operationType) {
        this.operationType = operationType;
    }

    public void setAddDate(Date addDate) {
        this.addDate = addDate;
    }

    public void setUpdateTime(Date updateTime) {
        this.updateTime = updateTime;
    }
}
