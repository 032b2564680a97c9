package com.lormevio.accounting.dao;

import android.content.Context;
import android.support.annotation.aa;
import android.support.annotation.t;
import android.support.annotation.z;

import c.bi;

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

/**
 * Report queries on charges. Parameters marked aa may be left out, while those marked z are
 * required.
 */
public interface ChargeReportDao {

    bi<List<String>> getNames(Context context);

    /**
     * The period selects the grouping. booksType and both dates are optional.
     */
    bi<List<RangeStatistic>> getChargeItems(Context context,int period,User user,@aa String booksType,
                                            @aa Date startdate, @aa Date enddate);

    /**
     * Marked deprecated, so new callers should use the other paged queries.
     */
    @Deprecated
    bi<List<ChargeItemData>> getChargeItemsPaged(Context context,int type,User user,@aa Date date,
                                                  @z Date endDate,int page,@aa String booksType);

    bi<List<MonthSummary>> getItemsByFund(Context context,FundAccount fundAccount,@aa String booksType);

    bi<List<ItemAmountData>> getItemsByFundAndName(Context context, FundAccount fundAccount, String name,
                                                   @aa String booksType);

    bi<List<ChargeItemData>> getItemsByFundDate(Context context, @z FundAccount fundAccount, @aa Date date,int page,
                                                @aa String typeName);

    bi<List<SortableItemData>> getCategories(Context context, User user);

    bi<List<String>> getNamesByPeriod(Context context, User user, int period, int type, @aa String booksType);

    /**
     * Results come back as raw double arrays, so callers read values by index.
     */
    bi<double[]> getTotalsByName(Context context,User user,@aa String booksType);

    bi<double[]> getTotalsByNameDate(Context context, User user, @aa String name, Date mothDate);

    bi<List<FundInfoData>> getDailyTotals(Context context,User user,Date monthDate);

    bi<List<ChargeItemData>> getItemsByDate(Context context, @z User user, @aa Date mdate,int page,@aa String bookName);

    bi<Double> getTotalByDate(Context context, @z User user, @z Date date, @aa String booksName);

    /**
     * Non-paged form. getBillsByNamePaged takes the same arguments plus a page.
     */
    bi<List<MonthSummary>> getBillsByName(Context context, String typeName, User user, int type,@aa String name,
                                                 @aa Date startTime, @aa Date endTime);

    bi<List<MonthSummary>> getBillsByNamePaged(Context context, String typeName, User user, int type,@aa String name,
                                          @aa Date startTime, @aa Date endTime,int page);

    bi<List<ItemAmountData>> getCategoryBills(Context context, String firstName, User user, String secondname,
                                              @aa String booksType, @aa Date startTime, @aa Date endTime);

    bi<List<ItemAmountData>> getCategoryBillsPaged(Context context, String firstName, User user, String secondname,
                                              @aa String booksType, @aa Date startTime, @aa Date endTime,int page);

    /**
     * The type argument is limited to the range 0 to 4 by its annotation. The end calendar is
     * optional.
     */
    bi<List<ChartItemData>> getMonthlyBills(Context context, Calendar start, @t(a = 0, b = 4) int type, User user,
                                            int period,@aa String booksType,@aa Calendar end);

    /**
     * pt carries the same 0 to 4 range annotation as type in getMonthlyBills.
     */
    bi<double[]> getMonthlyTotals(Context context, Calendar start, @t(a = 0, b = 4) int pt, User user,@aa String booksType,
                                  @aa Calendar end);

    bi<double[]> getTotalsByKind(Context context, String kindName,@aa String booksType);

    bi<List<ChargeItemData>> getFundItems(Context context, FundAccount fundAccount, String name,@aa String books);

    bi<List<FundInfoData>> getPeriodTotals(Context context,User user);

    bi<double[]> getSumByName(Context context, User user, @aa String booksType);

    bi<double[]> getSumByDate(Context context, @z User user, Date date, @aa String booksType);

    bi<List<ChargeItemData>> getItemsByCategory(Context context, String reportType, User user, String category,
                                                @aa String booksType, @aa Date startTime, @aa Date endTime);

    bi<List<ChargeItemData>> getItemsByCategoryPaged(Context context, String reportType, User user, String category,
                                                @aa String booksType, @aa Date startTime, @aa Date endTime,int page);

    /**
     * The period is limited to 0 to 4. showFund is a plain int flag passed through as given.
     */
    bi<List<CategoryItem>> getMonthlyItems(Context context, Calendar calendar, @t(a = 0, b = 4) int period, User user,
                                           int showFund,@aa String booksName, @aa Calendar end);

    bi<List<ChargeItemData>> getDailyItems(Context context,@z User user,Date date,@aa String books);
}
