/*
 * Models a skin configuration reply. Its code and description are exposed as the SelectableItem id
 * and label, and results holds a list of SkinDetailData.
 */
package com.lormevio.accounting.data;

import com.bluelinelabs.logansquare.annotation.JsonObject;
import com.lormevio.accounting.util.SelectableItem;
import com.google.gson.annotations.SerializedName;

import java.util.List;

@JsonObject
public class SkinConfigResponse implements SelectableItem {
    private int code;
    private String desc;
    private SkinConfigResults results;

    @Override
    public int getId() {
        return code;
    }

    @Override
    public String getLabel() {
        return desc;
    }

    public SkinConfigResults getResults() {
        return results;
    }

    public static class SkinConfigResults {
        /**
         * Gson maps the "themeconfig" key here. getSkins and getSkinList both return this same
         * list reference.
         */
        @SerializedName(value = "themeconfig")
        private List<SkinDetailData> themeConfigs;

        public List<SkinDetailData> getSkins() {
            return themeConfigs;
        }

        public List<SkinDetailData> getSkinList() {
            return themeConfigs;
        }
    }
}
