package com.lormevio.accounting;

import com.lormevio.accounting.db.DBHelper;
import com.lormevio.accounting.ledger.BaseActivity;
import com.lormevio.accounting.ledger.JZApp;
import com.lormevio.accounting.util.AppInitializer;
import com.lormevio.accounting.util.RxBus;
import com.skin.loader.SkinManager;
import com.squareup.picasso.Picasso;

import java.lang.reflect.Field;
import java.util.LinkedList;

/**
 * The app as a new process starts it. Robolectric keeps one class loader for many tests, so the
 * statics that a new process would start without are cleared before JZApp's own onCreate runs.
 * (robolectric.properties names this class as the application of every test.)
 */
public class FreshProcessApp extends JZApp {
    /**
     * The statics are reset before super.onCreate, so JZApp's own start sees them as a new process
     * would.
     */
    @Override
    public void onCreate() {
        set(JZApp.class, "currentUser", null);
        set(JZApp.class, "appState", new RxBus());
        set(JZApp.class, "delayedTask", null);
        set(DBHelper.class, "mHelper", null);
        set(BaseActivity.class, "activityStack", new LinkedList<>());
        set(AppInitializer.class, "startedCount", 0);
        set(AppInitializer.class, "backgroundTime", 0L);
        set(Picasso.class, "singleton", null);
        // the skin manager is a singleton too: no activity of an earlier test may still listen to it
        clear(SkinManager.getInstance(), "listeners");
        super.onCreate();
    }

    /**
     * Static fields only, since null is passed as the owner; a missing field fails the test
     * instead of leaving old state.
     */
    private static void set(Class<?> type, String name, Object value) {
        try {
            Field field = type.getDeclaredField(name);
            field.setAccessible(true);
            field.set(null, value);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * The field is looked up on the owner's runtime class only, and the collection is emptied in
     * place, so the manager keeps the same object.
     */
    private static void clear(Object owner, String name) {
        try {
            Field field = owner.getClass().getDeclaredField(name);
            field.setAccessible(true);
            ((java.util.Collection<?>) field.get(owner)).clear();
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }
}
