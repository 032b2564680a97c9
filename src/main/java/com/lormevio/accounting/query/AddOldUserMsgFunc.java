/*
 * Restores a user's previously stored data into the local database as one step of an Rx chain: the
 * user row, members, books, fund accounts and bills. The lists are captured at construction, and
 * call receives the last sync time. addOldUserMsg then hands everything to UserDataRestorer inside
 * a single ORMLite transaction, stamping new or default rows with lastTime + 1. The emitted
 * Boolean comes from that restorer; a SQLException is logged through the owning SyncRepository's
 * logger and rethrown unchecked.
 */
package com.lormevio.accounting.query;

import android.content.Context;

import com.lormevio.accounting.db.BooksType;
import com.lormevio.accounting.db.DBHelper;
import com.lormevio.accounting.db.FundAccount;
import com.lormevio.accounting.db.Member;
import com.lormevio.accounting.db.User;
import com.lormevio.accounting.db.UserBill;

import java.sql.SQLException;
import java.util.List;

class AddOldUserMsgFunc implements rx.functions.Func1 {

    /**
     * 用户信息
     */
    final User user;
    /**
     * 成员信息
     */
    final List<Member> members;
    /**
     * 账本信息
     */
    final List<BooksType> booksTypes;
    /**
     * 资金账户信息
     */
    final List<FundAccount> fundAccounts;
    /**
     * 用户账单信息
     */
    final List<UserBill> userBills;
    /**
     * app上下文
     */
    final Context context;
    /**
     * Used only for its logger when the transaction fails.
     */
    final SyncRepository owner;

    AddOldUserMsgFunc(SyncRepository owner, Context context, User user, List<Member> members, List<BooksType> booksTypes, List<FundAccount> fundAccounts, List<UserBill> userBills) {
        this.owner = owner;
        this.context = context;
        this.user = user;
        this.members = members;
        this.booksTypes = booksTypes;
        this.fundAccounts = fundAccounts;
        this.userBills = userBills;
    }

    @Override
    public Object call(Object o) {
        // The incoming value must be a Long; a null fails on unboxing inside addOldUserMsg.
        return addOldUserMsg((Long) o);
    }

    public rx.Observable<Boolean> addOldUserMsg(final Long lastTime) {
        // Example: a last sync time of 41 gives version 42 to every restored default row.
        final long newVersion = lastTime + 1;
        DBHelper helper = DBHelper.getInstance(context);
        try {
            boolean result = (Boolean) com.j256.ormlite.misc.TransactionManager.callInTransaction(helper.getConnectionSource(), new UserDataRestorer(this, helper, newVersion));
            return rx.Observable.just(result);
        } catch (SQLException e) {
            owner.logger.d("addOldUserMsg failed!", e);
            throw new RuntimeException(e);
        }
    }
}
