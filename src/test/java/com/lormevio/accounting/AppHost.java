package com.lormevio.accounting;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import com.lormevio.accounting.ledger.MainActivity;
import com.lormevio.accounting.ledger.StartActivity;
import com.lormevio.accounting.server.Server;
import com.lormevio.accounting.util.AppUtils;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * Does for the app what the Android host does, under Robolectric: runs the main looper, runs the
 * services the app starts and launches the activities it starts (a back stack of them).
 */
public class AppHost {
    /**
     * Every state the tests read or write goes through this one application.
     */
    public final Application app = RuntimeEnvironment.getApplication();
    private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
    /** Every activity shown so far, in order; the start command screenshots each. */
    public final List<Activity> shown = new ArrayList<>();
    /** Activities started for a result, and the activity that gets it when they finish. */
    private final java.util.Map<Activity, Activity> resultTo = new java.util.HashMap<>();

    /**
     * setup() runs create, start and resume. The activity below is only paused, not stopped, until
     * the new one finishes.
     */
    public <T extends Activity> T launch(Class<T> type, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        if (!stack.isEmpty()) {
            stack.get(stack.size() - 1).pause();
        }
        stack.add(controller);
        shown.add(controller.get());
        return controller.get();
    }

    /**
     * Starts the app from its launcher past the intro, as a returning guest would, and runs it until
     * the main screen shows (the first start creates the guest user and its default data).
     */
    public MainActivity startToMain() {
        // Saves the intro flag so the launch skips the intro. AppStart leaves it out to show the
        // intro.
        AppUtils.saveString(app, "INTRO_VERSION_03", "1");
        launch(StartActivity.class, new Intent(Intent.ACTION_MAIN));
        runUntil(() -> current() instanceof MainActivity, 30000);
        return (MainActivity) current();
    }

    /** Starts the stand-in server on a free port and points the app at it. */
    public static Server startServer() throws java.io.IOException {
        // Port 0 takes any free port. A new data folder for each run, named by nanoTime, keeps
        // tests from sharing server state.
        Server server = Server.start(0, new File("target/server-data-" + System.nanoTime()));
        // The app reads the server address from this property, so it must be set before the app
        // first uses it.
        System.setProperty("accounting.server", server.getBaseUrl());
        return server;
    }

    public Activity current() {
        return stack.isEmpty() ? null : stack.get(stack.size() - 1).get();
    }

    /**
     * Runs the app until the condition holds, or fails after the timeout; a slow or busy machine
     * gets at least a minute.
     */
    public void runUntil(BooleanSupplier done, long timeoutMillis) {
        // The deadline is at least 60 s, whatever is asked; a 5000 ms wait may really take up to a
        // minute. The message still reports the asked time.
        long end = System.currentTimeMillis() + Math.max(timeoutMillis, 60000);
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("the app did not get there in " + timeoutMillis + " ms; on "
                        + current());
            }
            step();
        }
        // One more step after the condition holds runs what was posted by the work that made it
        // true.
        step();
    }

    /** Lets the app run for a while. */
    public void run(long millis) {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            step();
        }
    }

    private void step() {
        // Looper time moves 50 ms per step, apart from wall time. A step that takes 10 ms of wall
        // time still moves timers 50 ms.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        Intent service;
        // Robolectric only records started services; here each is created and given its start
        // command.
        while ((service = shadowOf(app).getNextStartedService()) != null) {
            startService(service);
        }
        // Scans from the top. Each started intent is launched at once, so an activity launched
        // here becomes current().
        for (int i = stack.size() - 1; i >= 0; i--) {
            Activity a = stack.get(i).get();
            Intent next;
            while ((next = shadowOf(a).getNextStartedActivity()) != null) {
                launchIntent(next);
                org.robolectric.shadows.ShadowActivity.IntentForResult forResult;
                // Drops for-result entries until the one for this same Intent object. A request
                // code of 0 or more marks a start for result.
                while ((forResult = shadowOf(a).getNextStartedActivityForResult()) != null && forResult.intent != next) {
                }
                if (forResult != null && forResult.requestCode >= 0) {
                    // The activity just launched, now current, is the one that will send its
                    // result back to a.
                    resultTo.put(current(), a);
                }
            }
        }
        Intent next;
        // These are activities started through the application context rather than through an
        // activity.
        while ((next = shadowOf(app).getNextStartedActivity()) != null) {
            launchIntent(next);
        }
        // Goes backwards so removing an entry does not shift the entries still to be checked.
        for (int i = stack.size() - 1; i >= 0; i--) {
            ActivityController<? extends Activity> c = stack.get(i);
            if (c.get().isFinishing()) {
                boolean top = i == stack.size() - 1;
                stack.remove(i);
                // Torn down before the result goes back, as on a device.
                c.pause().stop().destroy();
                Activity caller = resultTo.remove(c.get());
                if (caller != null && !caller.isFinishing()) {
                    shadowOf(caller).receiveResult(c.get().getIntent(), shadowOf(c.get()).getResultCode(), shadowOf(c.get()).getResultIntent());
                }
                // The one below is resumed only when the finished activity was the top one.
                if (top && !stack.isEmpty()) {
                    stack.get(stack.size() - 1).resume();
                }
            }
        }
        try {
            // Gives background threads, such as network and database work, real time to run
            // between steps.
            Thread.sleep(10);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    @SuppressWarnings("unchecked")
    private void launchIntent(Intent intent) {
        try {
            launch((Class<? extends Activity>) Class.forName(intent.getComponent().getClassName()), intent);
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    @SuppressWarnings("unchecked")
    private void startService(Intent intent) {
        try {
            Class<? extends Service> type =
                    (Class<? extends Service>) Class.forName(intent.getComponent().getClassName());
            // Start flags 0, start id 1.
            Robolectric.buildService(type, intent).create().startCommand(0, 1);
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** The texts a person sees on the activity. */
    public static List<String> texts(Activity activity) {
        List<String> out = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), out);
        return out;
    }

    private static void collect(View view, List<String> out) {
        // A hidden view hides its children too, so their texts are left out.
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            // Blank texts are skipped and the rest trimmed; tests compare against the trimmed
            // text.
            if (text != null && text.toString().trim().length() > 0) {
                out.add(text.toString().trim());
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), out);
            }
        }
    }

    /** Draws the activity's window into a PNG (needs Robolectric's native graphics). */
    public static void screenshot(Activity activity, File png) throws Exception {
        View root = activity.getWindow().getDecorView();
        // Uses the laid-out size of the window. A zero width or height makes createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        png.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
