/*
 * Plain holder for one merged transfer, filled by calling the setters with values from two query
 * records and read back through the getters. It is Parcelable so it can be passed between
 * components, and the protected constructor must read fields in the same order writeToParcel
 * writes them.
 */
package com.lormevio.accounting.data;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One transfer: its two charges (bill type 4 out, 3 in) merged. It is filled from FundInfoData
 * records of the transfer queries, whose fields hold, in order: name = charge id, amount = money,
 * icon = bill date, color = memo, remark = write date, code = account icon, type = account
 * colour, status = account name. The setters are named after those FundInfoData fields.
 */
public class FundTransferMergeData implements Parcelable {

    /**
     * The static field that Android's Parcelable machinery looks up to rebuild instances.
     */
    public static final Parcelable.Creator<FundTransferMergeData> CREATOR = new FundTransferMergeDataCreator();

    private String date;
    private String memo;
    private double money;
    private String writeDate;
    private String outChargeId;
    private String outIcon;
    private String outColor;
    private String outAccountName;
    private String inChargeId;
    private String inIcon;
    private String inColor;
    private String inAccountName;

    public FundTransferMergeData() {
    }

    /**
     * Reads in exactly the order writeToParcel writes: date, memo, money, write date, then the
     * four out fields and the four in fields. A new field must go at the same place in both.
     */
    protected FundTransferMergeData(Parcel in) {
        date = in.readString();
        memo = in.readString();
        money = in.readDouble();
        writeDate = in.readString();
        outChargeId = in.readString();
        outIcon = in.readString();
        outColor = in.readString();
        outAccountName = in.readString();
        inChargeId = in.readString();
        inIcon = in.readString();
        inColor = in.readString();
        inAccountName = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(date);
        dest.writeString(memo);
        dest.writeDouble(money);
        dest.writeString(writeDate);
        dest.writeString(outChargeId);
        dest.writeString(outIcon);
        dest.writeString(outColor);
        dest.writeString(outAccountName);
        dest.writeString(inChargeId);
        dest.writeString(inIcon);
        dest.writeString(inColor);
        dest.writeString(inAccountName);
    }

    @Override
    public int describeContents() {
        // 0 because no file descriptors are written.
        return 0;
    }

    /**
     * The bill date, "yyyy-MM-dd".
     */
    public String getDate() {
        return date;
    }

    /**
     * Takes the icon field of FundInfoData, which carries the bill date.
     */
    public void setIcon(String date) {
        this.date = date;
    }

    public String getMemo() {
        return memo;
    }

    /**
     * The color field carries the memo.
     */
    public void setColor(String memo) {
        this.memo = memo;
    }

    public double getMoney() {
        return money;
    }

    public void setMoney(double money) {
        this.money = money;
    }

    /**
     * Same field as setMoney, matching FundInfoData's amount.
     */
    public void setAmount(double money) {
        this.money = money;
    }

    public void setMemo(String writeDate) {
        this.writeDate = writeDate;
    }

    /**
     * The remark field carries the write date.
     */
    public void setRemark(String writeDate) {
        this.writeDate = writeDate;
    }

    public String getOutChargeId() {
        return outChargeId;
    }

    /**
     * The out record's name field carries its charge id.
     */
    public void setOutName(String outChargeId) {
        this.outChargeId = outChargeId;
    }

    public String getOutIcon() {
        return outIcon;
    }

    /**
     * The out record's code, type and status carry its account icon, colour and name; the in
     * setters below map the same way.
     */
    public void setOutCode(String outIcon) {
        this.outIcon = outIcon;
    }

    public String getOutColor() {
        return outColor;
    }

    public void setOutType(String outColor) {
        this.outColor = outColor;
    }

    public String getOutAccountName() {
        return outAccountName;
    }

    public void setOutStatus(String outAccountName) {
        this.outAccountName = outAccountName;
    }

    public String getInChargeId() {
        return inChargeId;
    }

    public void setInName(String inChargeId) {
        this.inChargeId = inChargeId;
    }

    public String getInIcon() {
        return inIcon;
    }

    public void setInCode(String inIcon) {
        this.inIcon = inIcon;
    }

    public String getInColor() {
        return inColor;
    }

    public void setInType(String inColor) {
        this.inColor = inColor;
    }

    public String getInAccountName() {
        return inAccountName;
    }

    public void setInStatus(String inAccountName) {
        this.inAccountName = inAccountName;
    }

    /**
     * The list shows the transfer with the icon of the account it comes from.
     */
    public String getIconName() {
        return outIcon;
    }

    /**
     * Like the icon, the colour is the source account's.
     */
    public String getIconColor() {
        return outColor;
    }

    /**
     * Returns the account name, not the charge id that setOutName stores; getInName likewise
     * returns the in account name.
     */
    public String getOutName() {
        return outAccountName;
    }

    public String getInName() {
        return inAccountName;
    }

    /**
     * Same values as getOutName and getInName, under from and to names.
     */
    public String getFromName() {
        return outAccountName;
    }

    public String getToName() {
        return inAccountName;
    }
}
