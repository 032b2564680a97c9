package com.lormevio.accounting.dao;

import android.content.Context;
import android.support.annotation.NonNull;

import rx.Observable;

import com.lormevio.accounting.db.BillType;
import com.lormevio.accounting.db.User;
import com.lormevio.accounting.db.UserBill;

import java.sql.SQLException;
import java.util.List;

/**
 * Contract for a user's bills (UserBill) and bill types (BillType). It covers counting, paged
 * listing with page and limit, ordering, adding standard or custom bills, deletion, sync, restore
 * and drop. DaoProvider builds BillServiceImpl for it with the shared UserDataDao.
 */
public interface UserBillDao {

    Observable<Integer> countByUser(Context context, User user);

    Observable<List<UserBill>> getUserBills(Context context, @NonNull User user, int page, int limit);

    /**
     * Like getUserBills, but limited to one bill type.
     */
    Observable<List<UserBill>> queryUserBills(Context context, @NonNull User user, int page, int limit, int type);

    Observable<List<UserBill>> getSyncData(Context context,User user,long time);

    /**
     * Deletion emits Void, so subscribers see completion rather than a count.
     */
    Observable<Void> deleteUserBill(Context context, UserBill billInfo);

    Observable<Integer> updateBillOrder(Context context, List<UserBill> billList);

    boolean restoreUserBills(Context context, List<UserBill> billInfos,long start,long end);

    /**
     * Each element is a String array whose slot meaning is set by the implementation.
     */
    Observable<List<String[]>> getTypeNames(Context context, User user);

    /**
     * This is a sync query like getSyncData, but it yields BillType rows instead of UserBill rows.
     */
    Observable<List<BillType>> getSyncBillTypes(Context context,User user,long time);

    Observable<Integer> addUserBill(Context context, UserBill userBill);


    /**
     * Overlap check for BillType lists, separate from restoreUserBills, which handles UserBill lists.
     */
    boolean restoreBillTypes(Context context, List<BillType> declareInfos, long start, long end);

    /**
     * Returns directly and can throw SQLException. countByUser, by contrast, is Observable-wrapped here.
     */
    int dropUserData(final Context context, final User user) throws SQLException;

    /**
     * This takes the same arguments as addUserBill; how the two differ is set by the
     * implementation.
     */
    Observable<Integer> addCustomUserBill(Context context,UserBill userBill);

}
