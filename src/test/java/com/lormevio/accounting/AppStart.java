/*
 * Walks the app from its intro screen to the main screen, then through each tab and the books
 * drawer. At every stop it saves a PNG and prints the visible texts, and show numbers the files in
 * the order they are taken. The fixed 360x640 dp xhdpi configuration makes each screenshot
 * 720x1280 pixels, and native graphics mode lets the window draw into a bitmap.
 */
package com.lormevio.accounting;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;

import com.lormevio.accounting.ledger.MainActivity;
import com.lormevio.accounting.ledger.StartActivity;
import com.lormevio.accounting.server.Server;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start command (README): starts the stand-in server, points the app at it, launches the app
 * from its launcher as a new user would, and saves a screenshot and the texts of each screen it
 * shows under target/screens. Run with: mvn test -Dtest=AppStart
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppStart {
    private final File dir = new File("target/screens");
    private int count;

    @Test
    public void start() throws Exception {
        Server server = AppHost.startServer();
        try {
            AppHost host = new AppHost();
            // A plain intent, with no intro flag saved, shows the intro; startToMain skips it.
            StartActivity start = host.launch(StartActivity.class, new Intent());
            host.run(500);
            show(start, "intro");
            start.findViewById(R.id.intro_begin).performClick();
            host.runUntil(() -> host.current() instanceof MainActivity, 30000);
            MainActivity main = (MainActivity) host.current();
            String[] tabs = {"records", "reports", "funds", "more"};
            ViewPager pager = main.findViewById(R.id.pager);
            for (int i = 0; i < tabs.length; i++) {
                // Switching without smooth scrolling, then running 1.5 seconds, lets each tab load
                // its data before it is drawn.
                pager.setCurrentItem(i, false);
                host.run(1500);
                show(main, "main-" + tabs[i]);
            }
            // Back on the first tab so the drawer shot lies over the records page; the drawer
            // opens without animation so it is fully out when drawn.
            pager.setCurrentItem(0, false);
            ((DrawerLayout) main.findViewById(R.id.drawer_layout)).openDrawer(Gravity.START, false);
            host.run(800);
            show(main, "main-books-drawer");
        } finally {
            server.stop();
        }
    }

    private void show(Activity activity, String name) throws Exception {
        // count is bumped before formatting, so the first file is 01-intro.png, the four tabs are
        // 02 to 05 and the drawer is 06-main-books-drawer.png.
        File png = new File(dir, String.format("%02d-%s.png", ++count, name));
        AppHost.screenshot(activity, png);
        System.out.println("== " + activity.getClass().getSimpleName() + " (" + png + ")");
        for (String text : AppHost.texts(activity)) {
            System.out.println("   " + text);
        }
    }
}
