/*
 * Maps one row of bk_member_charge, a member's amount within a charge record, for ORMLite, Gson
 * backup JSON and Parcel transport. The primary key never comes from input: ORMLite reads it
 * through getId, which derives it from the charge id and the member id. Both references must
 * therefore be set before the row is saved. Gson sees only the string ids chargeId and memberId.
 * updateForeignId fills them before serializing, and restoreForeignId turns them back into id-only
 * objects after deserializing.
 */
package com.lormevio.accounting.db;

import android.os.Parcel;
import android.os.Parcelable;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.lormevio.accounting.util.AppUtils;
import com.google.gson.annotations.SerializedName;

import java.util.Date;

/**
 * Description :成员收支记录
 */
@DatabaseTable(tableName="bk_member_charge")
public class MemberCharge implements Parcelable,IForeign {


    public static final String C_ID = "id";
    public static final String C_CHARGE_ID = "ichargeid";
    public static final String C_MEMBER_ID = "cmemberid";
    public static final String C_MONEY = "imoney";
    public static final String C_VERSION = "iversion";
    public static final String C_OPERATOR_TYPE = "operatortype";
    public static final String C_ADD_DATE = "cadddate";
    public static final String C_UPDATE_TIME = "cwritedate";

    /**
     * useGetSet makes ORMLite go through getId and setId, so the stored key is the derived value,
     * not whatever this field holds.
     */
    @DatabaseField(columnName = "id",id = true,useGetSet = true) private transient String id;
    /**
     * Indexed foreign column holding the charge id. maxForeignAutoRefreshLevel limits auto-refresh
     * of the charge and member to one level deep.
     */
    @DatabaseField(columnName = "ichargeid",index = true,foreign = true,foreignAutoRefresh = true,maxForeignAutoRefreshLevel = 1)private transient UserCharge userCharge;
    @DatabaseField(columnName = "cmemberid",foreign = true,foreignAutoRefresh = true,maxForeignAutoRefreshLevel = 1)private transient Member member;
    //————————————————————————
    //外键ID，上述类属性的ID，用于备份恢复时候使用
    @SerializedName("ichargeid") private String chargeId;
    @SerializedName("cmemberid") private String memberId;
    //————————————————————————
    @DatabaseField(columnName = "imoney",defaultValue = "0")@SerializedName("imoney")private double money;
    @DatabaseField(columnName = "cadddate",dataType = DataType.DATE_STRING,format = "yyyy-MM-dd HH:mm:ss.SSS")
    @SerializedName("cadddate")private Date addDate;
    @DatabaseField(columnName = "cwritedate",dataType = DataType.DATE_STRING,format = "yyyy-MM-dd HH:mm:ss.SSS")
    @SerializedName("cwritedate")private Date updateTime;
    @DatabaseField(columnName = "iversion")@SerializedName("iversion")private long version;
    @DatabaseField(columnName = "operatortype")@SerializedName("operatortype")private int operationType;


    public MemberCharge(){}

    /**
     * Leaves the dates, version and operationType at their defaults.
     */
    public MemberCharge(UserCharge userCharge, Member member, double money) {
        this.userCharge = userCharge;
        this.member = member;

        this.money = money;
    }

    public MemberCharge(UserCharge userCharge, Member member, double money, Date updateTime, long version, int operationType) {
        this.userCharge = userCharge;
        this.member = member;
        this.money = money;
        this.updateTime = updateTime;
        this.version = version;
        this.operationType = operationType;
    }

    /**
     * Mirrors writeToParcel field for field. Dates come back from epoch milliseconds, and -1 is
     * read as null.
     */
    protected MemberCharge(Parcel in) {
        id = in.readString();
        userCharge = in.readParcelable(UserCharge.class.getClassLoader());
        member = in.readParcelable(Member.class.getClassLoader());
        money = in.readDouble();
        version = in.readLong();
        operationType = in.readInt();
        long timeStamp = in.readLong();
        addDate = timeStamp == -1 ? null : new Date(timeStamp);
        timeStamp = in.readLong();
        updateTime = timeStamp == -1 ? null : new Date(timeStamp);
    }

    public static final Creator<MemberCharge> CREATOR = new Creator<MemberCharge>() {
        @Override
        public MemberCharge createFromParcel(Parcel in) {
            return new MemberCharge(in);
        }

        @Override
        public MemberCharge[] newArray(int size) {
            return new MemberCharge[size];
        }
    };

    @Override
    public void updateForeignId() {
        // Unlike the other entities here, this keeps the object references, so the instance stays
        // usable after the ids are copied.
        this.chargeId = this.userCharge == null ? null : userCharge.getChargeId();
        this.memberId = this.member == null ? null : member.getMemberId();

    }

    @Override
    public void restoreForeignId() {
        // Both objects are built before setId(getId()) because getId dereferences them. The
        // derived key is then cached in the field, and the string ids are cleared, so a later
        // serialization needs updateForeignId again.
        this.userCharge = new UserCharge(chargeId);
        this.member = new Member(memberId);
        setId(getId());
        this.chargeId = null;
        this.memberId = null;
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeParcelable(userCharge, flags);
        dest.writeParcelable(member, flags);
        dest.writeDouble(money);
        dest.writeLong(version);
        dest.writeInt(operationType);
        // -1 marks a null date, and the parcel constructor reverses this.
        dest.writeLong(addDate == null ? -1 : addDate.getTime());
        dest.writeLong(updateTime == null ? -1 : updateTime.getTime());
    }


    public String getId() {
        // The key has the form "<String.hashCode of chargeId+memberId>_<AppUtils.computeHash of
        // the same text>", and the hash code part can be negative. Throws NullPointerException
        // when userCharge or member is null.
        return (userCharge.getChargeId() + member.getMemberId()).hashCode() + "_" + AppUtils.computeHash(userCharge.getChargeId() + member.getMemberId());
    }

    public void setId(String id) {
        this.id = id;
    }

    public UserCharge getUserCharge() {
        return userCharge;
    }

    public void setUserCharge(UserCharge userCharge) {
        this.userCharge = userCharge;
    }

    public Member getMember() {
        return member;
    }

    public void setMember(Member member) {
        this.member = member;
    }


    public double getMoney() {
        return money;
    }

    public void setMoney(double money) {
        this.money = money;
    }

    public Date getAddDate() {
        return addDate;
    }

    public void setAddDate(Date addDate) {
        this.addDate = addDate;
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


}
