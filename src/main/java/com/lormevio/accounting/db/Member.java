/*
 * Maps one book member to a row of bk_member through ORMLite, to sync JSON through Gson keys, and
 * to a Parcel. The owning user is a transient foreign link that Gson skips. Before JSON is
 * written, updateForeignId moves its id into userId, and after JSON is read, restoreForeignId
 * turns that id back into an id-only User. Equality, ordering and hashing all use memberId alone,
 * so two loads of the same row compare equal.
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
 * Description :账本成员类。每个用户的默认成员"自己"的id是用户id加"-0"
 */
@DatabaseTable(tableName = "bk_member")
public class Member implements Parcelable, IForeign, Comparable<Member> {

    /**
     * Primary key and the sole basis of equals, hashCode and compareTo; changing it on a member
     * already held in a set or map breaks lookups there.
     */
    @DatabaseField(columnName = "cmemberid", id = true) @SerializedName("cmemberid") private String memberId;
    @DatabaseField(columnName = "cname") @SerializedName("cname") private String name;
    @DatabaseField(columnName = "ccolor") @SerializedName("ccolor") private String color;
    /**
     * 1 is a member in use, 0 a removed one.
     */
    @DatabaseField(columnName = "istate") @SerializedName("istate") private int state;
    /**
     * Required foreign column holding the user's id; transient so Gson leaves it out of sync JSON.
     */
    @DatabaseField(columnName = "cuserid", canBeNull = false, foreign = true) private transient User user;
    /**
     * Stored as text in this pattern; neither date is parcelled, so a parcelled copy has both
     * dates null.
     */
    @DatabaseField(columnName = "cadddate", dataType = DataType.DATE_STRING, format = "yyyy-MM-dd HH:mm:ss.SSS")
    @SerializedName("cadddate") private Date addDate;
    @DatabaseField(columnName = "cwritedate", dataType = DataType.DATE_STRING, format = "yyyy-MM-dd HH:mm:ss.SSS")
    @SerializedName("cwritedate") private Date updateTime;
    @DatabaseField(columnName = "iversion") @SerializedName("iversion") private long version;
    @DatabaseField(columnName = "operatortype") @SerializedName("operatortype") private int operationType;
    @SerializedName("cuserid") private String userId;

    public Member() {
    }

    public Member(String memberId) {
        this.memberId = memberId;
    }

    /**
     * Reads in the same order writeToParcel writes; the dates are not parcelled.
     */
    protected Member(Parcel in) {
        memberId = in.readString();
        name = in.readString();
        color = in.readString();
        state = in.readInt();
        // The nested user is read through User.CREATOR, matching the writeParcelable call in
        // writeToParcel.
        user = in.readParcelable(User.class.getClassLoader());
        version = in.readLong();
        operationType = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(memberId);
        dest.writeString(name);
        dest.writeString(color);
        dest.writeInt(state);
        dest.writeParcelable(user, flags);
        dest.writeLong(version);
        dest.writeInt(operationType);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Member> CREATOR = new Creator<Member>() {
        @Override
        public Member createFromParcel(Parcel in) {
            return new Member(in);
        }

        @Override
        public Member[] newArray(int size) {
            return new Member[size];
        }
    };

    @Override
    public void updateForeignId() {
        // Takes the id before clearing the link; a member with no user yields a null userId.
        this.userId = this.user == null ? null : this.user.getUserId();
        this.user = null;
    }

    @Override
    public void restoreForeignId() {
        // The rebuilt user has only its id; its name and other fields stay null.
        this.user = userId == null ? null : new User(userId);
    }

    /** Members are the same member when their ids are; picked-member sets rely on it. */
    @Override
    public int compareTo(Member other) {
        // Orders ids as strings, so "u1-10" sorts before "u1-2" because '1' is less than '2'; a
        // null id on either side throws NullPointerException.
        return memberId.compareTo(other.memberId);
    }

    @Override
    public boolean equals(Object o) {
        // Only another Member with the same non-null id is equal; a member whose id is null equals
        // no member.
        return o instanceof Member && memberId != null && memberId.equals(((Member) o).memberId);
    }

    @Override
    public int hashCode() {
        // Null ids hash to 0; equal members share an id and so share a hash.
        return memberId == null ? 0 : memberId.hashCode();
    }

    public String getMemberId() {
        return memberId;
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

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public User getUser() {
        return user;
    }

    public void setUser(User user) {
        this.user = user;
    }

    public void setAddDate(Date addDate) {
        this.addDate = addDate;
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
