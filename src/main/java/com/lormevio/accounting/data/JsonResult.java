/*
 * Carries a reply's numeric code, its description text and the whole reply object, read from an
 * org.json JSONObject. The named constants are code values that callers can compare with getCode.
 */
package com.lormevio.accounting.data;

import org.json.JSONObject;

public class JsonResult {
    public static final int CODE_9001 = 9001;
    public static final int CODE_9002 = 9002;
    public static final int CODE_9003 = 9003;
    public static final int CODE_9004 = 9004;
    public static final int CODE_9005 = 9005;
    public static final int CODE_9006 = 9006;
    public static final int CODE_9007 = 9007;
    public static final int CODE_10000 = 10000;
    public static final int CODE_9009 = 9009;
    public static final int CODE_10001 = 10001;
    public static final int CODE_10002 = 10002;
    public static final int CODE_10000_ALT = 10000;
    public static final int CODE_10003 = 10003;
    public static final int CODE_10004 = 10004;
    private int code;
    private String desc;
    private JSONObject data;

    public JsonResult() {
    }

    /**
     * optInt yields 0 when "code" is missing or not numeric. data keeps the entire input object,
     * not a nested field, so callers read payload keys from it directly.
     */
    public JsonResult(JSONObject obj) {
        this.setCode(obj.optInt("code"));
        this.setDesc(obj.optString("desc"));
        this.setData(obj);
    }

    public JSONObject getData() {
        return data;
    }

    public void setData(JSONObject data) {
        this.data = data;
    }

    public int getCode() {
        return this.code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getDesc() {
        return this.desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }
}
