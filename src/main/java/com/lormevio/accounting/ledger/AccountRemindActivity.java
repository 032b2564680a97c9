/*
 * Lets the user view and edit their bookkeeping reminder: on create it asks for calendar access if
 * missing, then loads the user's reminder off the main thread and hands it to
 * RemindListSubscriber. refreshViews draws the switch, time and weekday rows from the shared
 * remind field. The time and weekday rows open dialogs filled from remind, and their callbacks
 * write back into remind and go through onRemindEdited, which redraws the screen and saves only a
 * reminder that already has an id. onClick and refreshViews do nothing while remind is null.
 */
package com.lormevio.accounting.ledger;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.SwitchCompat;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.lormevio.accounting.R;
import com.lormevio.accounting.adapter.ViewCache;
import com.lormevio.accounting.dao.DaoProvider;
import com.lormevio.accounting.db.AccountRemind;
import com.lormevio.accounting.dialog.AlarmClockDialog;
import com.lormevio.accounting.dialog.WeekCycleDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Set;

/**
 * 记账提醒: switch, time of day and weekdays of the daily reminder. A saved reminder is written
 * into the system calendar by AccountRemindService.
 */
public class AccountRemindActivity extends BaseActivity implements View.OnClickListener,
        AlarmClockDialog.OnTimeSetListener, WeekCycleDialog.OnWeekSelectedListener {

    /**
     * Index i names bit i of the day cycle, so Monday is index 0 and Sunday index 6.
     */
    private static final String[] WEEK_NAMES = new String[]{"周一", "周二", "周三", "周四", "周五", "周六", "周日"};

    /**
     * Package-private so the subscribers in this package can reach it; onClick and refreshViews
     * return early while it is null.
     */
    AccountRemind remind;
    /**
     * Set to true by every edit that comes back from the time or weekday dialog.
     */
    boolean remindChanged;
    private View rootView;
    /**
     * Both dialogs are created on first use and reused by later clicks.
     */
    private AlarmClockDialog clockDialog;
    private WeekCycleDialog cycleDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_account_remind);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        rootView = findViewById(R.id.container);
        ViewCache.findCachedView(rootView, R.id.time).setOnClickListener(this);
        ViewCache.findCachedView(rootView, R.id.cycles).setOnClickListener(this);

        // The reminder lives in the calendar, so without calendar access the user is asked first;
        // refusing closes the screen.
        if (Build.VERSION.SDK_INT >= 23 && (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_CALENDAR) != PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(this, Manifest.permission.READ_CALENDAR) != PackageManager.PERMISSION_GRANTED)) {
            // The dialog cannot be cancelled, so the user must pick one of the two buttons.
            new AlertDialog.Builder(this)
                    .setMessage("记账提醒需要读写日历的权限")
                    .setCancelable(false)
                    .setPositiveButton("确定", new CalendarPermissionClickListener(this))
                    .setNegativeButton("取消", new FinishDialogClickListener(this))
                    .create().show();
        }

        // The progress indicator is cleared through dismissLoading by the load's subscriber.
        showProgress();
        // The query runs on the computation scheduler, and its result is delivered on the main
        // thread so the subscriber can touch views.
        addSubscription(DaoProvider.getInstance().getAccountRemindDao()
                .getByUser(this, JZApp.fetchCurrentUser())
                .subscribeOn(rx.schedulers.Schedulers.computation())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new RemindListSubscriber(this)));
    }

    /**
     * Answer to CalendarPermissionClickListener's request 1: without calendar access the reminder
     * cannot be written, so the screen closes.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // An empty result array means the request was interrupted, which closes the screen like a
        // refusal; only the first result is checked.
        if (requestCode == 1 && (grantResults.length == 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED)) {
            finish();
        }
    }

    /**
     * Package-private wrapper so the subscribers in this package can hide the progress indicator.
     */
    void dismissLoading() {
        dismissProgress();
    }

    @Override
    public void refreshViews() {
        super.refreshViews();
        // Nothing to show until the reminder has loaded.
        if (remind == null) {
            return;
        }
        SwitchCompat remindSwitch = (SwitchCompat) ViewCache.findCachedView(rootView, R.id.remind_switch);
        // The listener is attached after setChecked, so showing the stored state saves nothing.
        remindSwitch.setOnCheckedChangeListener(null);
        // Only status 1 shows as on; any other value shows as off.
        remindSwitch.setChecked(remind.getSwitchStatus() == 1);
        remindSwitch.setOnCheckedChangeListener(new RemindSwitchListener(this));

        ((TextView) ViewCache.findCachedView(rootView, R.id.time)).setText(TextUtils.isEmpty(remind.getTime()) ? "" : remind.getTime());

        // Bit i of the cycle is weekday i, Monday = 0; all seven bits read as every day.
        int cycle = remind.getDayCycle();
        String cycleText;
        // 0x7f has all seven low bits set; for example, cycle 5 (bits 0 and 2) reads as "周一 周三".
        if (cycle == 0x7f) {
            cycleText = "每天";
        } else {
            StringBuilder builder = new StringBuilder();
            for (int i = 0; i < 7; i++) {
                if (((cycle >> i) & 1) == 1) {
                    builder.append(WEEK_NAMES[i]).append(' ');
                }
            }
            // trim drops the trailing space, and a cycle of 0 leaves the text empty.
            cycleText = builder.toString().trim();
        }
        ((TextView) ViewCache.findCachedView(rootView, R.id.cycles)).setText(cycleText);
    }

    /**
     * Writes the reminder; AccountRemindSubscriber then starts the calendar update.
     */
    void saveRemind() {
        // The same insert call serves both the first save and later updates of the reminder.
        addSubscription(DaoProvider.getInstance().getAccountRemindDao()
                .insert(this, remind)
                .subscribeOn(rx.schedulers.Schedulers.computation())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new AccountRemindSubscriber(this, getApplicationContext(), remind)));
    }

    @Override
    public void onClick(View v) {
        if (remind == null) {
            return;
        }
        switch (v.getId()) {
            case R.id.time:
                if (clockDialog == null) {
                    clockDialog = new AlarmClockDialog(this, this);
                }
                if (!TextUtils.isEmpty(remind.getTime())) {
                    // onTimeSet stores the time as zero-padded "HH:mm", so "08:30" splits into
                    // hour 8 and minute 30.
                    String[] times = remind.getTime().split(":");
                    clockDialog.setTime(Integer.valueOf(times[0]), Integer.valueOf(times[1]), false);
                }
                clockDialog.show();
                break;
            case R.id.cycles:
                if (cycleDialog == null) {
                    cycleDialog = new WeekCycleDialog(this, this);
                }
                // Lists the set bit positions as weekday indexes; cycle 5 gives [0, 2].
                List<Integer> weeks = new ArrayList<>(7);
                for (int i = 0; i < 7; i++) {
                    if (((remind.getDayCycle() >> i) & 1) == 1) {
                        weeks.add(i);
                    }
                }
                cycleDialog.setSelectedWeeks(weeks);
                cycleDialog.show();
                break;
        }
    }

    @Override
    public void onTimeSet(int hour, int minute) {
        // Zero-padding keeps the "HH:mm" form that onClick splits: hour 7, minute 5 becomes
        // "07:05".
        remind.setTime(String.format(Locale.CHINA, "%02d:%02d", hour, minute));
        onRemindEdited();
    }

    @Override
    public void onConfirm(Set<Integer> weekList) {
        // Each selected index sets its bit, so {0, 2} gives 5; an empty selection gives 0.
        int cycle = 0;
        for (Integer day : weekList) {
            cycle |= 1 << day;
        }
        remind.setDayCycle(cycle);
        onRemindEdited();
    }

    /**
     * A reminder that was never switched on has no id and is only saved once it is switched on.
     */
    private void onRemindEdited() {
        // refreshViews runs before the save, so the screen shows the edit even when no save
        // follows.
        remindChanged = true;
        refreshViews();
        if (remind.getRemindId() != null) {
            saveRemind();
        }
    }
}
