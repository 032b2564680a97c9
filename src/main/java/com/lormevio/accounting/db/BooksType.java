/*
 * Maps one account book to a row of bk_book_type through ORMLite, to a sync JSON object through
 * Gson's SerializedName keys, and to an Android Parcel. The owning user is a transient foreign
 * link stored as its id, so Gson skips it. Before JSON is written, updateForeignId moves the id
 * into userId. After JSON is read, restoreForeignId rebuilds an id-only User.
 * GenerateDefaultUserData creates each user's default book with the user's id as booksId.
 */
package com.lormevio.accounting.db;

import android.os.Parcel;
import android.os.Parcelable;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.google.gson.annotations.SerializedName;

import java.util.Date;

/**
 * Description :账本类
 */
@DatabaseTable(tableName = "bk_books_type")
public class BooksType implements Parcelable, IForeign {

    /**
     * Primary key. For the default book made by addDefaultBooksType it equals the owner's user id,
     * which is why updateV4 can fill cbooksid with cuserid.
     */
    @DatabaseField(columnName = "cbooksid", id = true) @SerializedName("cbooksid") private String booksId;
    @DatabaseField(columnName = "cbooksname") @SerializedName("cbooksname") private String name;
    @DatabaseField(columnName = "ccolor") @SerializedName("ccolor") private String color;
    @DatabaseField(columnName = "iorder", defaultValue = "0") @SerializedName("iorder") private int order;
    /**
     * Stored as the user's id in cuserid and required by the schema; transient keeps Gson from
     * serializing the whole user.
     */
    @DatabaseField(columnName = "cuserid", canBeNull = false, foreign = true) private transient User user;
    /**
     * Dates are stored as text in this zero-padded pattern with milliseconds, so string order
     * matches time order.
     */
    @DatabaseField(columnName = "cadddate", dataType = DataType.DATE_STRING, format = "yyyy-MM-dd HH:mm:ss.SSS")
    @SerializedName("cadddate") private Date addDate;
    @DatabaseField(columnName = "cwritedate", dataType = DataType.DATE_STRING, format = "yyyy-MM-dd HH:mm:ss.SSS")
    @SerializedName("cwritedate") private Date updateTime;
    /**
     * Sync version of the row; GenerateDefaultUserData sets it to one past the user's last synced
     * version.
     */
    @DatabaseField(columnName = "iversion") @SerializedName("iversion") private long version;
    @DatabaseField(columnName = "operatortype") @SerializedName("operatortype") private int operationType;
    /**
     * JSON-only key for the user; it holds a value only between updateForeignId and
     * restoreForeignId.
     */
    @SerializedName("cuserid") private String userId;

    public BooksType() {
    }

    public BooksType(String booksId) {
        this.booksId = booksId;
    }

    public BooksType(String booksId, String name, String color, int order, User user, Date addDate, Date updateTime, long version, int operationType) {
        this.booksId = booksId;
        this.name = name;
        this.color = color;
        this.order = order;
        this.user = user;
        this.addDate = addDate;
        this.updateTime = updateTime;
        this.version = version;
        this.operationType = operationType;
    }

    /**
     * Reads in the same order writeToParcel writes; the dates are not parcelled.
     */
    protected BooksType(Parcel in) {
        booksId = in.readString();
        name = in.readString();
        color = in.readString();
        order = in.readInt();
        // The nested user is read through User.CREATOR, so it carries only what User parcels.
        user = in.readParcelable(User.class.getClassLoader());
        version = in.readLong();
        operationType = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(booksId);
        dest.writeString(name);
        dest.writeString(color);
        dest.writeInt(order);
        // Writes the nested user with the caller's flags; a null user is written as null and reads
        // back as null.
        dest.writeParcelable(user, flags);
        dest.writeLong(version);
        dest.writeInt(operationType);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Lets a BooksType be read back from a Parcel, including when it is nested in a User or a
     * UserCharge.
     */
    public static final Creator<BooksType> CREATOR = new Creator<BooksType>() {
        @Override
        public BooksType createFromParcel(Parcel in) {
            return new BooksType(in);
        }

        @Override
        public BooksType[] newArray(int size) {
            return new BooksType[size];
        }
    };

    @Override
    public void updateForeignId() {
        // Copies the id before clearing the link, so these two lines must stay in this order; a
        // book with no user sends a null userId.
        this.userId = this.user == null ? null : this.user.getUserId();
        this.user = null;
    }

    @Override
    public void restoreForeignId() {
        // The rebuilt user holds only the id; its other fields stay null until the user is loaded
        // from bk_user.
        this.user = userId == null ? null : new User(userId);
    }

    public String getBooksId() {
        return booksId;
    }

    public void setBooksId(String booksId) {
        this.booksId = booksId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getColor() {
        return color;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public void setOrder(int order) {
        this.order = order;
    }

    public User getUser() {
        return user;
    }

    public void setUser(User user) {
        this.user = user;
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
}
