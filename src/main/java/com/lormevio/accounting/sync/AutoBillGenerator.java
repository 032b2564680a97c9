/*
 * Generates recurring bookkeeping entries and budget records for one user or, when none is given,
 * for every stored user. generate first calls generateRecords, which removes duplicate auto
 * entries and then turns each auto configuration into due dates and ChargeSpec items that
 * createCharge saves. It then calls runGenerate, which walks each user's book types and budgets
 * through the budget chain. Both chains are built from small Func1 and Subscriber classes that
 * keep a back reference to this generator and log through its logger. computeDueDates and isDue
 * are static and need no instance.
 */
package com.lormevio.accounting.sync;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.lormevio.accounting.dao.ChargeService;
import com.lormevio.accounting.dao.DaoProvider;
import com.lormevio.accounting.dao.MemberDao;
import com.lormevio.accounting.dao.UserService;
import com.lormevio.accounting.db.AutoConfig;
import com.lormevio.accounting.db.Budget;
import com.lormevio.accounting.db.Member;
import com.lormevio.accounting.db.MemberCharge;
import com.lormevio.accounting.db.User;
import com.lormevio.accounting.db.UserCharge;
import com.lormevio.accounting.util.AppUtils;
import com.lormevio.accounting.util.Logger;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

public class AutoBillGenerator {

    /**
     * Shared with the pipeline step classes, which log through generator.logger.
     */
    Logger logger = new Logger();

    /**
     * One charge to create: the auto configuration, the day it is booked on and the members the
     * amount is split among.
     */
    static class ChargeSpec {
        final AutoConfig config;
        final Date date;
        final List<Member> members;

        public ChargeSpec(AutoConfig config, Date date, List<Member> members) {
            this.config = config;
            this.date = date;
            this.members = members;
        }
    }

    /**
     * An auto configuration with its due dates and members, before DueDatesFunc expands it into
     * ChargeSpec items.
     */
    static class DueDatesSpec {
        final AutoConfig config;
        final List<Date> dates;
        final List<Member> members;

        public DueDatesSpec(AutoConfig config, List<Date> dates, List<Member> members) {
            this.config = config;
            this.dates = dates;
            this.members = members;
        }
    }

    public void generate(Context context, @Nullable User currentUser) {
        // Using the application context keeps the step objects from holding the caller's own
        // context.
        Context appContext = context.getApplicationContext();

        generateRecords(currentUser, appContext);

        runGenerate(currentUser, appContext);
    }

    private void runGenerate(User currentUser, Context appContext) {
        rx.Observable<User> userbi;
        // With no user, every stored user is loaded and the list is flattened into one emission
        // per user.
        if (currentUser == null) {
            UserService accountRepository = DaoProvider.getInstance().getUserAccountDao();
            userbi = accountRepository.getAllUsers(appContext).flatMap(new UserListToObservable(this));
        } else {
            userbi = rx.Observable.just(currentUser);
        }
        // The chain runs from BooksTypesForUserLoader through BooksTypeListMapper,
        // BudgetsForBookLoader, BudgetListMapper, ActiveBudgetFilter, BudgetPeriodExpander and
        // BudgetSaver to RowCountSubscriber. Each flatMap turns one item into a stream, so one
        // user can fan out into many saves.
        userbi.flatMap(new BooksTypesForUserLoader(this, appContext)).flatMap(new BooksTypeListMapper(this))
                .flatMap(new BudgetsForBookLoader(this, appContext)).flatMap(new BudgetListMapper(this))
                .filter(new ActiveBudgetFilter(this)).flatMap(new BudgetPeriodExpander(this))
                .flatMap(new BudgetSaver(this, appContext)).subscribe(new RowCountSubscriber(this));
    }


    private void generateRecords(User currentUser, Context appContext) {
        // Captured once so that every configuration in this run is judged against the same moment.
        Date now = new Date();
        ChargeService chargeService = DaoProvider.getInstance().getBudgetSpendDao();
        final rx.Observable<User> userbi;
        if (currentUser == null) {
            userbi = DaoProvider.getInstance().getUserAccountDao().getAllUsers(appContext)
                    .flatMap(new UserListFetchFunc(this));
        } else {
            userbi = rx.Observable.just(currentUser);
        }
        // userbi is subscribed to twice. This first subscription deletes duplicate entries per
        // user, and each deleted count goes to DuplicateDeleteAction.
        userbi.flatMap(new DuplicateCleanFunc(this, appContext)).subscribe(new DuplicateDeleteAction(this));
        // The second subscription loads the user's configurations as of now, flattens them and
        // computes due dates per configuration. It drops configurations without dates, expands the
        // rest into ChargeSpec items and creates one charge per item, and GenerateSubscriber
        // tallies the results.
        userbi
                .flatMap(new UserConfigLoader(this, appContext, now)).flatMap(new ConfigListFlattener(this))
                .flatMap(new ConfigLoader(this, chargeService, appContext)).filter(new NonEmptyDatesFilter(this))
                .flatMap(new DueDatesFunc(this)).flatMap(new ChargeGenFunc(this, appContext))
                .subscribe(new GenerateSubscriber(this));
    }

    /**
     * getMemberIds holds comma-separated member names. Each name is looked up through MemberDao,
     * and ActiveMemberCollector adds the results to memberList.
     */
    List<Member> listMembers(Context context, AutoConfig autoConfig) {
        List<Member> memberList = new ArrayList<>();
        String memberIds = autoConfig.getMemberIds();
        // With no member ids, the charge goes to one placeholder member whose id is the user id
        // followed by -0. For user id u1 that is u1-0.
        if (memberIds == null) {
            memberList.add(new Member(autoConfig.getUser().getUserId() + "-0"));
            return memberList;
        }
        String[] memberIdArray = memberIds.split(",");
        MemberDao memberDao = DaoProvider.getInstance().getMemberDao();
        for (String memberName : memberIdArray) {
            // Empty pieces, as in a,,b or after a trailing comma, are skipped.
            if (!TextUtils.isEmpty(memberName)) {
                rx.Observable<Member> observable = memberDao.getByName(context, memberName);
                // memberList is read right after the loop, so only members delivered during
                // subscribe are counted.
                observable.subscribe(new ActiveMemberCollector(this, memberList));
            }
        }
        // If no name matched, the method falls back to the same placeholder member used when ids
        // are missing.
        if (memberList.size() == 0) {
            memberList.add(new Member(autoConfig.getUser().getUserId() + "-0"));
        }
        return memberList;
    }

    /**
     * Returns every day from the start day up to and including today that isDue accepts, with
     * times cleared. It returns null when lastOpLogTime does not parse or the start lies after
     * today, and an empty list when no day in the range is due.
     */
    public static List<Date> computeDueDates(AutoConfig autoConfig, String lastOpLogTime) {
        Date startTime;
        // Without a previous log time, the scan starts at the configuration's own date.
        if (TextUtils.isEmpty(lastOpLogTime)) {
            startTime = autoConfig.getDate();
        } else {
            // Parsed as year-month-day; parse stops after the date, so any time text that follows
            // is ignored.
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
            try {
                startTime = format.parse(lastOpLogTime);
                // A log time earlier than the configuration date cannot move the start before that
                // date.
                if (startTime.getTime() < autoConfig.getDate().getTime()) {
                    startTime = autoConfig.getDate();
                } else {
                    // 取上一次记账时间的第二天
                    Calendar calendar1 = Calendar.getInstance();
                    calendar1.setTime(startTime);
                    calendar1.add(Calendar.DAY_OF_MONTH, 1);
                    startTime = calendar1.getTime();
                }
            } catch (ParseException e) {
                return null;
            }
        }
        Calendar startCalendar = Calendar.getInstance();
        startCalendar.setTime(startTime);
        // Times are cleared on both ends so that days compare whole. For example, a last log on
        // the 10th starts the scan on the 11th, and if today is the 13th, the method checks the
        // 11th, 12th and 13th.
        AppUtils.clearTime(startCalendar);
        Calendar endCalendar = Calendar.getInstance();
        AppUtils.clearTime(endCalendar);
        List<Date> dueDates = null;
        // A last log time of today starts the scan tomorrow, which is after today, so null is
        // returned.
        if (startCalendar.getTimeInMillis() > endCalendar.getTimeInMillis()) {
            return dueDates;
        }
        dueDates = new ArrayList<>();
        while (startCalendar.getTimeInMillis() <= endCalendar.getTimeInMillis()) {
            if (isDue(autoConfig, startCalendar.getTime())) {
                dueDates.add(startCalendar.getTime());
            }
            startCalendar.add(Calendar.DATE, 1);
        }
        return dueDates;
    }

    /**
     * Tells whether a date matches the configuration's repeat type, comparing both dates with
     * times cleared. Any type outside 0 to 6 gives false.
     */
    public static boolean isDue(@NonNull AutoConfig autoConfig, @NonNull Date date) {
        int repeatType = autoConfig.getType();
        boolean due = false;

        Calendar checkCal = Calendar.getInstance();
        checkCal.setTime(date);
        AppUtils.clearTime(checkCal);

        Calendar configCal = Calendar.getInstance();
        configCal.setTime(autoConfig.getDate());
        AppUtils.clearTime(configCal);

        long checkTimeInMillis;
        int weekday;

        switch (repeatType) {
            case 0:
                // every day
                due = true;
                break;
            case 1:
                // Monday to Friday
                weekday = checkCal.get(Calendar.DAY_OF_WEEK);
                due = weekday >= Calendar.MONDAY && weekday <= Calendar.FRIDAY;
                break;
            case 2:
                // Saturday and Sunday
                weekday = checkCal.get(Calendar.DAY_OF_WEEK);
                due = weekday == Calendar.SATURDAY || weekday == Calendar.SUNDAY;
                break;
            case 3:
                // same weekday as the config date
                due = configCal.get(Calendar.DAY_OF_WEEK) == checkCal.get(Calendar.DAY_OF_WEEK);
                break;
            case 4:
                // same day of month as the config date
                due = checkCal.get(Calendar.DAY_OF_MONTH) == configCal.get(Calendar.DAY_OF_MONTH);
                break;
            case 5:
                // last day of the month
                checkTimeInMillis = checkCal.getTimeInMillis();
                // Sets the day to the 1st, moves forward one month and steps back one day to reach
                // the month's last day. For the 31st of a 31-day month the result equals the
                // checked day, and for the 30th of that month it does not.
                checkCal.set(Calendar.DATE, 1);
                checkCal.add(Calendar.MONTH, 1);
                checkCal.add(Calendar.DATE, -1);
                due = checkTimeInMillis == checkCal.getTimeInMillis();
                break;
            // Matched yearly on month and day, so a configuration on the 29th of February only
            // matches in leap years.
            case 6:
                // same month and day as the config date
                due = checkCal.get(Calendar.MONTH) == configCal.get(Calendar.MONTH)
                        && checkCal.get(Calendar.DAY_OF_MONTH) == configCal.get(Calendar.DAY_OF_MONTH);
                break;
        }
        return due;
    }

    static class BudgetDate {
        Budget budget;
        Date date;

        public BudgetDate(Budget budget, Date date) {
            this.budget = budget;
            this.date = date;
        }
    }

    /**
     * Builds a UserCharge with a random UUID id, fills it from the configuration, books it on date
     * and saves it. The returned observable comes from saveChargeWithFlag.
     */
    final rx.Observable<Integer> createCharge(AutoConfig config, Date date, Context context, List<Member> members) {
        UserCharge charge = new UserCharge(UUID.randomUUID().toString());
        config.updateUserCharge(charge);
        charge.setAutoConfig(config);
        // 设置时间
        charge.setDate(date);
        // With null or empty members, the charge is saved without member shares.
        if (members != null && members.size() > 0) {
            // calc avg
            double totalAmount = charge.getMoney();
            int size = members.size();
            // Each member gets the money divided by the member count, without rounding. 100 over 3
            // members gives 33.333… each.
            double amount = totalAmount / size;
            List<MemberCharge> memberCharges = new ArrayList<>(size);
            for (Member member : members) {
                memberCharges.add(new MemberCharge(charge, member, amount));
            }
            charge.setMemberCharges(memberCharges);
        }
        ChargeService service = DaoProvider.getInstance().getBudgetSpendDao();
        return service.saveChargeWithFlag(context, charge,false);
    }
}
