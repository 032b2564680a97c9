/*
 * Restores one user's data set inside the transaction opened by AddOldUserMsgFunc, reading the
 * user and the member, books, fund account and bill lists from that parent. The user row is
 * written first, then each of the four lists is handled the same way. An empty or null list adds
 * default data only when the user has no rows of that kind yet, while a non-empty list is merged
 * row by row by id. Any exception rolls the whole restore back; otherwise it returns true.
 */
package com.lormevio.accounting.query;

import com.lormevio.accounting.db.BooksType;
import com.lormevio.accounting.db.DBHelper;
import com.lormevio.accounting.db.FundAccount;
import com.lormevio.accounting.db.GenerateDefaultUserData;
import com.lormevio.accounting.db.Member;
import com.lormevio.accounting.db.UserBill;

import java.util.concurrent.Callable;

class UserDataRestorer implements Callable {
    final AddOldUserMsgFunc parent;
    final DBHelper helper;
    final long newVersion;

    UserDataRestorer(AddOldUserMsgFunc parent, DBHelper helper, long newVersion) {
        this.parent = parent;
        this.helper = helper;
        this.newVersion = newVersion;
    }

    @Override
    public Object call() throws Exception {
        return restore();
    }

    public Boolean restore() throws Exception {
        //保存用户表相关信息
        helper.getUserDao().createOrUpdate(parent.user);

        com.j256.ormlite.dao.Dao<FundAccount, String> fundAccountDao = helper.getFundAccountDao();
        com.j256.ormlite.dao.Dao<UserBill, String> userBillDao = helper.getUserBillDao();
        com.j256.ormlite.dao.Dao<BooksType, String> booksTypeDao = helper.getBooksTypeDao();
        com.j256.ormlite.dao.Dao<Member, String> memberDao = helper.getMemberDao();
        //保存用户成员信息
        if (parent.members == null || parent.members.size() == 0) {
            com.j256.ormlite.stmt.QueryBuilder<Member, String> query = memberDao.queryBuilder();
            query.selectRaw("count(1)");
            query.where().eq("cuserid", parent.user.getUserId());
            // queryRawFirst returns the count as a string in column 0, which is parsed before
            // being compared with 0.
            String[] result = query.queryRawFirst();
            if (Integer.valueOf(result[0]) == 0)
                GenerateDefaultUserData.addDefaultMember(helper, parent.user, newVersion);
        } else {
            for (Member m : parent.members) {
                m.restoreForeignId();
                Member saved = memberDao.queryForId(m.getMemberId());
                // Merge rule shared by all four lists: an unknown id is created, a locally deleted
                // row (operation type 2) is left alone, and otherwise the incoming row replaces
                // the local one only when its version is strictly higher. Example: local 4 and
                // incoming 6 updates the row; incoming 4 keeps it.
                if (saved == null) {
                    memberDao.create(m);
                    continue;
                }
                if (saved.getOperationType() == 2) {
                    //已经删除掉的成员，忽略
                    continue;
                }
                if (saved.getVersion() < m.getVersion()) {
                    memberDao.update(m);
                }
            }
        }
        //保存用户账本
        if (parent.booksTypes == null || parent.booksTypes.size() == 0) {
            // Counts bk_books_type rows with this user's cuserid; only a count of zero triggers
            // the default books.
            String[] result = (String[]) booksTypeDao.queryRaw("select count(rowid) from bk_books_type where cuserid=?", parent.user.getUserId()).getFirstResult();
            if (Integer.valueOf(result[0]) == 0) {
                GenerateDefaultUserData.addDefaultBooksType(helper, parent.user, newVersion);
            }
        } else {
            for (BooksType b : parent.booksTypes) {
                b.restoreForeignId();
                BooksType saved = booksTypeDao.queryForId(b.getBooksId());
                if (saved == null) {
                    booksTypeDao.create(b);
                    continue;
                }
                if (saved.getOperationType() == 2) {
                    //已经删除掉的账本，忽略
                    continue;
                }
                if (saved.getVersion() < b.getVersion()) {
                    booksTypeDao.update(b);
                }
            }
        }
        //保存资金账户
        if (parent.fundAccounts == null || parent.fundAccounts.size() == 0) {
            // Only fund accounts with a non-null cparent are counted, so rows without a parent do
            // not prevent the default accounts from being added.
            String[] result = (String[]) fundAccountDao.queryRaw("select count(rowid) from bk_fund_info where cuserid=? and cparent is not null", parent.user.getUserId()).getFirstResult();
            if (Integer.valueOf(result[0]) == 0)
                GenerateDefaultUserData.addDefaultUserAccountData(helper, parent.user, newVersion);
        } else {
            for (FundAccount fundAccount : parent.fundAccounts) {
                fundAccount.restoreForeignId();
                FundAccount saved = fundAccountDao.queryForId(fundAccount.getFundId());
                if (saved == null) {
                    fundAccountDao.create(fundAccount);
                    continue;
                }
                if (saved.getOperationType() == 2) {
                    //已经删除掉的资金账户，忽略
                    continue;
                }
                if (saved.getVersion() < fundAccount.getVersion()) {
                    fundAccountDao.update(fundAccount);
                }
            }
        }
        //保存用户账单信息
        if (parent.userBills == null || parent.userBills.size() == 0) {
            // Bill defaults follow the same zero-count rule and use the newVersion that
            // AddOldUserMsgFunc derived as lastTime + 1.
            String[] result = (String[]) userBillDao.queryRaw("select count(rowid) from BK_USER_BILL where cuserid=?", parent.user.getUserId()).getFirstResult();
            if (Integer.valueOf(result[0]) == 0)
                GenerateDefaultUserData.addDefaultUserBillData(helper, parent.user, newVersion);
        } else {
            for (UserBill bill : parent.userBills) {
                bill.restoreForeignId();
                UserBill saved = userBillDao.queryForId(bill.getId());
                if (saved == null) {
                    userBillDao.create(bill);
                    continue;
                }
                // A bill deleted locally stays deleted even when the incoming copy has a higher
                // version.
                if (saved.getOperationType() == 2)
                    continue;
                if (saved.getVersion() < bill.getVersion()) {
                    userBillDao.update(bill);
                }
            }
        }

        // Reached only when every section finished without an exception, so the emitted value is
        // never false.
        return true;
    }
}
