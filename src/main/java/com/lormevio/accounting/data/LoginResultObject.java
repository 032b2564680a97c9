/*
 * Models a login response: a status code, a description and a nested result. The result carries
 * the session credentials, the user, and lists of fund accounts, bills, book types and members. As
 * a SelectableItem, the response exposes the code as its id and the description as its label.
 */
package com.lormevio.accounting.data;

import com.bluelinelabs.logansquare.annotation.JsonObject;
import com.lormevio.accounting.db.BooksType;
import com.lormevio.accounting.db.FundAccount;
import com.lormevio.accounting.db.Member;
import com.lormevio.accounting.db.User;
import com.lormevio.accounting.db.UserBill;
import com.lormevio.accounting.util.SelectableItem;

import java.util.List;

@JsonObject
public class LoginResultObject implements SelectableItem {
    /**
     * The fields are package-private, and code and desc are read only through getId and getLabel.
     */
    int code;

    String desc;

    LoginResult results;

    /**
     * SelectableItem's id here is the response code, not a record id.
     */
    @Override
    public int getId() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    @Override
    public String getLabel() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public LoginResult getResults() {
        return results;
    }

    public void setResults(LoginResult results) {
        this.results = results;
    }

    @JsonObject
    public static class LoginResult {
        String appId;
        String accessToken;
        List<FundAccount> fundInfo;
        List<UserBill> userBill;
        List<BooksType> booksType;
        List<Member> members;
        User user;

        public String getAppId() {
            return appId;
        }

        public String getAccessToken() {
            return accessToken;
        }

        public List<FundAccount> getFundInfo() {
            return fundInfo;
        }

        public List<UserBill> getUserBill() {
            return userBill;
        }

        public List<BooksType> getBooksType() {
            return booksType;
        }

        public List<Member> getMembers() {
            return members;
        }

        public User getUser() {
            return user;
        }

        /**
         * Prints appId, accessToken, fundInfo, userBill and user; booksType and members are left
         * out of this string.
         */
        @Override
        public String toString() {
            return "Result{" +
                    "appId='" + appId + '\'' +
                    ", accessToken='" + accessToken + '\'' +
                    ", fundInfo=" + fundInfo +
                    ", userBill=" + userBill +
                    ", user=" + user+
                    '}';
        }
    }

    @Override
    public String toString() {
        return "LoginResultObject{" +
                "code=" + code +
                ", desc='" + desc + '\'' +
                ", results=" + results +
                '}';
    }
}
