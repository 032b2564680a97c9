/*
 * Models a sign-in reply for LoganSquare JSON mapping. It holds a code, a description and a
 * results object whose userTree carries isignin, isignindate, cuserid and two image strings.
 * Through SelectableItem the code serves as the id and the description as the label. Those two
 * fields have no other getters.
 */
package com.lormevio.accounting.data;

import com.bluelinelabs.logansquare.annotation.JsonObject;
import com.lormevio.accounting.util.SelectableItem;

@JsonObject
public class SignInResponse implements SelectableItem {
    int code;
    String desc;
    SignInResults results;

    public void setCode(int code) {
        this.code = code;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public SignInResults getResults() {
        return results;
    }

    public void setResults(SignInResults results) {
        this.results = results;
    }

    @Override
    public int getId() {
        return code;
    }

    @Override
    public String getLabel() {
        return desc;
    }

    /**
     * results has no toString of its own, so it prints in the default Object form rather than
     * showing its user tree.
     */
    @Override
    public String toString() {
        return "SignResultObject{" +
                "code=" + code +
                ", desc='" + desc + '\'' +
                ", results=" + results +
                '}';
    }

    /**
     * Holds only the userTree reference between the response and SignInUserTree.
     */
    @JsonObject
    public static class SignInResults {
        SignInUserTree userTree;

        public SignInUserTree getUserTree() {
            return userTree;
        }

        public void setUserTree(SignInUserTree userTree) {
            this.userTree = userTree;
        }
    }

    /**
     * A plain holder with a getter and setter for each of its five fields; nothing is derived or
     * checked.
     */
    @JsonObject
    public static class SignInUserTree {
        int isignin;
        String userTreeImg;
        String wateringImg;
        String cuserid;
        String isignindate;

        public String getCuserid() {
            return cuserid;
        }

        public void setCuserid(String cuserid) {
            this.cuserid = cuserid;
        }

        public int getIsignin() {
            return isignin;
        }

        public void setIsignin(int isignin) {
            this.isignin = isignin;
        }

        public String getIsignindate() {
            return isignindate;
        }

        public void setIsignindate(String isignindate) {
            this.isignindate = isignindate;
        }

        public String getUserTreeImg() {
            return userTreeImg;
        }

        public void setUserTreeImg(String userTreeImg) {
            this.userTreeImg = userTreeImg;
        }

        public String getWateringImg() {
            return wateringImg;
        }

        public void setWateringImg(String wateringImg) {
            this.wateringImg = wateringImg;
        }
    }
}
