/*
 * Maps one fund account row of the bk_fund_info table for ORMLite, for Gson backup JSON, and for
 * passing between Android components as a Parcelable. ORMLite stores the parent account and the
 * owning user as their id columns. Gson skips both references because they are transient, so
 * updateForeignId must run before serializing to copy their ids into parentId and userId.
 * restoreForeignId must run after deserializing to rebuild objects that carry only an id. The
 * order column is kept as text and converted to int in its accessors.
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

import java.util.Date;

/**
 * Description :资金账户类
 */
@DatabaseTable(tableName = "bk_fund_info")
public class FundAccount implements Parcelable,IForeign {



    @DatabaseField(columnName = "cacctname") @SerializedName("cacctname") private String accountName;
    @DatabaseField(columnName="ccolor") @SerializedName("ccolor") private String color;

    /**
     * Stored as text with default "0". Only getOrder and setOrder convert it, so code that reads
     * the column directly sees a string.
     */
    @DatabaseField(columnName = "iorder",defaultValue = "0") @SerializedName("iorder") private String order;

    @DatabaseField(columnName = "cmemo") @SerializedName("cmemo") private String accountMemo;
    @DatabaseField(columnName = "operatortype") @SerializedName("operatortype") private int operationType;
    @DatabaseField(columnName = "cicoin") @SerializedName("cicoin") private String icon;
    @DatabaseField(columnName = "iversion") @SerializedName("iversion") private long version;
    /**
     * Primary key of the table. The one-argument constructor and restoreForeignId build
     * placeholder accounts that carry only this value.
     */
    @DatabaseField(columnName = "cfundid",id = true) @SerializedName("cfundid") private String fundId;
    /**
     * Both dates are stored as text in this millisecond pattern, so changing the pattern breaks
     * parsing of rows already written.
     */
    @DatabaseField(columnName = "cadddate",dataType= DataType.DATE_STRING,format = "yyyy-MM-dd HH:mm:ss.SSS") @SerializedName("cadddate") private Date addDate;
    @DatabaseField(columnName = "cwritedate",dataType=DataType.DATE_STRING,format = "yyyy-MM-dd HH:mm:ss.SSS")@SerializedName("cwritedate") private Date updateTime;
    /**
     * foreignAutoRefresh makes ORMLite load the parent's columns together with this row, while for
     * user it fills in only the id. Being transient keeps both references out of Gson output.
     */
    @DatabaseField(columnName = "cparent",canBeNull = true,foreign=true,foreignAutoRefresh = true) private transient FundAccount parent;
    @DatabaseField(columnName = "cuserid",canBeNull = true,foreign=true) private transient User user;
    /**
     * Gson-only copies of the foreign ids with no database column. updateForeignId fills them and
     * restoreForeignId reads them.
     */
    @SerializedName("cparent") private String parentId;
    @SerializedName("cuserid") private String userId;

    public static final String C_ACCOUNT_NAME = "cacctname";
    public static final String C_COLOR = "ccolor";

    public static final String C_FUND_ID = "cfundid";
    public static final String C_PARENT = "cparent";
    public static final String C_USER_ID = "cuserid";
    public static final String C_ICON = "cicoin";
    public static final String C_ACCOUNT_MEMO = "cmemo";
    public static final String C_UPDATE_TIME = "cwritedate";
    public static final String C_ADD_DATE = "cadddate";
    public static final String C_VERSION = "iversion";
    public static final String C_OPERATOR_TYPE = "operatortype";
    @Since(1.3)
    public static final String C_ORDER = "iorder";


    public FundAccount() {
    }

    public FundAccount(String fundId) {
        this.fundId = fundId;
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them, so adding a field means
     * changing both methods at the same position.
     */
    protected FundAccount(Parcel in) {
        fundId = in.readString();
        accountName = in.readString();
        accountMemo = in.readString();
        icon = in.readString();
        // The parent is itself parcelled with its own parent, so a whole chain of parents is read
        // back recursively.
        parent = in.readParcelable(getClass().getClassLoader());
        user = in.readParcelable(User.class.getClassLoader());
        color = in.readString();
        order = in.readString();
        version = in.readLong();
        operationType = in.readInt();
    }



    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(fundId);
        dest.writeString(accountName);
        dest.writeString(accountMemo);
        dest.writeString(icon);
        dest.writeParcelable(parent, flags);
        dest.writeParcelable(user, flags);
        dest.writeString(color);
        dest.writeString(order);
        dest.writeLong(version);
        dest.writeInt(operationType);
    }

    public static final Creator<FundAccount> CREATOR = new Creator<FundAccount>() {
        @Override
        public FundAccount createFromParcel(Parcel in) {
            return new FundAccount(in);
        }

        @Override
        public FundAccount[] newArray(int size) {
            return new FundAccount[size];
        }
    };

    @Override
    public void updateForeignId() {
        // Copies the ids before nulling the references, because swapping these steps would lose
        // the ids. Until restoreForeignId runs, getParent and getUser return null.
        this.parentId = this.parent == null ? null : this.parent.getFundId();
        this.userId = this.user == null?null:this.user.getUserId();
        this.parent = null;
        this.user = null;
    }

    @Override
    public void restoreForeignId() {
        // Treats both a null id and the literal text "null" as no parent, so an account with
        // parentId "null" comes back as a root account. Rebuilt objects carry only their id, and
        // parentId and userId are left as they were.
        this.parent = parentId == null|| "null".equals(parentId)?null:new FundAccount(this.parentId);
        this.user = userId == null?null:new User(this.userId);
    }

    /**
     * Leaves order, version, operationType and updateTime at their defaults.
     */
    public FundAccount(String fundId, String accountName, String accountMemo, String icon, FundAccount parent,
                       User user, String color,Date addDate) {
        this.fundId = fundId;
        this.accountName = accountName;
        this.accountMemo = accountMemo;
        this.icon = icon;
        this.parent = parent;
        this.user = user;
        this.color = color;
        this.addDate=addDate;
    }

    public String getFundId() {
        return fundId;
    }

    public void setFundId(String fundId) {
        this.fundId = fundId;
    }

    public String getAccountName() {
        return accountName;
    }

    public void setAccountName(String accountName) {
        this.accountName = accountName;
    }

    public String getAccountMemo() {
        return accountMemo;
    }

    public void setAccountMemo(String accountMemo) {
        this.accountMemo = accountMemo;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public FundAccount getParent() {
        return parent;
    }

    public void setParent(FundAccount parent) {
        this.parent = parent;
    }

    public User getUser() {
        return user;
    }

    public void setUser(User user) {
        this.user = user;
    }

    public String getColor() {
        return color;
    }

    public void setColor(String color) {
        this.color = color;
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

    public int getOperationType() {
        return operationType;
    }

    public void setOperationType(int operationType) {
        this.operationType = operationType;
    }

    public int getOrder() {
        // Null or empty text gives -1. Otherwise the text is parsed, so "3" gives 3, and
        // non-numeric text throws NumberFormatException.
        return TextUtils.isEmpty(order)?-1:Integer.valueOf(order);
    }

    public void setOrder(int order) {
        // Stores the decimal text, so 5 becomes "5", which getOrder parses back.
        this.order = String.valueOf(order);
    }

    public long getVersion() {
        return version;
    }

    public void setVersion(long version) {
        this.version = version;
    }
}
