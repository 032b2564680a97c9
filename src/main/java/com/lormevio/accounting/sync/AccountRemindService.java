/*
 * Keeps a device calendar event in step with each stored bookkeeping reminder. start() sends the
 * check action, and onHandleIntent holds a partial wake lock while syncReminders streams the
 * reminders from the DAO through CreateRemindFunc into AccountRemindSubscriber. setupRemind takes
 * one reminder and finds the calendar owned by that user's sync account, creating one only for the
 * current user's enabled reminder. refreshCalendarEvents then clears that calendar and, through
 * insertEvent, writes one event with a five-minute alert. A signed-in user and calendar
 * permissions are needed before any of this runs.
 */
package com.lormevio.accounting.sync;

import android.Manifest;
import android.accounts.Account;
import android.app.IntentService;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.PowerManager;
import android.provider.CalendarContract;
import android.support.annotation.RequiresPermission;
import android.support.v4.content.ContextCompat;

import com.lormevio.accounting.R;
import com.lormevio.accounting.dao.DaoProvider;
import com.lormevio.accounting.db.AccountRemind;
import com.lormevio.accounting.ledger.JZApp;
import com.lormevio.accounting.util.Logger;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class AccountRemindService extends IntentService {

    /**
     * Only the calendar _ID is fetched, so setupRemind reads it as column 0.
     */
    public static final String[] CALENDARS_PROJECTION = new String[]{
            CalendarContract.Calendars._ID,
    };
    public static final String[] ID_PROJECTION = new String[]{

            CalendarContract.Calendars._ID};
    /**
     * onHandleIntent compares against this action, so an intent with any other action holds the
     * wake lock and does nothing else.
     */
    private static final String checkRemindAction = "ACTION_CHECK_REMIND";
    Logger logger = new Logger();
    /**
     * Created on the first intent and reused. IntentService handles one intent at a time on its
     * worker thread, so acquire and release never interleave.
     */
    PowerManager.WakeLock wakeLock;

    public AccountRemindService() {
        super("AccountRemindService");
    }

    public static void start(Context context) {
        Intent intent = new Intent(context, AccountRemindService.class);
        intent.setAction(checkRemindAction);
        context.startService(intent);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (wakeLock == null) {
            PowerManager powerManager = (PowerManager) getSystemService(POWER_SERVICE);
            wakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "AccountRemindService");
        }
        wakeLock.acquire();
        if (checkRemindAction.equals(intent.getAction())) {
            syncReminders();
        }
        wakeLock.release();
    }

    private void syncReminders() {
        if (JZApp.fetchCurrentUser() != null) {
            // Because of where the parentheses sit, the read check applies only above API 22,
            // while the write check runs on every version. For example, on API 22 only
            // WRITE_CALENDAR decides whether the method returns early.
            if ((Build.VERSION.SDK_INT > 22 && (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_CALENDAR) != PackageManager.PERMISSION_GRANTED) || ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_CALENDAR) != PackageManager.PERMISSION_GRANTED)) {
                new Logger().error("无读写日历权限！");
                return;
            }
            // Reminder rows flow from the DAO through CreateRemindFunc into
            // AccountRemindSubscriber, and the pipeline starts when subscribe is called here.
            DaoProvider.getInstance().getAccountRemindDao()
                    .queryAccountRemind(this)
                    .flatMap(
                    new CreateRemindFunc(this))
                    .subscribe(new AccountRemindSubscriber(this));
        }
    }

    /**
     * Looks up the calendar whose account name and type match the reminder user's sync account.
     * Only the first matching row is used, and calId stays -1 when there is no match or the cursor
     * is null.
     */
    @RequiresPermission(Manifest.permission.READ_CALENDAR)
    void setupRemind(AccountRemind remind) {
        Account account = AuthenticatorService.getAccount(getApplicationContext(), remind.getUser());
        final ContentResolver resolver = getContentResolver();
        Cursor cur;
        long calId = -1;

        final String selection = "((" + CalendarContract.Calendars.ACCOUNT_NAME +
                " = ?) AND (" + CalendarContract.Calendars.ACCOUNT_TYPE + " = ?))";
        String[] selectionArgs = new String[]{account.name, account.type};
        cur = resolver.query(CalendarContract.Calendars.CONTENT_URI, CALENDARS_PROJECTION, selection, selectionArgs, null);
        if (cur != null) {
            if (cur.moveToNext()) {
                calId = cur.getLong(0);
            }
            cur.close();
        }
        // With no calendar there are no old events to remove. A calendar is created only for the
        // current user's reminder with its switch on, and any other case returns without touching
        // the provider.
        if (calId == -1) {
            if (!remind.getUser().getUserId().equals(JZApp.fetchCurrentUser().getUserId()) || remind.getSwitchStatus() == 0) {
                return;
            }
            calId = insertCalendar(account);
        }
        refreshCalendarEvents(calId, remind);
    }

    /**
     * Deleting every event in the calendar first means a repeated sync leaves one event, not
     * stacked copies. A switched-off reminder, or one belonging to another user, ends with an
     * empty calendar.
     */
    private void refreshCalendarEvents(long calendarId, AccountRemind remind) {
        ContentResolver resolver = getContentResolver();
        final String selection = CalendarContract.Events.CALENDAR_ID + "=? ";
        int eventCount = resolver.delete(CalendarContract.Events.CONTENT_URI, selection, new String[]{String.valueOf(calendarId)});
        logger.info("delete old eventCount %d", eventCount);
        if (remind.getUser().getUserId().equals(JZApp.fetchCurrentUser().getUserId()) && remind.getSwitchStatus() != 0) {
            Calendar calendar = Calendar.getInstance();
            // The time is expected as "HH:mm". For example, "21:30" sets today at 21:30:00, and
            // milliseconds keep their current value. On a parse failure the fields already set
            // stay: "21" sets the hour and keeps the current minute, and an unparsable value keeps
            // the current time.
            try {
                String[] times = remind.getTime().split(":");
                calendar.set(Calendar.HOUR_OF_DAY, Integer.valueOf(times[0]));
                calendar.set(Calendar.MINUTE, Integer.valueOf(times[1]));
                calendar.set(Calendar.SECOND, 0);
            } catch (Exception e) {
            }
            List<Integer> days;
            // The day cycle is a bit mask in which bit i selects day index i, and that index maps
            // to MO through SU in insertEvent. For example, 21 (binary 0010101) gives days 0, 2
            // and 4, which are Monday, Wednesday and Friday. Only bits 0 to 6 are read, and 0
            // gives a one-off event with no repeat rule.
            int cycle = remind.getDayCycle();
            if (cycle == 0) {
                days = null;
            } else {
                days = new ArrayList<>();
                for (int i = 0; i < 7; i++) {
                    if (((cycle >> i) & 1) == 1) {
                        days.add(i);
                    }
                }
            }
            insertEvent(calendarId, days, calendar);
        }
    }

    /**
     * Builds one event with a fixed title, the app name in the description, the Shanghai time zone
     * and a one-hour duration written as the RFC 5545 value P3600S. It then attaches a reminder to
     * the new event.
     */
    private long insertEvent(long calendarId, List<Integer> days, Calendar calendar) {
        ContentValues values = new ContentValues();
        values.put(CalendarContract.Events.CALENDAR_ID, calendarId);
        values.put(CalendarContract.Events.TITLE, "精打细算，有吃有穿，小主快来记账啦～");
        values.put(CalendarContract.Events.DESCRIPTION, getResources().getString(R.string.app_name) + "-记账提醒");
        values.put(CalendarContract.Events.EVENT_TIMEZONE, "Asia/Shanghai");
        values.put(CalendarContract.Events.DTSTART, calendar.getTimeInMillis());
        values.put(CalendarContract.Events.DURATION, "P3600S");
        // The custom app package and URI columns exist only from Jelly Bean, so older devices get
        // the event without them.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            values.put(CalendarContract.Events.CUSTOM_APP_PACKAGE, getPackageName());
            values.put(CalendarContract.Events.CUSTOM_APP_URI, "exampleapp://calendar/addRecord");
        }
        if (days != null) {
            final String[] dayStrings = new String[]{"MO", "TU", "WE", "TH", "FR", "SA", "SU"};
            // For days [0, 2, 4] this builds "FREQ=WEEKLY;WKST=MO;BYDAY=MO,WE,FR". The trailing
            // comma from the loop is removed below.
            StringBuilder builder = new StringBuilder("FREQ=WEEKLY;WKST=MO;BYDAY=");
            for (Integer day : days) {
                builder.append(dayStrings[day]).append(',');
            }
            if (builder.charAt(builder.length() - 1) == ',') {
                builder.deleteCharAt(builder.length() - 1);
            }
            values.put(CalendarContract.Events.RRULE, builder.toString());
        }

        ContentResolver resolver = getContentResolver();
        Uri uri = resolver.insert(CalendarContract.Events.CONTENT_URI, values);
        // A null insert result leaves eventId at -1, so no reminder row is added. Otherwise the
        // alert fires 5 minutes before the start time.
        long eventId = uri != null ? ContentUris.parseId(uri) : -1;
        if (eventId != -1) {
            ContentValues values2 = new ContentValues();
            values2.put(CalendarContract.Reminders.MINUTES, 5);
            values2.put(CalendarContract.Reminders.EVENT_ID, eventId);
            values2.put(CalendarContract.Reminders.METHOD, CalendarContract.Reminders.METHOD_ALERT);
            resolver.insert(CalendarContract.Reminders.CONTENT_URI, values2);
        }
        return -1;
    }

    /**
     * The calendar provider accepts a new calendar only when the URI marks the caller as a sync
     * adapter and carries the account name and type. The calendar is visible and shows the app
     * name and the skin blue colour, and its id is parsed from the returned URI.
     */
    private long insertCalendar(Account account) {
        ContentValues values = new ContentValues();

        values.put(CalendarContract.Calendars.ACCOUNT_NAME, account.name);
        values.put(CalendarContract.Calendars.ACCOUNT_TYPE, account.type);
        values.put(CalendarContract.Calendars.VISIBLE, 1);
        values.put(CalendarContract.Calendars.CALENDAR_DISPLAY_NAME, getResources().getString(R.string.app_name));
        values.put(CalendarContract.Calendars.CALENDAR_COLOR, ContextCompat.getColor(getApplicationContext(), R.color.skin_color_text_blue));

        Uri calendarUri = CalendarContract.Calendars.CONTENT_URI;
        Uri uri = calendarUri.buildUpon()
                .appendQueryParameter(CalendarContract.CALLER_IS_SYNCADAPTER, "true")
                .appendQueryParameter(CalendarContract.Calendars.ACCOUNT_NAME, account.name)
                .appendQueryParameter(CalendarContract.Calendars.ACCOUNT_TYPE, account.type)
                .build();
        uri = getContentResolver().insert(uri, values);
        return ContentUris.parseId(uri);
    }
}
