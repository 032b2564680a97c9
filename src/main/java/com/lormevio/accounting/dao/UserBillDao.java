package com.lormevio.accounting.dao;

import android.content.Context;
import android.support.annotation.z;

import c.bi;

import com.lormevio.accounting.db.BillType;
import com.lormevio.accounting.db.User;
import com.lormevio.accounting.db.UserBill;

import java.sql.SQLException;
import java.util.List;

/**
 * Access to user bills and bill types. Paged queries take both a page and a limit.
 */
public interface UserBillDao {

    bi<Integer> countByUser(Context context, User user);

    bi<List<UserBill>> getPage(Context context, @z User user, int page, int limit);

    /**
     * Like getPage, but limited to one bill type.
     */
    bi<List<UserBill>> getPageFiltered(Context context, @z User user, int page, int limit, int type);

    bi<List<UserBill>> getByUserAndTime(Context context,User user,long time);

    bi<Void> insert(Context context, UserBill billInfo);

    bi<Integer> insertAll(Context context, List<UserBill> billList);

    boolean checkOverlap(Context context, List<UserBill> billInfos,long start,long end);

    bi<List<String[]>> getTypeNames(Context context, User user);

    bi<List<BillType>> getBillTypes(Context context,User user,long time);

    bi<Integer> update(Context context, UserBill userBill);


    /**
     * Overlap check for BillType lists, separate from checkOverlap, which handles UserBill lists.
     */
    boolean checkTypeOverlap(Context context, List<BillType> declareInfos, long start, long end);

    /**
     * Returns directly and can throw SQLException. countByUser, by contrast, is bi-wrapped here.
     */
    int countDeleted(final Context context, final User user) throws SQLException;

    bi<Integer> delete(Context context,UserBill userBill);

}
