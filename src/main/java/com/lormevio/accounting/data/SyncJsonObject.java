/*
 * Holds one sync payload mapped by Gson: a result code and description, a sync version, and ten
 * lists of database records, each under a bk_ key. After parsing, resolveForeignIds has the
 * records in eight of those lists update their own foreign ids, then returns the same object so it
 * can be chained onto the parse call. Getters and setters pass the stored list references in and
 * out without copying, so changes made through them affect this object.
 */
package com.lormevio.accounting.data;

import com.lormevio.accounting.db.AutoConfig;
import com.lormevio.accounting.db.BillType;
import com.lormevio.accounting.db.BooksType;
import com.lormevio.accounting.db.Budget;
import com.lormevio.accounting.db.FundAccount;
import com.lormevio.accounting.db.Member;
import com.lormevio.accounting.db.MemberCharge;
import com.lormevio.accounting.db.User;
import com.lormevio.accounting.db.UserBill;
import com.lormevio.accounting.db.UserCharge;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class SyncJsonObject {
    /**
     * Starts at 1, so an object built with the default constructor reports 1 until a parsed or set
     * code replaces it.
     */
    @SerializedName(value = "code")
    private int code = 1;
    @SerializedName(value = "desc")
    private String desc;
    /**
     * Read from "syncversion"; toString prints it under the label time.
     */
    @SerializedName(value = "syncversion")
    private long syncVersion;
    @SerializedName(value = "bk_user")
    private List<User> userList;
    @SerializedName(value = "bk_bill_type")
    private List<BillType> billTypeList;
    @SerializedName(value = "bk_user_bill")
    private List<UserBill> userBillList;
    @SerializedName(value = "bk_user_charge")
    private List<UserCharge> userChargeList;
    @SerializedName(value = "bk_fund_info")
    private List<FundAccount> fundAccountList;
    @SerializedName(value = "bk_charge_period_config")
    private List<AutoConfig> autoConfigList;
    @SerializedName(value = "bk_user_budget")
    private List<Budget> budgetList;
    @SerializedName(value = "bk_books_type")
    private List<BooksType> booksTypeList;
    @SerializedName(value = "bk_member")
    private List<Member> memberList;
    @SerializedName(value = "bk_member_charge")
    private List<MemberCharge> memberChargeList;

    /**
     * Each list is skipped when it is null or empty. userList and billTypeList are not touched
     * here. The lists are walked in a fixed order: UserBill, UserCharge, FundAccount, AutoConfig,
     * Budget, BooksType, Member, MemberCharge. Each updateForeignId call runs element by element
     * within that order.
     */
    public SyncJsonObject resolveForeignIds() {
        if (userBillList != null && userBillList.size() > 0) {
            for (UserBill o : userBillList)
                o.updateForeignId();
        }

        if (userChargeList != null && userChargeList.size() > 0) {
            for (UserCharge o : userChargeList)
                o.updateForeignId();
        }

        if (fundAccountList != null && fundAccountList.size() > 0) {
            for (FundAccount o : fundAccountList)
                o.updateForeignId();
        }

        if (autoConfigList != null && autoConfigList.size() > 0) {
            for (AutoConfig o : autoConfigList)
                o.updateForeignId();
        }

        if (budgetList != null && budgetList.size() > 0) {
            for (Budget o : budgetList)
                o.updateForeignId();
        }

        if (booksTypeList != null && booksTypeList.size() > 0) {
            for (BooksType o : booksTypeList) {
                o.updateForeignId();
            }
        }

        if (memberList != null && memberList.size() > 0) {
            for (Member o : memberList) {
                o.updateForeignId();
            }
        }

        if (memberChargeList != null && memberChargeList.size() > 0) {
            for (MemberCharge o : memberChargeList)
                o.updateForeignId();
        }

        // Returning this lets a caller write something like
        // parsed.resolveForeignIds().getUserChargeList() in one expression.
        return this;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    /**
     * Returns the list reference that Gson or a setter stored, which is null when the key was
     * absent from the parsed JSON.
     */
    public List<User> getUserList() {
        return userList;
    }

    /**
     * Replacing a list here does not run resolveForeignIds; call it again after swapping in new
     * records that need it.
     */
    public void setUserList(List<User> userList) {
        this.userList = userList;
    }

    public List<UserBill> getUserBillList() {
        return userBillList;
    }

    public void setUserBillList(List<UserBill> userBillList) {
        this.userBillList = userBillList;
    }

    public List<UserCharge> getUserChargeList() {
        return userChargeList;
    }

    public void setUserChargeList(List<UserCharge> userChargeList) {
        this.userChargeList = userChargeList;
    }

    public List<FundAccount> getFundAccountList() {
        return fundAccountList;
    }

    public void setFundAccountList(List<FundAccount> fundAccountList) {
        this.fundAccountList = fundAccountList;
    }

    public List<AutoConfig> getAutoConfigList() {
        return autoConfigList;
    }

    public void setAutoConfigList(List<AutoConfig> autoConfigList) {
        this.autoConfigList = autoConfigList;
    }

    public List<Budget> getBudgetList() {
        return budgetList;
    }

    public void setBudgetList(List<Budget> budgetList) {
        this.budgetList = budgetList;
    }

    /**
     * Stays 0 when the payload has no syncversion, since Gson leaves an absent long at its initial
     * value.
     */
    public long getSyncVersion() {
        return syncVersion;
    }

    public void setSyncVersion(long syncVersion) {
        this.syncVersion = syncVersion;
    }

    public List<BillType> getBillTypeList() {
        return billTypeList;
    }

    public void setBillTypeList(List<BillType> billTypeList) {
        this.billTypeList = billTypeList;
    }

    public List<BooksType> getBooksTypeList() {
        return booksTypeList;
    }

    public void setBooksTypeList(List<BooksType> booksTypeList) {
        this.booksTypeList = booksTypeList;
    }

    public List<Member> getMemberList() {
        return memberList;
    }

    public void setMemberList(List<Member> memberList) {
        this.memberList = memberList;
    }

    public List<MemberCharge> getMemberChargeList() {
        return memberChargeList;
    }

    public void setMemberChargeList(List<MemberCharge> memberChargeList) {
        this.memberChargeList = memberChargeList;
    }


    /**
     * Lists print through their elements' toString, and null lists print as null.
     */
    @Override
    public String toString() {
        return "SyncJsonObject{" +
                "code=" + code +
                ", desc='" + desc + '\'' +
                ", time=" + syncVersion +
                ", userList=" + userList +
                ", billTypeList=" + billTypeList +
                ", userBillList=" + userBillList +
                ", userChargeList=" + userChargeList +
                ", fundAccountList=" + fundAccountList +
                ", autoConfigs=" + autoConfigList +
                ", budgets=" + budgetList +
                ", booksTypes=" + booksTypeList +
                ", members=" + memberList +
                ", memberCharges=" + memberChargeList +
                '}';
    }
}
