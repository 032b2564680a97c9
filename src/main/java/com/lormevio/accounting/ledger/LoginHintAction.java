package com.lormevio.accounting.ledger;

import android.text.TextUtils;

import com.lormevio.accounting.util.AppUtils;

import java.util.Calendar;

class LoginHintAction implements rx.functions.Action1<Boolean> {
    private final MainActivity activity;

    LoginHintAction(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void call(Boolean loggedIn) {
        if (!loggedIn) {
            String lastTimeStr = AppUtils.getString(activity.getApplicationContext(), "SP_KEY_LOGIN_HINT_TIME");
            // The first run only stores the time and shows nothing, so the earliest hint comes on
            // a later call.
            if (TextUtils.isEmpty(lastTimeStr)) {
                AppUtils.saveString(activity.getApplicationContext(), "SP_KEY_LOGIN_HINT_TIME", String.valueOf(System.currentTimeMillis()));
            } else {
                // Long.valueOf throws NumberFormatException if the stored string is not a number.
                long lastTime = Long.valueOf(lastTimeStr);
                Calendar now = Calendar.getInstance();
                AppUtils.clearTime(now);
                long startOfToday = now.getTimeInMillis();

                // show the hint once two days have passed since the stored day
                now.setTimeInMillis(lastTime);
                AppUtils.clearTime(now);
                // Both times are cut to midnight, so hours don't count: a time stored at 10:00 on
                // day 1 becomes day 1 midnight plus two days, and any call from day 3 onward shows
                // the hint.
                now.add(Calendar.DATE, 2);
                if (startOfToday >= now.getTimeInMillis()) {
                    activity.showLoginHint();
                }
            }
        } else if (!JZApp.fetchCurrentUser().isUserRegistered()
                && AppUtils.getBoolean(activity.getApplicationContext(), "SP_LAST_LOGOUT", false)) {
            // The flag is cleared before the hint is shown, so one logout yields a single hint.
            AppUtils.saveBoolean(activity.getApplicationContext(), "SP_LAST_LOGOUT", false);
            activity.showLoginHintWithKnown();
        }
    }

}
