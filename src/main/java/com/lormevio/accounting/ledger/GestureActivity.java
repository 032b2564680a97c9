/*
 * Settings screen for the gesture lock, with one switch that turns the lock on or off, one that
 * controls whether the gesture path is shown, and a row that leads to setting the password. The
 * lock switch is on exactly when the user's fund password starts with '+'. Each toggle rewrites
 * that first character and saves the password both to preferences under the user id and to the
 * user record. SelectableUser events go to GestureResetAction.
 */
package com.lormevio.accounting.ledger;

import android.os.Bundle;
import android.support.v7.widget.SwitchCompat;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.widget.CompoundButton;

import com.lormevio.accounting.R;
import com.lormevio.accounting.dao.DaoProvider;
import com.lormevio.accounting.db.User;
import com.lormevio.accounting.model.SelectableUser;
import com.lormevio.accounting.util.AppUtils;

public class GestureActivity extends BaseActivity implements CompoundButton.OnCheckedChangeListener {

    private static final String EXTRA_SHOW_GESTURE_PATH = "SHOW_GESTURE_PATH";
    /**
     * Current user, captured once in onCreate; its fund password is read and rewritten in place.
     */
    private User user;
    private boolean showGesturePath;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gesture);
        user = JZApp.fetchCurrentUser();
        applyActivityBackground();
        addSubscription(JZApp.getAppState().toObservableOf(SelectableUser.class).subscribe(new GestureResetAction(this)));
    }

    @SuppressWarnings("ConstantConditions")
    final void applyActivityBackground() {
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        SwitchCompat aSwitch = (SwitchCompat) findViewById(R.id.lock_pwd_switch);
        // The listener is removed while the switch is set from stored state, so setChecked does
        // not run onCheckedChanged and rewrite the password.
        aSwitch.setOnCheckedChangeListener(null);
        // Checked only when the password exists and starts with '+', so "+1234" turns it on but
        // "-1234" or an empty value does not.
        if (user.getFundPwd() != null && user.getFundPwd().length() >= 1 && user.getFundPwd().charAt(0) == '+')
            aSwitch.setChecked(true);
        else
            aSwitch.setChecked(false);
        aSwitch.setOnCheckedChangeListener(this);
        aSwitch = (SwitchCompat) findViewById(R.id.show_gesture_path);
        aSwitch.setOnCheckedChangeListener(null);
        showGesturePath = AppUtils.getBooleanDefaultTrue(this, EXTRA_SHOW_GESTURE_PATH);
        if (showGesturePath)
            aSwitch.setChecked(true);
        else
            aSwitch.setChecked(false);
        aSwitch.setOnCheckedChangeListener(this);
        findViewById(R.id.change_gesture_pwd).setOnClickListener(new GestureSetPasswordClickListener(this));
    }

    @Override
    public void onCheckedChanged(final CompoundButton buttonView, boolean isChecked) {
        switch (buttonView.getId()) {
            case R.id.lock_pwd_switch:
                String fundPwd = user.getFundPwd();
                // With no password there is nothing to toggle, so the switch is forced off and the
                // set-password screen is opened.
                if (TextUtils.isEmpty(fundPwd) || fundPwd.length() < 1) {
                    buttonView.setChecked(false);
                    startActivity(LockPwdActivity.createNewSetIntent(this));
                } else {
                    // The first character of the stored password marks whether the lock is on
                    if (fundPwd.charAt(0) == '+') {
                        // Only the marker character changes and the rest is kept, so "+1234"
                        // becomes "-1234" and back again; the switch is then set to match the new
                        // marker.
                        fundPwd = "-" + fundPwd.substring(1);
                        buttonView.setChecked(false);
                    } else {
                        fundPwd = "+" + fundPwd.substring(1);
                        buttonView.setChecked(true);
                    }
                    user.setFundPwd(fundPwd);
                    // Saved both to preferences keyed by user id and to the database, so the two
                    // hold the same marked value.
                    AppUtils.saveString(this, user.getUserId(), fundPwd);
                    saveUser(user);
                }
                break;
            case R.id.show_gesture_path:
                // Saves what the switch now shows.
                if (isChecked)
                    AppUtils.saveBoolean(this, EXTRA_SHOW_GESTURE_PATH, true);
                else
                    AppUtils.saveBoolean(this, EXTRA_SHOW_GESTURE_PATH, false);
                break;
        }
    }

    private void saveUser(User user) {
        addSubscription(DaoProvider.getInstance().getUserAccountDao().updateUser(getApplicationContext(), user)
                .subscribeOn(rx.schedulers.Schedulers.computation())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new GestureSubscriber(this)));
    }
}
