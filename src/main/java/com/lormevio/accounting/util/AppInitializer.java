package com.lormevio.accounting.util;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.lormevio.accounting.ledger.JZApp;

/**
 * Tracks when the app went to the background: the time the last started activity stopped. The
 * time is cleared when an activity starts again, which happens after BaseActivity's onStart checks
 * have read it.
 */
public class AppInitializer implements Application.ActivityLifecycleCallbacks {
    /**
     * The number of started, not yet stopped activities. 0 means the app is in the background.
     */
    private static int startedCount;
    private static long backgroundTime;

    public static void init(JZApp app) {
        app.registerActivityLifecycleCallbacks(new AppInitializer());
    }

    /**
     * Milliseconds since the app went to the background, 0 while it has not.
     */
    public static long getTimeSinceBackground() {
        // This uses the wall clock, so changing the device time shifts the result.
        return backgroundTime == 0 ? 0 : System.currentTimeMillis() - backgroundTime;
    }

    @Override
    public void onActivityStarted(Activity activity) {
        // Switching activities starts the new one before the old one stops, so the count stays
        // above 0 and the time is kept.
        if (startedCount++ == 0) {
            backgroundTime = 0;
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
        if (--startedCount == 0) {
            // The time is recorded only when the last started activity stops.
            backgroundTime = System.currentTimeMillis();
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
