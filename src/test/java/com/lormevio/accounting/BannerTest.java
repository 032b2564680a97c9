/*
 * Follows the banner strip on the Mine tab from the server's list to the in-app web page of the
 * first banner, then hides the strip with its close button.
 */
package com.lormevio.accounting;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;

import com.lormevio.accounting.ledger.MainActivity;
import com.lormevio.accounting.ledger.WebActivity;
import com.lormevio.accounting.server.Server;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Job 40: the Mine tab shows the server's banners; a tap opens the banner's page in the app. */
@RunWith(RobolectricTestRunner.class)
public class BannerTest {

    @Test
    public void bannersShowAndOpenTheirPage() throws Exception {
        Server server = AppHost.startServer();
        try {
            AppHost host = new AppHost();
            MainActivity main = host.startToMain();
            main.findViewById(R.id.me_layout).performClick();
            ViewPager pager = main.findViewById(R.id.vp_banners);
            // Both counts are needed: the adapter fills when the server replies, but page views
            // exist only after the pager lays them out.
            host.runUntil(() -> pager.getAdapter().getCount() > 0 && pager.getChildCount() > 0, 10000);
            assertEquals(View.VISIBLE, main.findViewById(R.id.banners).getVisibility());

            // Settles the pager on the first banner so the tap goes to banner 1, whose page URL is
            // asserted below.
            pager.setCurrentItem(0, false);
            host.run(100);
            pager.getChildAt(0).performClick();
            host.runUntil(() -> host.current() instanceof WebActivity, 5000);
            WebView web = host.current().findViewById(R.id.alipay_web_view);
            assertEquals(server.getBaseUrl() + "/h5/banner_1.html", shadowOf(web).getLastLoadedUrl());

            // Finishing the web screen lets the next host step pop it and resume the main screen
            // before the close button is used.
            host.current().finish();
            host.run(100);
            main.findViewById(R.id.banner_close).performClick();
            assertEquals(View.GONE, main.findViewById(R.id.banners).getVisibility());
        } finally {
            server.stop();
        }
    }
}
