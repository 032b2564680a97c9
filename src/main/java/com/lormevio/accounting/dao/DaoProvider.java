/*
 * Hands out one shared implementation object per DAO interface through a single global DaoProvider
 * instance. Each getter is synchronized and creates its object the first time it is asked, then
 * keeps returning that same object. Most implementations are built on the SyncRepository returned
 * by getUserDataDao, so they all share one UserDataDao. The last five getters are aliases that
 * return the same objects as the main getters.
 */
package com.lormevio.accounting.dao;

import com.lormevio.accounting.query.AccountRemindServiceImpl;
import com.lormevio.accounting.query.AutoConfigService;
import com.lormevio.accounting.query.BillServiceImpl;
import com.lormevio.accounting.query.BooksTypeRepository;
import com.lormevio.accounting.query.BudgetServiceImpl;
import com.lormevio.accounting.query.ChargeImageService;
import com.lormevio.accounting.query.ChargeStatisticsImpl;
import com.lormevio.accounting.query.ChargeStoreImpl;
import com.lormevio.accounting.query.FundAccountService;
import com.lormevio.accounting.query.MemberChargeRepository;
import com.lormevio.accounting.query.MemberRepository;
import com.lormevio.accounting.query.SyncRepository;
import com.lormevio.accounting.query.UserRepositoryImpl;

public class DaoProvider {

    /**
     * The instance is created when the class loads, and the private constructor prevents any
     * second provider.
     */
    private static DaoProvider instance = new DaoProvider();

    private UserDataDao userDataDao;
    private FundAccountDao fundAccountDao;
    private ChargeReportDao chargeReportDao;
    private UserBillDao userBillDao;
    /**
     * This field holds the ChargeService implementation, despite its budget-related name.
     */
    private ChargeService budgetSpendDao;
    /**
     * This field holds the UserService implementation, returned by both getUserAccountDao and
     * getUserService.
     */
    private UserService userAccountDao;
    private ChargeImageDao chargeImageDao;
    private AutoConfigDao autoConfigDao;
    private BudgetDao budgetDao;
    private AccountRemindDao accountRemindDao;
    private BooksTypeDao booksTypeDao;
    private MemberDao memberDao;
    private MemberChargeDao memberChargeDao;

    private DaoProvider() {
    }

    public static DaoProvider getInstance() {
        return instance;
    }

    /**
     * synchronized on the instance makes a first call from two threads create only one object.
     * Java monitors are reentrant, so getters that call getUserDataDao while holding the lock do
     * not block themselves.
     */
    public synchronized UserDataDao getUserDataDao(){
        if (null==userDataDao){
            userDataDao = new SyncRepository();
        }
        return userDataDao;
    }

    public synchronized FundAccountDao getFundAccountDao() {
        if (null==fundAccountDao){
            // Passing getUserDataDao creates the SyncRepository here if no earlier call did.
            fundAccountDao = new FundAccountService(getUserDataDao());
        }
        return fundAccountDao;
    }

    public synchronized ChargeReportDao getChargeReportDao() {
        if (null==chargeReportDao){
            // ChargeStatisticsImpl takes no constructor arguments, so it does not share the
            // UserDataDao.
            chargeReportDao = new ChargeStatisticsImpl();
        }
        return chargeReportDao;
    }

    public synchronized UserBillDao getUserBillDao() {
        if (null == userBillDao){
            userBillDao = new BillServiceImpl(getUserDataDao());
        }
        return userBillDao;
    }


    public synchronized ChargeService getBudgetSpendDao() {
        if (null == budgetSpendDao){
            // Arguments are evaluated left to right. On a fresh provider this creates
            // SyncRepository first, then UserRepositoryImpl on that same SyncRepository, then
            // ChargeStoreImpl: three objects in all.
            budgetSpendDao = new ChargeStoreImpl(getUserDataDao(),getUserAccountDao());
        }
        return budgetSpendDao;
    }

    public synchronized UserService getUserAccountDao() {
        if (null == userAccountDao){
            userAccountDao = new UserRepositoryImpl(getUserDataDao());
        }
        return userAccountDao;
    }

    public synchronized ChargeImageDao getChargeImageDao() {
        if (null == chargeImageDao){
            // ChargeImageService is built without arguments and does not share the UserDataDao.
            chargeImageDao = new ChargeImageService();
        }
        return chargeImageDao;
    }

    public synchronized AutoConfigDao getAutoConfigDao() {
        if (null == autoConfigDao){
            autoConfigDao = new AutoConfigService(getUserDataDao());
        }
        return autoConfigDao;
    }

    public synchronized BudgetDao getBudgetDao() {
        if (null == budgetDao){
            budgetDao = new BudgetServiceImpl(getUserDataDao());
        }
        return budgetDao;
    }

    public synchronized AccountRemindDao getAccountRemindDao() {
        if (null == accountRemindDao){
            // AccountRemindServiceImpl is built without arguments and does not share the
            // UserDataDao.
            accountRemindDao = new AccountRemindServiceImpl();
        }
        return accountRemindDao;
    }

    public synchronized BooksTypeDao getBooksTypeDao() {
        if (null == booksTypeDao){
            booksTypeDao = new BooksTypeRepository(getUserDataDao());
        }
        return booksTypeDao;
    }

    public synchronized MemberDao getMemberDao() {
        if (null == memberDao){
            memberDao = new MemberRepository(getUserDataDao());
        }
        return memberDao;
    }

    public synchronized MemberChargeDao getMemberChargeDao() {
        if (null == memberChargeDao){
            memberChargeDao = new MemberChargeRepository(getUserDataDao());
        }
        return memberChargeDao;
    }

    /**
     * This alias returns the same object as getUserAccountDao, creating it if needed.
     */
    public synchronized UserService getUserService() {
        return getUserAccountDao();
    }

    /**
     * This alias returns the same ChargeStoreImpl as getBudgetSpendDao.
     */
    public synchronized ChargeService getUserChargeService() {
        return getBudgetSpendDao();
    }

    /**
     * This alias returns the same object as getFundAccountDao.
     */
    public synchronized FundAccountDao getFundAccountService() {
        return getFundAccountDao();
    }

    /**
     * This alias returns the same object as getMemberDao.
     */
    public synchronized MemberDao getMemberService() {
        return getMemberDao();
    }

    /**
     * This alias returns the same object as getUserBillDao.
     */
    public synchronized UserBillDao getUserBillService() {
        return getUserBillDao();
    }
}
