/*
 * Operations that span a user's data as a whole: counting records, clearing, checking tables,
 * saving login data, and reading sync and modification times. SyncRepository implements this
 * interface, and DaoProvider passes that one object into most of the other DAO implementations.
 */
package com.lormevio.accounting.dao;

import android.content.Context;

import rx.Observable;

import com.lormevio.accounting.db.BooksType;
import com.lormevio.accounting.db.FundAccount;
import com.lormevio.accounting.db.Member;
import com.lormevio.accounting.db.User;
import com.lormevio.accounting.db.UserBill;

import java.util.List;

public interface UserDataDao {

    /**
     * countRecords returns an int directly, not an Observable; flags is a plain int interpreted by
     * the implementation.
     */
    int countRecords(Context context,User user,long start,int flags);

    Observable<Integer> clearUserData(Context context, User user);

    /**
     * The varargs Class parameter lets the caller name any number of tables to check.
     */
    Observable<Boolean> verifyTables(Context context, User user, long time, Class... clazz);

    /**
     * Fund accounts, bills, book types and members are all handed over in one call.
     */
    Observable<Boolean> saveLoginData(Context context, User user, List<FundAccount> accounts, List<UserBill> billList,
                            List<BooksType> bookTypes, List<Member> memberList);

    /**
     * Both time lookups are keyed by a file name and emit a Long.
     */
    Observable<Long> getSyncTime(Context context,String fileName);

    Observable<Long> getLastModified(Context context,String fileName);

}
