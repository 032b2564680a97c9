/*
 * Robolectric tests drive the ledger app's screens through AppHost by clicking views, dispatching
 * touch events and advancing the looper, then check both the text on screen and the rows the DAOs
 * return. Each test starts a local Server first and stops it in a finally block. Shared helpers do
 * the recurring work: open the "mine" tab, wait for an activity type to come to the front, draw
 * gesture patterns from the pad's size, move the static background timestamp, and drag picker
 * wheels. An in-memory ContentProvider registered under the calendar authority records the rows
 * the reminder screen writes, so the last test can inspect them.
 */
package com.lormevio.accounting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.widget.TextView;
import android.app.Dialog;
import android.app.Instrumentation;
import androidx.test.platform.app.InstrumentationRegistry;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.BaseColumns;
import android.provider.CalendarContract;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SwitchCompat;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.lormevio.accounting.dao.DaoProvider;
import com.lormevio.accounting.db.AutoConfig;
import com.lormevio.accounting.ledger.AddAutoAccountActivity;
import com.lormevio.accounting.ledger.AutoAccountConfigActivity;
import com.lormevio.accounting.ledger.JZApp;
import com.lormevio.accounting.ledger.MainActivity;
import com.lormevio.accounting.ledger.AccountRemindActivity;
import com.lormevio.accounting.db.AccountRemind;
import com.lormevio.accounting.ledger.StartActivity;
import com.lormevio.accounting.ledger.GestureActivity;
import com.lormevio.accounting.ledger.LockPwdActivity;
import com.lormevio.accounting.ledger.UserCenterActivity;
import com.lormevio.accounting.db.User;
import com.lormevio.accounting.ledger.SetupMoreActivity;
import com.lormevio.accounting.ledger.SyncSetupActivity;
import com.lormevio.accounting.util.AppInitializer;
import com.lormevio.accounting.util.AppUtils;
import com.lormevio.accounting.server.Server;

import java.text.SimpleDateFormat;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Jobs 21, 27, 36, 37: recurring records, sync network setting, gesture lock, bookkeeping reminder. */
@RunWith(RobolectricTestRunner.class)
public class RecurringAndLockTest {

    /**
     * Taps the me_layout tab and runs the looper for 500 ms so the tab's views exist before
     * callers look them up on the returned MainActivity.
     */
    private static MainActivity toMine(AppHost host) {
        MainActivity main = host.startToMain();
        main.findViewById(R.id.me_layout).performClick();
        host.run(500);
        return main;
    }

    /**
     * Polls for up to 5000 ms until the front activity has the requested type, then runs 300 ms
     * more so its views can settle. If another type is still in front after the wait, Class.cast
     * throws ClassCastException.
     */
    private static <T extends Activity> T await(AppHost host, Class<T> type) {
        host.runUntil(() -> type.isInstance(host.current()), 5000);
        host.run(300);
        return type.cast(host.current());
    }

    /**
     * Blocks on the DAO's first emission to get the current user's AutoConfig rows, so checks read
     * the database rather than the list view.
     */
    private static List<AutoConfig> configs() {
        return DaoProvider.getInstance().getAutoConfigDao()
                .getByUser(JZApp.getAppContext(), JZApp.getCurrentUser()).toBlocking().first();
    }

    @Test
    public void recurringRecordAddEditDeleteAndGenerate() throws Exception {
        // The server is stopped in finally, so a failed assertion inside recurringRecord does not
        // leave it running.
        Server server = AppHost.startServer();
        try {
            recurringRecord(new AppHost());
        } finally {
            server.stop();
        }
    }

    /**
     * Takes one recurring config through create, the generated record, edit and delete, and checks
     * the stored row and the list screen after each step.
     */
    private void recurringRecord(AppHost host) {
        toMine(host).findViewById(R.id.auto_account).performClick();
        AutoAccountConfigActivity list = await(host, AutoAccountConfigActivity.class);
        // The list starts empty, so the later size of 1 shows that the save added exactly one row.
        assertTrue(AppHost.texts(list).contains("还没有周期记账"));

        list.findViewById(R.id.tv_add_auto_account).performClick();
        AddAutoAccountActivity add = await(host, AddAutoAccountActivity.class);
        ((EditText) add.findViewById(R.id.et_money)).setText("25");
        ((EditText) add.findViewById(R.id.et_memo)).setText("房租");
        add.findViewById(R.id.rl_cycle).performClick();
        host.run(300);
        // The cycle picker is a dialog rather than an activity, so it comes from ShadowDialog
        // instead of await.
        Dialog cycles = ShadowDialog.getLatestDialog();
        RecyclerView rows = cycles.findViewById(R.id.cycles);
        // findViewHolderForAdapterPosition returns null for a row that is not laid out, which is
        // why the 300 ms run comes before this call.
        rows.findViewHolderForAdapterPosition(4).itemView.performClick();   // 每月
        host.run(300);
        add.findViewById(R.id.save_auto_account).performClick();
        await(host, AutoAccountConfigActivity.class);

        List<AutoConfig> saved = configs();
        assertEquals(1, saved.size());
        AutoConfig config = saved.get(0);
        // The stored type is the adapter position that was clicked, 4.
        assertEquals(4, config.getType());
        assertEquals(25.0, config.getMoney(), 0.001);
        // The list row shows the cycle name, two spaces, then the memo.
        assertTrue(AppHost.texts(list).contains("每月  房租"));

        // the debounced sync after the edit generates today's record for the monthly config
        String today = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date());
        // Polls for up to 15000 ms using the config id captured before the edit, because the
        // record is written by the delayed sync and not by the save.
        host.runUntil(() -> today.equals(DaoProvider.getInstance().getBudgetSpendDao()
                .getBooksName(JZApp.getAppContext(), config.getConfigId()).toBlocking().first()), 15000);

        // edit: the row opens the config, the new amount is saved on the same config
        ((ListView) list.findViewById(R.id.auto_list)).getChildAt(0).performClick();
        AddAutoAccountActivity edit = await(host, AddAutoAccountActivity.class);
        // The edit screen formats the stored amount with two decimals, so "25" comes back as
        // "25.00".
        assertEquals("25.00", ((EditText) edit.findViewById(R.id.et_money)).getText().toString());
        ((EditText) edit.findViewById(R.id.et_money)).setText("30");
        edit.findViewById(R.id.save_auto_account).performClick();
        await(host, AutoAccountConfigActivity.class);
        assertEquals(30.0, configs().get(0).getMoney(), 0.001);
        // An unchanged configId shows that the edit updated the existing row instead of inserting
        // a new one.
        assertEquals(config.getConfigId(), configs().get(0).getConfigId());

        // delete after confirming
        ((ListView) list.findViewById(R.id.auto_list)).getChildAt(0).performClick();
        // `list` is still the activity from the first await, so the checks at the end read the
        // same instance after it reloads.
        edit = await(host, AddAutoAccountActivity.class);
        edit.findViewById(R.id.delete_auto_config).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        await(host, AutoAccountConfigActivity.class);
        assertTrue(configs().isEmpty());
        assertTrue(AppHost.texts(list).contains("还没有周期记账"));
    }

    /**
     * Returns the current user's last sync time; tests compare it before and after a trigger to
     * tell whether a sync ran.
     */
    private static long syncTime() {
        return DaoProvider.getInstance().getUserDataDao()
                .getSyncTime(JZApp.getAppContext(), JZApp.getCurrentUser().getUserId()).toBlocking().first();
    }

    @Test
    public void syncNetworkSettingWifiOnly() throws Exception {
        Server server = AppHost.startServer();
        try {
            AppHost host = new AppHost();
            toMine(host).findViewById(R.id.other_setup).performClick();
            await(host, SetupMoreActivity.class).findViewById(R.id.sync_setup).performClick();
            SyncSetupActivity setup = await(host, SyncSetupActivity.class);
            assertTrue(setup.findViewById(R.id.check_all_net).isShown());

            setup.findViewById(R.id.sync_on_wifi).performClick();
            // The setting is stored as the string "false" or "true" under SP_KEY_SYNC_ALL_NET, not
            // as a boolean.
            assertEquals("false", AppUtils.getString(setup, "SP_KEY_SYNC_ALL_NET"));
            assertTrue(setup.findViewById(R.id.check_wifi).isShown());
            assertFalse(setup.findViewById(R.id.check_all_net).isShown());

            // off Wi-Fi (the host's network is mobile) the sync after an edit leaves the data alone
            long before = syncTime();
            // Triggers the delayed sync directly. The 4000 ms run below gives it time to fire, so
            // an unchanged sync time means it skipped the upload.
            JZApp.scheduleDelayedTask();
            host.run(4000);
            assertEquals(before, syncTime());

            setup.findViewById(R.id.sync_on_all).performClick();
            assertEquals("true", AppUtils.getString(setup, "SP_KEY_SYNC_ALL_NET"));
            JZApp.scheduleDelayedTask();
            // With all networks allowed, the sync time must rise above the earlier value within
            // 8000 ms.
            host.runUntil(() -> syncTime() > before, 8000);
        } finally {
            server.stop();
        }
    }

    /** Draws a pattern on the gesture pad, point by point (0..8 row by row). */
    private static void draw(AppHost host, Activity screen, int... points) {
        View pad = screen.findViewById(R.id.lock_pwd);
        // The grid is a square three cells wide, based on the pad's shorter side and centred in
        // it. Example: for a 300x450 pad the cell is 100 and the vertical offset is 75, so point 5
        // (row 1, column 2) lands at x=250, y=225.
        float cell = Math.min(pad.getWidth(), pad.getHeight()) / 3f;
        // Only the first point is sent as ACTION_DOWN; every later point is a MOVE, so the points
        // join into one stroke.
        int action = MotionEvent.ACTION_DOWN;
        float x = 0, y = 0;
        for (int p : points) {
            x = (pad.getWidth() - cell * 3) / 2 + cell * (p % 3 + 0.5f);
            y = (pad.getHeight() - cell * 3) / 2 + cell * (p / 3 + 0.5f);
            pad.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
            action = MotionEvent.ACTION_MOVE;
        }
        // ACTION_UP is sent at the last point's coordinates. With no points it goes to (0,0) with
        // no DOWN before it.
        pad.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, y, 0));
        // The 800 ms run lets the pad and screen react, for example by showing the next prompt or
        // a toast.
        host.run(800);
    }

    /**
     * Sends the app to the background (every shown activity stopped), lets the given time pass
     * there (the clock being real, by ageing the moment it went) and brings the top screen back.
     */
    private static void background(AppHost host, long millis) throws Exception {
        Instrumentation instrumentation = InstrumentationRegistry.getInstrumentation();
        Activity top = host.current();
        // Every shown activity that is still alive gets onStop; finishing or destroyed ones are
        // skipped.
        for (Activity a : host.shown) {
            if (!a.isFinishing() && !a.isDestroyed()) {
                instrumentation.callActivityOnStop(a);
            }
        }
        // backgroundTime is a private static long, so reflection reads and writes it with a null
        // receiver. Subtracting millis moves the stored moment earlier; with 61000 it reads 61 s
        // further back, with no real waiting.
        Field went = AppInitializer.class.getDeclaredField("backgroundTime");
        went.setAccessible(true);
        went.setLong(null, went.getLong(null) - millis);
        // Only the top activity is brought back, with onRestart before onStart.
        instrumentation.callActivityOnRestart(top);
        instrumentation.callActivityOnStart(top);
        host.run(300);
    }

    @Test
    public void gestureLockSetThenVerifyAtStart() throws Exception {
        Server server = AppHost.startServer();
        try {
            AppHost host = new AppHost();
            MainActivity main = toMine(host);
            // a signed-in user (the login itself is job 30): the user record with a phone number
            User user = JZApp.getCurrentUser();
            user.setMobileNo("13800000001");
            // firstOrDefault(null) does not throw if the update completes without emitting, as
            // RxJava's first() would.
            DaoProvider.getInstance().getUserAccountDao().updateUser(main, user).toBlocking().firstOrDefault(null);

            main.findViewById(R.id.user_msg).performClick();
            await(host, UserCenterActivity.class).findViewById(R.id.gesture_pwd).performClick();
            GestureActivity gesture = await(host, GestureActivity.class);
            SwitchCompat lockSwitch = gesture.findViewById(R.id.lock_pwd_switch);
            assertFalse(lockSwitch.isChecked());
            lockSwitch.performClick();
            LockPwdActivity set = await(host, LockPwdActivity.class);
            assertTrue(AppHost.texts(set).contains("绘制解锁图案"));
            // The same pattern is drawn twice, once to set it and once to confirm it: the top row,
            // then the middle of the right column.
            draw(host, set, 0, 1, 2, 5);
            assertTrue(AppHost.texts(set).contains("请再次绘制解锁图案"));
            draw(host, set, 0, 1, 2, 5);
            await(host, GestureActivity.class);
            // await returned the same GestureActivity, so the switch fetched before the pattern
            // screen now shows the new state.
            assertTrue(lockSwitch.isChecked());
            // the show-path switch turned off and on again draws the path again
            SwitchCompat pathSwitch = gesture.findViewById(R.id.show_gesture_path);
            pathSwitch.performClick();
            pathSwitch.performClick();
            // Two clicks return the preference to its starting value, so it must read true
            // afterwards.
            assertTrue(AppUtils.getBooleanDefaultTrue(gesture, "SHOW_GESTURE_PATH"));

            User saved = DaoProvider.getInstance().getUserAccountDao()
                    .getUserById(main, user.getUserId()).toBlocking().first();
            // The pattern is stored in two places, the user row and a preference keyed by the user
            // id, and both must hold the same value.
            assertTrue(saved.getFundPwd().startsWith("+"));
            assertEquals(saved.getFundPwd(), AppUtils.getString(main, user.getUserId()));

            // the next start asks for the pattern before the main screen
            host.launch(StartActivity.class, new Intent(Intent.ACTION_MAIN));
            LockPwdActivity verify = await(host, LockPwdActivity.class);
            assertTrue(AppHost.texts(verify).contains("请输入手势密码"));
            // A three-point pattern differs from the saved one, so a toast appears and the lock
            // screen stays in front.
            draw(host, verify, 0, 1, 2);
            assertEquals("密码错误！", ShadowToast.getTextOfLatestToast());
            assertEquals(verify, host.current());
            draw(host, verify, 0, 1, 2, 5);
            MainActivity unlocked = await(host, MainActivity.class);
            // After the correct pattern the lock screen finishes itself, leaving MainActivity in
            // front.
            assertTrue(verify.isFinishing());

            // back from more than a minute in the background, the screen asks for the pattern again
            background(host, 30 * 1000);
            assertEquals(unlocked, host.current());
            background(host, 61 * 1000);
            draw(host, await(host, LockPwdActivity.class), 0, 1, 2, 5);
            assertEquals(unlocked, host.current());
        } finally {
            server.stop();
        }
    }

    /** Drags a wheel by a number of rows, slowly enough that it is no fling. */
    private static void dragWheel(AppHost host, View wheel, int rows) {
        // A row is treated as a fifth of the wheel's height. For example, a 250 px wheel moved by
        // one row drags 50 px upward.
        float x = wheel.getWidth() / 2f, y = wheel.getHeight() / 2f, dy = rows * wheel.getHeight() / 5f;
        wheel.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        wheel.dispatchTouchEvent(MotionEvent.obtain(0, 100, MotionEvent.ACTION_MOVE, x, y - dy, 0));
        // A second MOVE at the same point 900 ms later brings the tracked speed to zero before UP,
        // so the wheel settles without flinging.
        wheel.dispatchTouchEvent(MotionEvent.obtain(0, 1000, MotionEvent.ACTION_MOVE, x, y - dy, 0));
        wheel.dispatchTouchEvent(MotionEvent.obtain(0, 1100, MotionEvent.ACTION_UP, x, y - dy, 0));
        host.run(300);
    }

    @Test
    public void bookkeepingReminderWrittenToCalendar() throws Exception {
        Server server = AppHost.startServer();
        try {
            AppHost host = new AppHost();
            MainActivity main = toMine(host);
            TextView status = main.findViewById(R.id.account_remind_text);
            assertEquals("关闭", status.getText().toString());
            // calendar access was granted before (the system's own request screen is not hosted)
            shadowOf(host.app).grantPermissions(Manifest.permission.WRITE_CALENDAR, Manifest.permission.READ_CALENDAR);
            // Creating the provider calls onCreate, which clears rows left in the static map by an
            // earlier test.
            Robolectric.setupContentProvider(Calendars.class, CalendarContract.AUTHORITY);
            main.findViewById(R.id.account_remind).performClick();
            AccountRemindActivity remind = await(host, AccountRemindActivity.class);

            remind.findViewById(R.id.time).performClick();
            host.run(300);
            Dialog clock = ShadowDialog.getLatestDialog();
            dragWheel(host, clock.findViewById(R.id.dayAmOrPm), 1);     // 下午: 08:00 -> 20:00
            clock.findViewById(R.id.ok).performClick();
            remind.findViewById(R.id.cycles).performClick();
            host.run(300);
            Dialog week = ShadowDialog.getLatestDialog();
            RecyclerView days = week.findViewById(R.id.weekList);
            // Clicks the first five rows of the week list. The text check below expects Monday to
            // Friday.
            for (int day = 0; day < 5; day++) {
                days.findViewHolderForAdapterPosition(day).itemView.performClick();
            }
            week.findViewById(R.id.ok).performClick();
            host.run(300);
            assertEquals("20:00", ((TextView) remind.findViewById(R.id.time)).getText().toString());
            assertEquals("周一 周二 周三 周四 周五", ((TextView) remind.findViewById(R.id.cycles)).getText().toString());
            SwitchCompat remindSwitch = remind.findViewById(R.id.remind_switch);
            remindSwitch.performClick();
            // The 1500 ms run lets the save and the calendar inserts finish before anything is
            // read back.
            host.run(1500);

            AccountRemind saved = DaoProvider.getInstance().getAccountRemindDao()
                    .getByUser(main, JZApp.getCurrentUser()).toBlocking().first().get(0);
            assertEquals(1, saved.getSwitchStatus());
            assertEquals("20:00", saved.getTime());
            // 0x1f has its five low bits set, one for each day row clicked.
            assertEquals(0x1f, saved.getDayCycle());
            List<ContentValues> events = Calendars.rows.get("events");
            assertEquals(1, events.size());
            assertEquals("FREQ=WEEKLY;WKST=MO;BYDAY=MO,TU,WE,TH,FR", events.get(0).getAsString(CalendarContract.Events.RRULE));
            java.util.Calendar start = java.util.Calendar.getInstance();
            start.setTimeInMillis(events.get(0).getAsLong(CalendarContract.Events.DTSTART));
            // Calendar.getInstance uses the default time zone, so the event's start is checked as
            // 20 local hours.
            assertEquals(20, start.get(java.util.Calendar.HOUR_OF_DAY));
            assertEquals(5, (int) Calendars.rows.get("reminders").get(0).getAsInteger(CalendarContract.Reminders.MINUTES));
            // Finishing and running 500 ms lets MainActivity resume and refresh its status text.
            remind.finish();
            host.run(500);
            assertEquals("开启", status.getText().toString());

            // switching off takes the event out of the calendar
            status.getRootView().findViewById(R.id.account_remind).performClick();
            remind = await(host, AccountRemindActivity.class);
            ((SwitchCompat) remind.findViewById(R.id.remind_switch)).performClick();
            host.run(1500);
            // Switching off must delete the event row through the provider's delete.
            assertTrue(Calendars.rows.get("events").isEmpty());
            remind.finish();
            host.run(500);
            assertEquals("关闭", status.getText().toString());
        } finally {
            server.stop();
        }
    }

    /** The phone's calendar provider, as far as the reminder uses it: rows per table, in order. */
    public static class Calendars extends ContentProvider {
        /**
         * Rows are keyed by the URI's first path segment, such as "events" or "reminders". The map
         * is static so the test can read it directly.
         */
        static final Map<String, List<ContentValues>> rows = new HashMap<>();

        private static List<ContentValues> table(Uri uri) {
            // A table is created empty the first time its name is used.
            return rows.computeIfAbsent(uri.getPathSegments().get(0), t -> new ArrayList<>());
        }

        @Override public boolean onCreate() {
            rows.clear();
            return true;
        }

        @Override public Uri insert(Uri uri, ContentValues values) {
            List<ContentValues> table = table(uri);
            table.add(values);
            // The returned id is the new row count, the row's 1-based position, appended after the
            // URI's query parameters are cleared.
            return ContentUris.withAppendedId(uri.buildUpon().clearQuery().build(), table.size());
        }

        @Override public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // Only the _ID column is returned. The selection text is ignored and args[0] is
            // matched against each row's ACCOUNT_NAME.
            MatrixCursor cursor = new MatrixCursor(new String[]{BaseColumns._ID});
            List<ContentValues> table = table(uri);
            for (int i = 0; i < table.size(); i++) {
                if (args[0].equals(table.get(i).getAsString(CalendarContract.Calendars.ACCOUNT_NAME))) {
                    // Ids are position plus one, matching the ids insert returns.
                    cursor.addRow(new Object[]{i + 1});
                }
            }
            return cursor;
        }

        @Override public int delete(Uri uri, String selection, String[] args) {
            List<ContentValues> table = table(uri);
            int before = table.size();
            // Removes every row whose CALENDAR_ID equals args[0], ignoring the selection text, and
            // returns how many were removed.
            table.removeIf(v -> args[0].equals(v.getAsString(CalendarContract.Events.CALENDAR_ID)));
            return before - table.size();
        }

        @Override public String getType(Uri uri) {
            return null;
        }

        /**
         * Updates change nothing and report zero rows.
         */
        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }
}
