/*
 * Plain holder for one fund account's display data: name, balance, icon, colour, remark, code,
 * type and status. All values are kept as given, with no parsing or checks.
 */
package com.lormevio.accounting.data;

public class FundInfoData {
    private String name;
    private String icon;
    private String code;
    /**
     * type and status are free-form Strings, and nothing in this class limits their values.
     */
    private String type;
    private String remark;
    private double amount;
    private String color;
    private String status;

    /**
     * Arguments come in the order name, amount, icon, color, remark, code, type, status, which
     * differs from the field order. Several are adjacent Strings, so a swap compiles silently and
     * stores values in the wrong fields.
     */
    public FundInfoData(String name, double amount, String icon, String color, String remark, String code, String type, String status) {
        this.name = name;
        this.amount = amount;
        this.icon = icon;
        this.color = color;
        this.remark = remark;
        this.code = code;
        this.type = type;
        this.status = status;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public double getAmount() {
        return amount;
    }

    public void setAmount(double amount) {
        this.amount = amount;
    }

    public String getColor() {
        return color;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

}
