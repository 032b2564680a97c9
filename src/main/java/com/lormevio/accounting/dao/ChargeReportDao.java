/*
 * Read-side report queries over charges, every one returning an RxJava Observable. They filter by
 * user or FundAccount, by an optional books type or name (marked @Nullable), by a date range as
 * Date or Calendar, and sometimes by a page number. Three queries come in pairs, where the Paged
 * form adds only an int page. Sums come back as double arrays whose layout the implementation
 * defines. DaoProvider backs this interface with ChargeStatisticsImpl, which gets no shared
 * UserDataDao.
 */
package com.lormevio.accounting.dao;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.annotation.IntRange;
import android.support.annotation.NonNull;

import rx.Observable;

import com.lormevio.accounting.data.CategoryItem;
import com.lormevio.accounting.data.ChartItemData;
import com.lormevio.accounting.data.ChargeItemData;
import com.lormevio.accounting.data.FundInfoData;
import com.lormevio.accounting.data.ItemAmountData;
import com.lormevio.accounting.data.MonthSummary;
import com.lormevio.accounting.data.RangeStatistic;
import com.lormevio.accounting.data.SortableItemData;
import com.lormevio.accounting.db.FundAccount;
import com.lormevio.accounting.db.User;

import java.util.Calendar;
import java.util.Date;
import java.util.List;

public interface ChargeReportDao {

    Observable<List<String>> getUsedImageNames(Context context);

    Observable<List<RangeStatistic>> getChargeItems(Context context,int period,User user,@Nullable String booksType,
                                            @Nullable Date startdate, @Nullable Date enddate);

    @Deprecated
    Observable<List<ChargeItemData>> getChargeItemsPaged(Context context,int type,User user,@Nullable Date date,
                                                  @NonNull Date endDate,int page,@Nullable String booksType);

    Observable<List<MonthSummary>> getMonthStats(Context context,FundAccount fundAccount,@Nullable String booksType);

    Observable<List<ItemAmountData>> getMonthCharges(Context context, FundAccount fundAccount, String name,
                                                   @Nullable String booksType);

    Observable<List<ChargeItemData>> getItemsByFundDate(Context context, @NonNull FundAccount fundAccount, @Nullable Date date,int page,
                                                @Nullable String typeName);

    Observable<List<SortableItemData>> getCategories(Context context, User user);

    Observable<List<SortableItemData>> queryByUser(Context context, User user);

    Observable<List<String>> getNamesByPeriod(Context context, User user, int period, int type, @Nullable String booksType);

    Observable<double[]> getTotalsByName(Context context,User user,@Nullable String booksType);

    /**
     * The month is given by the parameter mothDate, and the optional name narrows the result to
     * one item.
     */
    Observable<double[]> queryDailyCharges(Context context, User user, @Nullable String name, Date mothDate);

    Observable<List<FundInfoData>> getChargesByUpdateTime(Context context,User user,Date monthDate);

    Observable<List<FundInfoData>> getFundTransferDataByDate(Context context,User user,Date writeDate);

    Observable<List<ChargeItemData>> queryCharges(Context context, @NonNull User user, @Nullable Date mdate,int page,@Nullable String bookName);

    Observable<Double> getTotalByDate(Context context, @NonNull User user, @NonNull Date date, @Nullable String booksName);

    Observable<List<MonthSummary>> getBillsByName(Context context, String typeName, User user, int type,@Nullable String name,
                                                 @Nullable Date startTime, @Nullable Date endTime);

    /**
     * This is the paged form of getBillsByName, with the same filters plus page.
     */
    Observable<List<MonthSummary>> getBillsByNamePaged(Context context, String typeName, User user, int type,@Nullable String name,
                                          @Nullable Date startTime, @Nullable Date endTime,int page);

    Observable<List<ItemAmountData>> getCategoryBills(Context context, String firstName, User user, String secondname,
                                              @Nullable String booksType, @Nullable Date startTime, @Nullable Date endTime);

    /**
     * This is the paged form of getCategoryBills, with the same filters plus page.
     */
    Observable<List<ItemAmountData>> getCategoryBillsPaged(Context context, String firstName, User user, String secondname,
                                              @Nullable String booksType, @Nullable Date startTime, @Nullable Date endTime,int page);

    Observable<List<ChartItemData>> getMonthlyBills(Context context, Calendar start, @IntRange(from = 0, to = 4) int type, User user,
                                            int period,@Nullable String booksType,@Nullable Calendar end);

    Observable<List<ChartItemData>> getChartData(Context context, Calendar start, @IntRange(from = 0, to = 4) int type, User user,
                                            int period,@Nullable String booksType,@Nullable Calendar end);

    /**
     * Here the 0 to 4 range sits on the parameter named pt.
     */
    Observable<double[]> getMonthlyTotals(Context context, Calendar start, @IntRange(from = 0, to = 4) int pt, User user,@Nullable String booksType,
                                  @Nullable Calendar end);

    /**
     * This is keyed by a kind name and an optional books type, with no User parameter.
     */
    Observable<double[]> getFundTotals(Context context, String kindName,@Nullable String booksType);

    Observable<List<ChargeItemData>> getMonthAmounts(Context context, FundAccount fundAccount, String name,@Nullable String books);

    Observable<List<FundInfoData>> getTransferCharges(Context context,User user);

    Observable<double[]> getSumByName(Context context, User user, @Nullable String booksType);

    Observable<double[]> getSumByDate(Context context, @NonNull User user, Date date, @Nullable String booksType);

    Observable<List<ChargeItemData>> getItemsByCategory(Context context, String reportType, User user, String category,
                                                @Nullable String booksType, @Nullable Date startTime, @Nullable Date endTime);

    /**
     * This is the paged form of getItemsByCategory, with the same filters plus page.
     */
    Observable<List<ChargeItemData>> getItemsByCategoryPaged(Context context, String reportType, User user, String category,
                                                @Nullable String booksType, @Nullable Date startTime, @Nullable Date endTime,int page);

    /**
     * The period is limited to 0 to 4, and showFund is a plain int passed on to the
     * implementation.
     */
    Observable<List<CategoryItem>> getMonthlyItems(Context context, Calendar calendar, @IntRange(from = 0, to = 4) int period, User user,
                                           int showFund,@Nullable String booksName, @Nullable Calendar end);

    Observable<List<ChargeItemData>> getDailyItems(Context context,@NonNull User user,Date date,@Nullable String books);
}
