/*
 * Holds one charge record and ships it between Android components as a Parcelable. Its twelve
 * fields are generic slots: the alias getters further down read them by what the charge queries
 * store, so getMoney and getAmount return the same value. The Parcel constructor, reached through
 * ChargeItemDataCreator, reads back exactly the fields writeToParcel writes, in the same order.
 */
package com.lormevio.accounting.data;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Date;

public class ChargeItemData implements Parcelable {

    /**
     * Android finds this field by the name CREATOR when it rebuilds a ChargeItemData from a
     * parcel.
     */
    public static final Parcelable.Creator<ChargeItemData> CREATOR =
            new ChargeItemDataCreator();
    private String categoryName;
    private Date chargeTime;
    private double amount;
    private String accountName;
    private String note;
    private String tag;
    private String imageUrl;
    private int bookType;
    private String memberName;
    private boolean income;
    private String tradeNo;
    private String extra;

    public ChargeItemData() {
    }

    /**
     * This nine-argument form leaves tag, imageUrl and extra null.
     */
    public ChargeItemData(String categoryName, Date chargeTime, double amount, String accountName, String note, int bookType, String memberName, boolean income, String tradeNo) {
        this.categoryName = categoryName;
        this.chargeTime = chargeTime;
        this.amount = amount;
        this.accountName = accountName;
        this.note = note;
        this.bookType = bookType;
        this.memberName = memberName;
        this.income = income;
        this.tradeNo = tradeNo;
    }

    /**
     * The alias getters below depend on this argument order. Swapping two adjacent String
     * arguments still compiles, but the data then shows up under the wrong getter.
     */
    public ChargeItemData(String categoryName, Date chargeTime, double amount, String accountName, String note, String tag, String imageUrl, int bookType, String memberName, boolean income, String tradeNo, String extra) {
        this.categoryName = categoryName;
        this.chargeTime = chargeTime;
        this.amount = amount;
        this.accountName = accountName;
        this.note = note;
        this.tag = tag;
        this.imageUrl = imageUrl;
        this.bookType = bookType;
        this.memberName = memberName;
        this.income = income;
        this.tradeNo = tradeNo;
        this.extra = extra;
    }

    /**
     * Only the nine fields written by writeToParcel come back. chargeTime, tradeNo and extra stay
     * null in an object read from a parcel.
     */
    protected ChargeItemData(Parcel in) {
        categoryName = in.readString();
        amount = in.readDouble();
        accountName = in.readString();
        note = in.readString();
        tag = in.readString();
        imageUrl = in.readString();
        bookType = in.readInt();
        memberName = in.readString();
        // The income flag travels as a one-element boolean array, so the array here must have
        // length one to match what was written.
        boolean[] array = new boolean[1];
        in.readBooleanArray(array);
        income = array[0];
    }

    public int getBookType() {
        return bookType;
    }

    public void setBookType(int bookType) {
        this.bookType = bookType;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    public Date getChargeTime() {
        return chargeTime;
    }

    public void setChargeTime(Date chargeTime) {
        this.chargeTime = chargeTime;
    }

    public double getAmount() {
        return amount;
    }

    public void setAmount(double amount) {
        this.amount = amount;
    }

    public String getAccountName() {
        return accountName;
    }

    public void setAccountName(String accountName) {
        this.accountName = accountName;
    }

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getMemberName() {
        return memberName;
    }

    public void setMemberName(String memberName) {
        this.memberName = memberName;
    }

    public boolean isIncome() {
        return income;
    }

    public void setIncome(boolean income) {
        this.income = income;
    }

    public String getTradeNo() {
        return tradeNo;
    }

    public void setTradeNo(String tradeNo) {
        this.tradeNo = tradeNo;
    }

    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    /**
     * The charge queries fill the 12-argument constructor with, in order: charge id, bill date,
     * money, type name, type icon, thumbnail, memo, type (0 income), type colour, custom-icon flag,
     * write date and book id. These getters read those fields by what they hold.
     */
    public String getRecordId() {
        return categoryName;
    }

    /**
     * Returns the same Date as getChargeTime; the value is shared, not copied.
     */
    public Date getDate() {
        return chargeTime;
    }

    public double getMoney() {
        return amount;
    }

    public String getTypeName() {
        return accountName;
    }

    public String getTypeIcon() {
        return note;
    }

    /**
     * The memo sits in the imageUrl slot, not in note; note holds the type icon name.
     */
    public String getMemo() {
        return imageUrl;
    }

    public String getTypeColor() {
        return memberName;
    }

    /**
     * isIncome returns this same value, since both read the one boolean slot.
     */
    public boolean getTypeIconStyle() {
        return income;
    }

    /**
     * The write date is kept as a String in the tradeNo slot, not as a Date.
     */
    public String getWriteDate() {
        return tradeNo;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order must mirror the Parcel constructor, because a mismatch shifts every
        // later read.
        dest.writeString(categoryName);
        dest.writeDouble(amount);
        dest.writeString(accountName);
        dest.writeString(note);
        dest.writeString(tag);
        dest.writeString(imageUrl);
        dest.writeInt(bookType);
        dest.writeString(memberName);
        dest.writeBooleanArray(new boolean[]{income});
    }

}
