/*
 * Implements the charge service over the local ORMLite database and returns Rx Observables. Reads
 * wrap a loader in Observable.create, so work starts only on subscription. Writes first fetch the
 * user's sync version from syncManager, then map or zip it into an action that stamps rows with
 * that version plus one. Helper classes get this object to reach saveChargeMembers, the image sync
 * methods and the shared logger. The add, delete, transfer and merge paths serialize on the
 * UserCharge class lock.
 */
package com.lormevio.accounting.query;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.UpdateBuilder;
import com.lormevio.accounting.dao.ChargeService;
import com.lormevio.accounting.dao.UserDataDao;
import com.lormevio.accounting.dao.UserService;
import com.lormevio.accounting.data.SortableItemData;
import com.lormevio.accounting.db.AutoConfig;
import com.lormevio.accounting.db.ChargeImage;
import com.lormevio.accounting.db.DBHelper;
import com.lormevio.accounting.db.FundAccount;
import com.lormevio.accounting.db.Member;
import com.lormevio.accounting.db.MemberCharge;
import com.lormevio.accounting.db.User;
import com.lormevio.accounting.db.UserCharge;
import com.lormevio.accounting.util.ImageUtils;
import com.lormevio.accounting.util.Logger;

import java.sql.SQLException;
import java.util.Date;
import java.util.List;

import rx.Observable;

public class ChargeStoreImpl implements ChargeService {

    /**
     * Supplies the per-user sync version that most write paths start from.
     */
    UserDataDao syncManager;
    private UserService notifier;

    public ChargeStoreImpl(UserDataDao syncManager, UserService notifier) {
        this.syncManager = syncManager;
        this.notifier = notifier;
    }

    Logger logger = new Logger();

    /**
     * 将流水标记为删除，并删除其成员信息
     */
    @Override
    public Observable<Integer> saveCharge(Context ctx, @NonNull UserCharge charge) {

        // Despite its name, this overload soft-deletes the charge. The sync version feeds
        // DeleteChargeAction, which marks the charge and its members with operation type 2, and a
        // database failure surfaces as onError.
        Context context = ctx.getApplicationContext();
        return syncManager.getSyncTime(context, charge.getUser().getUserId())
                .map(new DeleteChargeAction(this, context, charge));
    }

    @Override
    public Observable<UserCharge> getChargeById(Context ctx, @NonNull String chargeId) {
        Context context = ctx.getApplicationContext();
        return Observable.create(new ChargeWithMembersLoader(this, context, chargeId));
    }

    @Override
    public Observable<UserCharge> getCharge(Context ctx, @NonNull String chargeId) {
        return getChargeById(ctx, chargeId);
    }

    /**
     * 根据id删除流水
     *
     * @param ctx      上下文
     * @param chargeId 流水标识
     */
    @Override
    public Observable<Integer> deleteChargeById(Context ctx, @NonNull String chargeId) {
        Context context = ctx.getApplicationContext();
        // The same cold charge Observable feeds both the version lookup and the zip, so the loader
        // runs once for each branch. ChargeDeleteFunc then receives the loaded charge paired with
        // the version derived from it.
        Observable<UserCharge> charge = getChargeById(context, chargeId);
        Observable<Long> syncVersion = charge.flatMap(new UserVersionLoadFunc(this, context));
        return charge.zipWith(syncVersion, new ChargeDeleteFunc(this, context, chargeId));
    }

    @Override
    public Observable<Integer> deleteCharge(Context ctx, @NonNull String chargeId) {
        return deleteChargeById(ctx, chargeId);
    }

    /**
     * @param ctx    上下文
     * @param charge 流水
     */
    @Override
    public Observable<Integer> deleteCharge(Context ctx, @NonNull UserCharge charge) {
        Context context = ctx.getApplicationContext();
        // Maps the user's sync version into ChargeUpdateFunc with this charge, and emits the count
        // it returns.
        return syncManager.getSyncTime(context, charge.getUser()
                .getUserId()).map(new ChargeUpdateFunc(this, context, charge));
    }

    /**
     * Returns 0 for a null charge or for a bill type whose state is 2. For a charge with operation
     * type 2, it marks every member row of that charge id as type 2 with the given version and
     * date, and returns the count. Otherwise it runs MemberChargeDeleteCallable in a transaction
     * and returns that result.
     */
    int saveChargeMembers(Context context, long newVersion, Date date, UserCharge charge) throws SQLException {
        if (charge == null) {
            return 0;
        }
        if (charge.getBillType() != null && charge.getBillType().getState() == 2) {
            return 0;
        }
        DBHelper helper = DBHelper.getInstance(context);
        Dao<MemberCharge, String> mcDao = helper.getMemberChargeDao();
        if (charge.getOperationType() == 2) {
            //删除，全部删除
            UpdateBuilder<MemberCharge, String> mcUpdate = mcDao.updateBuilder();
            mcUpdate.updateColumnValue("operatortype", 2);
            mcUpdate.updateColumnValue("iversion", newVersion);
            mcUpdate.updateColumnValue("cwritedate", date);
            mcUpdate.where()
                    .eq("ichargeid", charge.getChargeId());
            return mcUpdate.update();
        }
        // The member list is required only for charges that are not deleted; this check sits after
        // the delete branch so deletions work without member data.
        if (charge.getMemberCharges() == null) {
            throw new RuntimeException("流水没有成员信息！！！");
        }

        // A failure inside the callable rolls back its member writes in this transaction.
        return (Integer) com.j256.ormlite.misc.TransactionManager.callInTransaction(helper.getConnectionSource(),
                new MemberChargeDeleteCallable(this, mcDao, charge, newVersion, date));
    }


    /**
     * 获取现金或卡的余额
     *
     * @param ctx     上下文
     * @param account 现金或卡
     * @return 余额
     */
    @Override
    public Observable<Double> queryAccountMoney(Context ctx, FundAccount account) {
        Context context = ctx.getApplicationContext();
        return Observable.create(new FundAccountBalanceLoader(this, context, account));
    }

    /**
     * 更新账户的余额
     *
     * @param ctx          上下文
     * @param account      现金或卡
     * @param targetAmount 调整后的目标余额
     */
    @Override
    public Observable<Integer> saveFundAccount(Context ctx, final FundAccount account, final double targetAmount) {
        Context context = ctx.getApplicationContext();
        Observable<Long> syncVersion = syncManager.getSyncTime(context,
                account.getUser().getUserId());
        // zipWith waits for both the current balance and the sync version, so
        // FundAccountBalanceSaveFunc sees the balance before adjustment together with the target
        // amount.
        return queryAccountMoney(context, account)
                .zipWith(syncVersion, new FundAccountBalanceSaveFunc(this, context, targetAmount, account));
    }


    /**
     * 获取用户账户的资金汇总信息
     *
     * @param ctx  上下文
     * @param user 当前用户
     * @return 资金汇总
     */
    @Override
    public Observable<List<SortableItemData>> getUserSummaries(Context ctx, User user) {
        Context context = ctx.getApplicationContext();
        return Observable.create(new FundAccountMoneysLoader(this, context, user));
    }

    @Override
    public Observable<Integer> saveChargeWithFlag(Context ctx, @NonNull final UserCharge charge,
                                          boolean autoSaveConfig) {
        Context context = ctx.getApplicationContext();
        Observable<Long> syncVersion = syncManager.getSyncTime(context, charge.getUser()
                .getUserId());
        // autoSaveConfig decides whether AddOrModifyChargeAction also writes the charge's
        // configuration.
        return syncVersion.map(new AddOrModifyChargeAction(this, context, charge, autoSaveConfig));
    }

    @Override
    public Observable<Integer> saveCharge(Context ctx, @NonNull UserCharge charge, boolean autoSaveConfig) {
        return saveChargeWithFlag(ctx, charge, autoSaveConfig);
    }


    /**
     * Keeps the image row keyed by the charge id in step with the charge. A charge of type 2 drops
     * its image row. An empty URL drops the row only when the previous version had one. Otherwise
     * the row is created or replaced with status 0, image type 0 and the charge's thumbnail name.
     * Delete failures propagate, while create-or-update failures are swallowed.
     */
    void syncChargeImage(DBHelper helper, @Nullable UserCharge old, UserCharge newCharge) throws SQLException {

        if (newCharge.getOperationType() == 2) {
            helper.getChargeImageDao().deleteById(newCharge.getChargeId());
        } else {
            if (TextUtils.isEmpty(newCharge.getImgUrl())) {
                if (old != null && !TextUtils.isEmpty(old.getImgUrl())) {
                    //原来有图片，现在没有，删除图片
                    helper.getChargeImageDao().deleteById(newCharge.getChargeId());
                }
                return;
            }
            try {
                ChargeImage img = new ChargeImage();
                img.setImageId(newCharge.getChargeId());
                img.setStatus(0);
                img.setImageName(newCharge.getImgUrl());
                img.setImageType(0);
                img.setThumbImageName(newCharge.getImgThumbUrl());
                img.setUpdateTime(new Date());
                helper.getChargeImageDao()
                        .createOrUpdate(img);
            } catch (SQLException e) {
                //ignore
            }
        }

    }

    /**
     * Follows the same rules as syncChargeImage, but is keyed by the configuration id, uses image
     * type 1, and derives the thumbnail name from the image name through ImageUtils.
     */
    void syncConfigImage(DBHelper helper, @Nullable AutoConfig oldConfig,
                         AutoConfig config) throws SQLException {
        if (config.getOperationType() == 2) {
            helper.getChargeImageDao().deleteById(config.getConfigId());
        } else {
            if (TextUtils.isEmpty(config.getImageUrl())) {
                if (oldConfig != null && !TextUtils.isEmpty(oldConfig.getImageUrl())) {
                    //原来有图片，现在没有，删除图片
                    helper.getChargeImageDao().deleteById(config.getConfigId());
                }
                return;
            }
            try {
                ChargeImage img = new ChargeImage();
                img.setImageId(config.getConfigId());
                img.setStatus(0);
                img.setImageName(config.getImageUrl());
                img.setImageType(1);
                img.setThumbImageName(ImageUtils.getThumbName(img.getImageName()));
                img.setUpdateTime(new Date());
                helper.getChargeImageDao()
                        .createOrUpdate(img);
            } catch (SQLException e) {
                //ignore
            }
        }
    }

    /**
     * 转账
     *
     * @param ctx    上下文
     * @param user   当前用户
     * @param credit 转出账号
     * @param debit  转入账号
     * @param memo   转账备注
     * @param amount 转出金额
     */
    @Override
    public Observable<Integer> transferFund(Context ctx, User user, FundAccount credit,
                                    FundAccount debit, String memo, double amount) {
        Context context = ctx.getApplicationContext();
        Observable<Long> syncVersion = syncManager.getSyncTime(context, user.getUserId());
        // TransferAction writes both sides in one transaction and emits 0 when it fails.
        return syncVersion.map(new TransferAction(this, context, amount,
                credit, memo, user, debit));
    }

    /**
     * 获取最近修改的（增加，修改，删除的流水信息)
     *
     * @param ctx         上下文
     * @param user        当前用户
     * @param fromVersion 版本号 版本号大于这个数
     * @return 用户流水
     */
    @Override
    public Observable<List<UserCharge>> getSyncData(Context ctx, User user, long fromVersion) {
        Context context = ctx.getApplicationContext();
        // Emits the user's charges with iversion strictly above fromVersion, including deleted
        // ones.
        return Observable.create(new SyncChargeQuery(this, context, user, fromVersion));
    }


    /**
     * 合并收到的流水到本地库
     *
     * @param sync        收到的用户流水
     * @param newVersion  获取的用户版本号
     * @param fromVersion 源版本号
     * @return 是否成功
     */
    @Override
    public boolean restoreUserCharges(Context ctx, List<UserCharge> sync, long newVersion, long fromVersion) {
        // A null or empty list returns true without opening the database.
        if (sync == null || sync.size() == 0) {
            //如果同步的流水是0条，则不同步 直接返回成功
            return true;
        }
        DBHelper helper;
        boolean result = true;
        Context context = ctx.getApplicationContext();
        synchronized (UserCharge.class) {
            helper = DBHelper.getInstance(context);
            try {
                // fromVersion becomes the task's version and newVersion its targetVersion, so
                // local rows above newVersion are restamped to fromVersion plus one; with 10 and
                // 15, rows at 16 or more become 11. Any failure rolls back the merge and yields
                // false.
                result = (Boolean) com.j256.ormlite.misc.TransactionManager.callInTransaction(helper.getConnectionSource(),
                        new MergeUserChargeTask(this, helper, fromVersion, newVersion, sync));
            } catch (SQLException e) {
                logger.d("mergeUserCharge failed", e);
                result = false;
            }
        }
        return result;
    }

    /**
     * 删除用户的所有流水
     *
     * @param ctx  上下文
     * @param user 当前用户
     * @return 删除的条数
     */
    @Override
    public int dropUserData(Context ctx, User user) throws SQLException {
        // Hard-deletes every charge row of the user instead of marking it, touches only the charge
        // table, and returns the number of rows removed. It uses the given context directly and
        // lets SQLException reach the caller.
        DBHelper helper = DBHelper.getInstance(ctx);
        com.j256.ormlite.stmt.DeleteBuilder<UserCharge, String> qBuilder = helper.getUserChargeDao().deleteBuilder();
        qBuilder.where().eq("cuserid", user.getUserId());
        return qBuilder.delete();
    }

    /**
     * 添加一条成员流水
     *
     * @param helper      数据库操作帮助类
     * @param charge      待添加的流水
     * @param newVersion  版本号
     * @param writeUpdate 写入时间
     */
    private void addMemberCharge(DBHelper helper, UserCharge charge, long newVersion, Date writeUpdate) throws SQLException {
        Member m = new Member(charge.getUser().getUserId() + "-" + 0);
        MemberCharge mc = new MemberCharge(charge, m, charge.getMoney(), writeUpdate, newVersion, 0);
        helper.getMemberChargeDao().create(mc);
    }

    /**
     * 获取配置最近一笔流水的日期
     *
     * @param ctx      上下文
     * @param configId 配置标识
     */
    @Override
    public Observable<String> getBooksName(Context ctx, String configId) {
        // Despite its name, this emits the latest cbilldate string among charges tied to configId,
        // or null when there is none or the query fails.
        Context context = ctx.getApplicationContext();
        return Observable.create(new LatestConfigChargeDate(this, context, configId));
    }

    /**
     * 获取最早一笔记账的时间
     */
    @Override
    public Observable<Date> getFirstChargeDate(Context ctx, String userId, String bookId) {
        Context context = ctx.getApplicationContext();
        // A null or empty bookId gives the earliest date across all of the user's charges.
        return Observable.create(new EarliestChargeDate(this, context, bookId, userId));
    }

    /**
     * 添加一条流水
     *
     * @param ctx        上下文
     * @param user       用户
     * @param account    账号
     * @param chargeDate 流水日期
     * @param memo       备注
     * @param amount     金额
     * @param billTypeId 账单id
     */
    @Override
    public Observable<Integer> addFundCharge(Context ctx, User user, FundAccount account, Date chargeDate, String memo, double amount, String billTypeId) {
        Context context = ctx.getApplicationContext();
        Observable<Long> syncTime = syncManager.getSyncTime(context, user.getUserId());
        return syncTime.map(new ChargeInsertFunc(this, context, chargeDate, amount, billTypeId, account, memo, user));
    }

    /**
     * @param ctx  上下文
     * @param user 当前用户
     */
    @Override
    public Observable<Integer> addFlowMembers(Context ctx, User user) {
        Context context = ctx.getApplicationContext();
        // flatMap is used because MemberChargeInsertFunc returns an Observable for each sync
        // version, and its items are emitted in turn.
        return syncManager.getSyncTime(context, user.getUserId())
                .flatMap(new MemberChargeInsertFunc(this, context, user));
    }
}
