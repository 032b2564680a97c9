/*
 * Checks the first start and a later start on a fresh AppHost. The first test launches
 * StartActivity itself and expects the intro's 立即体验 text. It taps the start button and waits up to
 * 20000 for MainActivity. It then expects the current user to be an unregistered guest whose book
 * is named 日常账本. The second test goes through startToMain and expects no intro text on the main
 * screen.
 */
package com.lormevio.accounting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.lormevio.accounting.db.User;
import com.lormevio.accounting.ledger.JZApp;
import com.lormevio.accounting.ledger.MainActivity;
import com.lormevio.accounting.ledger.StartActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Jobs 1 and 2: the first start shows the intro guide, then a guest user gets the main screen. */
@RunWith(RobolectricTestRunner.class)
public class StartFlowTest {
    @Test
    public void firstStartShowsIntroThenGuestLandsOnMain() {
        AppHost host = new AppHost();
        StartActivity start = host.launch(StartActivity.class, new Intent());
        host.run(300);
        assertTrue(AppHost.texts(start).contains("立即体验"));

        start.findViewById(R.id.intro_begin).performClick();
        host.runUntil(() -> host.current() instanceof MainActivity, 20000);

        User guest = JZApp.getCurrentUser();
        assertNotNull(guest);
        assertFalse(guest.isUserRegistered());
        assertEquals("日常账本", guest.getBooksType().getName());
    }

    @Test
    public void laterStartSkipsIntro() {
        AppHost host = new AppHost();
        MainActivity main = host.startToMain();
        assertFalse(AppHost.texts(main).contains("立即体验"));
    }
}
