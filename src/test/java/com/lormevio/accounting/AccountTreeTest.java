/*
 * Checks the daily sign-in and the account tree against a local server. Reaching the main screen
 * must record one sign-in day, and the Mine tab then shows the seed rank. The tree screen shows
 * the one-day growth text, where the first shake plays the watering animation and a second shake
 * the same day brings up a dialog instead. The guide button opens the help screen.
 */
package com.lormevio.accounting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.view.View;
import android.widget.TextView;

import com.lormevio.accounting.ledger.AccountTreeActivity;
import com.lormevio.accounting.ledger.AccountTreeHelpActivity;
import com.lormevio.accounting.ledger.MainActivity;
import com.lormevio.accounting.server.Server;
import com.lormevio.accounting.util.AppUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSensor;

/** Job 38: the daily sign-in grows the bookkeeping tree; a shake waters it; the help page explains it. */
@RunWith(RobolectricTestRunner.class)
public class AccountTreeTest {

    @Test
    public void signInOnStartGrowsTreeAndShakeWatersIt() throws Exception {
        Server server = AppHost.startServer();
        try {
            AppHost host = new AppHost();
            SensorManager sensors = (SensorManager) host.app.getSystemService(Context.SENSOR_SERVICE);
            // The accelerometer is added to the shadow sensor manager before the app starts, so
            // the tree screen finds a sensor to listen on; events sent below reach only listeners
            // registered on it.
            Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
            shadowOf(sensors).addSensor(accelerometer);
            MainActivity main = host.startToMain();
            // The sign-in is done once the watering preference is written; runUntil stretches this
            // 10000 ms timeout to at least a minute.
            host.runUntil(() -> !android.text.TextUtils.isEmpty(AppUtils.getString(host.app, "wateringTree")), 10000);
            assertEquals("1", AppUtils.getString(host.app, "signDays"));

            main.findViewById(R.id.me_layout).performClick();
            host.run(300);
            assertEquals("等级: 种子", ((TextView) main.findViewById(R.id.account_tree_rank)).getText().toString());
            main.findViewById(R.id.account_tree).performClick();
            host.runUntil(() -> host.current() instanceof AccountTreeActivity, 5000);
            Activity tree = host.current();
            host.run(300);
            assertEquals(View.VISIBLE, tree.findViewById(R.id.fl_account_tree).getVisibility());
            // The growth text counts one day grown and six to go, so the sapling stage comes at
            // seven days; texts lists only shown views, and the whole list goes into the failure
            // message.
            assertTrue(AppHost.texts(tree).toString(), AppHost.texts(tree).contains("Hi,\n你的记账树已成长1天了,\n还需6天就变树苗啦。"));

            // An x reading of 13 with gravity on z is what the tree screen takes as a shake; the
            // animation must already show right after delivery, without running the looper.
            shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                    .setSensor(accelerometer).setValues(new float[]{13f, 0f, 9.8f}).build());
            assertEquals(View.VISIBLE, tree.findViewById(R.id.picture_gif_tree).getVisibility());
            // Running a little over three seconds lets the animation's timed hide take effect.
            host.run(3200);
            assertEquals(View.GONE, tree.findViewById(R.id.picture_gif_tree).getVisibility());
            // a second shake the same day only shows the already-watered dialog
            shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                    .setSensor(accelerometer).setValues(new float[]{13f, 0f, 9.8f}).build());
            assertEquals(View.GONE, tree.findViewById(R.id.picture_gif_tree).getVisibility());
            assertTrue(ShadowDialog.getLatestDialog().isShowing());

            tree.findViewById(R.id.tree_guide).performClick();
            host.runUntil(() -> host.current() instanceof AccountTreeHelpActivity, 5000);
            assertTrue(AppHost.texts(host.current()).toString().contains("每天摇一摇签到"));
        } finally {
            // Stopping in finally frees the server's port even when an assertion fails.
            server.stop();
        }
    }
}
