/*
 * Implements the charge report DAO by turning each request into a lazy RxJava Observable backed by
 * a dedicated loader object. Each non-alias method swaps the caller's context for the application
 * context and passes its arguments, often in a different order, to the loader's constructor. The
 * loader's call runs once a subscriber arrives. The calendar-based chart queries first copy the
 * start calendar, and for custom spans the end calendar, because BillTypeStatsLoader shifts them
 * in place. Three methods are aliases that delegate to another method here.
 */
package com.lormevio.accounting.query;

import android.content.Context;
import android.support.annotation.IntRange;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.lormevio.accounting.data.ChargeItemData;
import com.lormevio.accounting.data.ChartItemData;
import com.lormevio.accounting.data.ItemAmountData;
import com.lormevio.accounting.data.SortableItemData;
import com.lormevio.accounting.data.FundInfoData;
import com.lormevio.accounting.data.CategoryItem;
import com.lormevio.accounting.data.MonthSummary;
import com.lormevio.accounting.data.RangeStatistic;
import com.lormevio.accounting.db.FundAccount;
import com.lormevio.accounting.db.User;
import com.lormevio.accounting.dao.ChargeReportDao;
import com.lormevio.accounting.util.Logger;

import java.util.Calendar;
import java.util.Date;
import java.util.List;

import rx.Observable;

public class ChargeStatisticsImpl implements ChargeReportDao {
    
    /**
     * Package-visible so loaders holding this manager can log query failures through it, as
     * BillTypeStatsLoader does.
     */
    Logger chargeHelper = new Logger();

    @Override
    public Observable<double[]> getFundTotals(Context context, final String user, @Nullable final String bookId) {
        // Loaders keep only the application context, so the returned Observable does not hold on
        // to the caller's context.
        Context appcontext = context.getApplicationContext();
        // The string is bound to uc.ifunsid in ChargeTotalsLoader. The emitted array holds the
        // itype 0 total first and the total for all other itypes second.
        return Observable.create(new ChargeTotalsLoader(this,bookId,appcontext,user));
    }

    @Override
    public Observable<double[]> getTotalsByName(Context context, final User user,
                                      @Nullable final String bookId) {
        Context appcontext = context.getApplicationContext();
        // The loader takes bookId before the context, unlike this method's signature.
        return Observable.create(new FundYearTypeTotalsQuery(this,bookId,appcontext,user));
    }

    @Override
    public Observable<double[]> queryDailyCharges(Context context, final User user, @Nullable final String bookId, final Date date) {
        Context appcontext = context.getApplicationContext();
        // The date goes to the loader ahead of bookId and the context.
        return Observable.create(new MonthTypeTotalsLoader(this,date,bookId,appcontext,user));
    }

    @Override
    public Observable<double[]> getSumByName(Context context, final User user, @Nullable final String bookId) {
        Context appcontext = context.getApplicationContext();
        return Observable.create(new WeekTypeTotalsLoader(this,bookId,appcontext,user));
    }

    @Override
    public Observable<double[]> getSumByDate(Context context, @NonNull final User user, final Date date, @Nullable final String bookId) {
        Context appcontext = context.getApplicationContext();
        // Same argument layout as queryDailyCharges, with a different loader.
        return Observable.create(new DayTypeTotalsLoader(this,date,bookId,appcontext,user));
    }

    @Override
    public Observable<Double> getTotalByDate(Context context, @NonNull final User user,
                                       @NonNull final Date date, @Nullable final String bookId) {
        Context appcontext = context.getApplicationContext();
        // Emits a single Double rather than an array; arguments follow the same order as
        // getSumByDate.
        return Observable.create(new PrevMonthTypeSumQuery(this,date,bookId,appcontext,user));
    }



    @Override
    public Observable<List<ChargeItemData>> getItemsByFundDate(Context context, @NonNull final FundAccount account, @Nullable final Date date, final int type, @Nullable final String bookId) {
        Context appcontext = context.getApplicationContext();
        // Argument order changes here: date and account come before the context, and bookId and
        // type come after it.
        return Observable.create(new FundChargeHistoryQuery(this,date,account,appcontext,bookId,type));
    }

    @Override
    public Observable<List<ChargeItemData>> queryCharges(Context context, @NonNull final User user,
                                                    @Nullable final Date date, final int type,
                                                    @Nullable final String bookId) {
        Context appcontext = context.getApplicationContext();
        // Same order as getItemsByFundDate, with the User in place of the account.
        return Observable.create(new UserChargeHistoryQuery(this,date,user,appcontext,bookId,type));

    }

    @Override
    public Observable<List<ChargeItemData>> getDailyItems(Context context, @NonNull final User user,
                                                      final Date date, @Nullable final String bookId) {
        Context appcontext = context.getApplicationContext();
        // No type argument is passed here, only date, user, context and bookId.
        return Observable.create(new UserDayChargeHistoryQuery(this,date,user,appcontext,bookId));
    }

    @Override
    public Observable<List<ChartItemData>> getMonthlyBills(Context context, Calendar startDate, int type, User user,
                                             int totayType, @Nullable String bookId,
                                             @Nullable Calendar endDate) {
        Context appcontext = context.getApplicationContext();
        // A fresh copy of the start, so the loader's in-place week, month or year shifts never
        // reach the caller's Calendar.
        Calendar tempStartCalendar = Calendar.getInstance();
        tempStartCalendar.setTimeInMillis(startDate.getTimeInMillis());
        Calendar tempEndCalendar = Calendar.getInstance();
        // The end is copied only for the custom span (type 4) when an end is supplied. Otherwise
        // it stays at the current time, so a type 4 request without an endDate ends today.
        if (type == 4 && endDate != null)
            tempEndCalendar.setTimeInMillis(endDate.getTimeInMillis());
        // totayType becomes the loader's bill-type filter, while type becomes its period selector:
        // 0 week, 1 month, 2 year, 3 unbounded, 4 custom.
        return Observable.create(new BillTypeStatsLoader(this,appcontext,totayType,user,bookId,type,tempStartCalendar,tempEndCalendar));
    }

    @Override
    public Observable<List<ChartItemData>> getChartData(Context context, Calendar startDate, int type, User user,
                                             int totayType, @Nullable String bookId,
                                             @Nullable Calendar endDate) {
        // Alias that behaves exactly like getMonthlyBills.
        return getMonthlyBills(context, startDate, type, user, totayType, bookId, endDate);
    }

    @Override
    public Observable<List<CategoryItem>> getMonthlyItems(Context context, Calendar startDate, @IntRange(from = 0, to = 4) final int type,
                                          User user, int timeType, @Nullable String tag,
                                          @Nullable Calendar endDate) {
        Context appcontext = context.getApplicationContext();
        // Same copying rule as getMonthlyBills, again with 4 meaning a custom span.
        Calendar tempStartCalendar = Calendar.getInstance();
        tempStartCalendar.setTimeInMillis(startDate.getTimeInMillis());
        Calendar tempEndCalendar = Calendar.getInstance();
        if (type == 4 && endDate != null)
            tempEndCalendar.setTimeInMillis(endDate.getTimeInMillis());
        // timeType fills the loader slot right after the context, and type fills the slot after
        // tag.
        return Observable.create(new MemberStatisticsLoader(this,appcontext,timeType,user,tag,type,tempStartCalendar,tempEndCalendar));
    }

    @Override
    public Observable<double[]> getMonthlyTotals(Context context, Calendar startDate, @IntRange(from = 0, to = 4) final int type, User user, @Nullable String tag,
                                           @Nullable Calendar endDate) {
        Context appcontext = context.getApplicationContext();
        Calendar tempStartCalendar = Calendar.getInstance();
        tempStartCalendar.setTimeInMillis(startDate.getTimeInMillis());
        Calendar tempEndCalendar = Calendar.getInstance();
        if (type == 4 && endDate != null)
            tempEndCalendar.setTimeInMillis(endDate.getTimeInMillis());
        // Only the period type, tag and copied calendars are passed; unlike the two chart queries,
        // there is no separate bill-type argument.
        return Observable.create(new InOutStatisticsLoader(this,appcontext, user, tag, type,
                tempStartCalendar, tempEndCalendar));
    }

    @Override
    public Observable<List<RangeStatistic>> getChargeItems(Context context, int level, User user,
                                        @Nullable String id,
                                        @Nullable Date startDate,
                                        @Nullable Date endDate) {
        Context appcontext = context.getApplicationContext();
        // level, id and the optional dates are forwarded as given, nulls included.
        return Observable.create(new ChargePeriodStatisticsLoader(this,appcontext,user,level,startDate,endDate,id));
    }

    @Override
    public Observable<List<ChargeItemData>> getChargeItemsPaged(Context context, final int i,
                                                               final User user,
                                                               @Nullable final Date startIndex,
                                                               @NonNull final Date pageSize,
                                                               final int tmpStatsType,
                                                               final String menberId) {
        Context appcontext = context.getApplicationContext();
        // startIndex and pageSize are Date values passed as the loader's second and fourth
        // arguments, and the integer i follows user.
        return Observable.create(new FormBillItemLoader(this,startIndex,appcontext,pageSize,user,i,tmpStatsType));
    }

    @Override
    public Observable<List<SortableItemData>> getCategories(Context context, User user) {
        Context appcontext = context.getApplicationContext();
        // Only the user is forwarded.
        return Observable.create(new FundAccountMoneyLoader(this,appcontext,user));
    }

    @Override
    public Observable<List<SortableItemData>> queryByUser(Context context, User user) {
        // Alias of getCategories.
        return getCategories(context, user);
    }


    @Override
    public Observable<List<String>> getUsedImageNames(Context context) {
        Context appcontext = context.getApplicationContext();
        // Receives no user or book, only the application context.
        return Observable.create(new ChargeImageUrlLoader(this,appcontext));
    }


    @Override
    public Observable<List<String>> getNamesByPeriod(Context context, final User user, final int year, final int month, @Nullable final String bookId) {
        Context appcontext = context.getApplicationContext();
        // year and month go in before bookId and user.
        return Observable.create(new ChargeDateLoader(this,appcontext,year,month,bookId,user));
    }

    @Override
    public Observable<List<MonthSummary>> getMonthStats(Context context, final FundAccount fundAccount, @Nullable final String bookId) {
        Context appcontext = context.getApplicationContext();
        // bookId precedes the fund account in the loader's arguments.
        return Observable.create(new FundMonthlyTotalsQuery(this,appcontext,bookId,fundAccount));
    }


    @Override
    public Observable<List<ItemAmountData>> getMonthCharges(Context context, final FundAccount account, final String date, @Nullable final String bookId) {
        Context appcontext = context.getApplicationContext();
        // The date is a string here and is passed through unparsed.
        return Observable.create(new FundDailyTotalsQuery(this,appcontext,date,bookId,account));
    }

    @Override
    public Observable<List<ChargeItemData>> getMonthAmounts(Context context, final FundAccount account, final String date, @Nullable final String bookId) {
        Context appcontext = context.getApplicationContext();
        // Same arguments as getMonthCharges, with a loader that emits charge items instead of
        // amounts.
        return Observable.create(new FundDailyChargeItemsQuery(this,appcontext,date,bookId,account));
    }

    @Override
    public Observable<List<MonthSummary>> getBillsByName(Context context, final String user,
                                                            final User flag, final int beforeYear,
                                                            @Nullable final String bookId,
                                                            @Nullable Date startDate,
                                                            @Nullable Date endDate) {
        Context appcontext = context.getApplicationContext();
        // The User argument named flag is passed before the String user, reversing the signature's
        // order.
        return Observable.create(new UserYearMonthlyTotalsQuery(this,appcontext,flag,user,beforeYear,bookId,startDate,endDate));
    }

    @Override
    public Observable<List<MonthSummary>> getBillsByNamePaged(Context context, final String month,
                                                                       final User tag, final int nums,
                                                                       @Nullable final String bookId,
                                                                       @Nullable final Date startDate,
                                                                       @Nullable final Date endDate,
                                                                       final int pos) {
        Context appcontext = context.getApplicationContext();
        // pos is forwarded last, after the optional date bounds.
        return Observable.create(new MemberMonthlyTotalsQuery(this,appcontext,tag,month,nums,bookId,startDate,endDate,pos));
    }


    @Override
    public Observable<List<ItemAmountData>> getCategoryBills(Context context, String user, User flag, String format, @Nullable String bookId, @Nullable Date startDate, @Nullable Date endDate) {
        Context appcontext = context.getApplicationContext();
        // format is passed before the two identity arguments, followed by bookId and the optional
        // bounds.
        return Observable.create(new BillDailyTotalsQuery(this,appcontext,format,user,flag,bookId,startDate,endDate));
        
    }

    @Override
    public Observable<List<ItemAmountData>> getCategoryBillsPaged(Context context, String billId, User user, String currentMonth, @Nullable String bookId, @Nullable Date startDate, @Nullable Date endDate, int nums) {
        Context appcontext = context.getApplicationContext();
        // currentMonth comes before billId, and nums is forwarded last.
        return Observable.create(new MemberDailyTotalsLoader(this,appcontext,currentMonth,billId,user,bookId,startDate,endDate,nums));
    }

    @Override
    public Observable<List<ChargeItemData>> getItemsByCategory(Context context, String user, User flag, String preMonth, @Nullable String bookId, @Nullable Date startDate, @Nullable Date endDate) {
        Context appcontext = context.getApplicationContext();
        // preMonth comes before the String user and the User flag.
        return Observable.create(new BillTypeChargeLoader(this,appcontext,preMonth,user,flag,bookId,startDate,endDate));
    }

    @Override
    public Observable<List<ChargeItemData>> getItemsByCategoryPaged(Context context, String memberId, User user, String currentMonth, @Nullable String bookId, @Nullable Date startDate, @Nullable Date endDate, int nums) {
        Context appcontext = context.getApplicationContext();
        // Same layout as getCategoryBillsPaged, with memberId in the id slot.
        return Observable.create(new MemberChargeItemLoader(this,appcontext,currentMonth,memberId,user,bookId,startDate,endDate,nums));
    }

@Override
public Observable<List<FundInfoData>> getTransferCharges(Context context, final User user) {
    Context appcontext = context.getApplicationContext();
    // Only the user is forwarded.
    return Observable.create(new FundChargeLoader(this,appcontext,user));
}

    @Override
    public Observable<List<FundInfoData>> getChargesByUpdateTime(Context context, final User user, final Date date) {
        Context appcontext = context.getApplicationContext();
        // The date is forwarded as given.
        return Observable.create(new FundChargeByWriteTimeLoader(this,appcontext,user,date));
    }

    @Override
    public Observable<List<FundInfoData>> getFundTransferDataByDate(Context context, final User user, final Date date) {
        // Alias of getChargesByUpdateTime.
        return getChargesByUpdateTime(context, user, date);
    }
}
