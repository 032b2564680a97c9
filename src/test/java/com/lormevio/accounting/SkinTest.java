/*
 * Runs the skin flow end to end against the local server started by AppHost.startServer and stops
 * it in the finally block. First it opens a skin's detail page from the skin list, downloads it
 * and waits until SkinManager reports an external skin. It then checks that the tab bar's colour
 * changed and that a newly opened toolbar takes the skin's title colour. Next it restores the
 * default skin from the list and checks that the tab colour returns to the value captured before
 * any skin. Last, it deletes the downloaded file from skin management. The steps depend on this
 * order, because later ones rely on the file and the state the earlier ones leave.
 */
package com.lormevio.accounting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.lormevio.accounting.ledger.MainActivity;
import com.lormevio.accounting.ledger.SetupMoreActivity;
import com.lormevio.accounting.ledger.SkinDetailActivity;
import com.lormevio.accounting.ledger.SkinListActivity;
import com.lormevio.accounting.ledger.SkinManageActivity;
import com.lormevio.accounting.server.Server;
import com.skin.loader.SkinManager;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Job 39: download and apply a skin from its detail page, restore the default, delete it in skin management. */
@RunWith(RobolectricTestRunner.class)
public class SkinTest {

    @Test
    public void downloadApplyRestoreAndDeleteSkin() throws Exception {
        // The server is started before the host so the app's requests can reach it. The finally
        // block stops it even when an assertion fails.
        Server server = AppHost.startServer();
        try {
            AppHost host = new AppHost();
            MainActivity main = host.startToMain();
            host.run(2000);
            // a second, hidden MainActivity would take the skin change and fail it
            assertEquals(1, host.shown.stream().filter(a -> a instanceof MainActivity).count());
            TextView tab = main.findViewById(R.id.accounting_text);
            // The tab colour before any skin, used as the baseline for both the change and the
            // restore checks.
            int bundled = tab.getCurrentTextColor();
            main.findViewById(R.id.me_layout).performClick();
            host.run(300);
            main.findViewById(R.id.change_skin).performClick();
            host.runUntil(() -> host.current() instanceof SkinListActivity, 5000);
            RecyclerView list = host.current().findViewById(R.id.skin_lists);
            // Waits for laid-out children as well as adapter items, because getChildAt(1) needs a
            // bound view. Child 0 is the default skin's row, as the restore step below uses it.
            host.runUntil(() -> list.getAdapter().getItemCount() > 1 && list.getChildCount() > 1, 10000);

            list.getChildAt(1).performClick();
            host.runUntil(() -> host.current() instanceof SkinDetailActivity, 5000);
            Activity detail = host.current();
            assertTrue(AppHost.texts(detail).contains("免费"));
            detail.findViewById(R.id.skin_download).performClick();
            host.runUntil(() -> SkinManager.getInstance().isExternalSkin(), 10000);
            host.runUntil(() -> host.current() == main, 5000);
            // Kept so that its deletion can be checked at the end.
            File skin = new File(SkinManager.getInstance().getSkinPath());
            assertTrue(skin.isFile());
            // the skin colours the tab bar and, on a screen opened now, the toolbar's title
            assertNotEquals(bundled, tab.getCurrentTextColor());
            main.findViewById(R.id.other_setup).performClick();
            host.runUntil(() -> host.current() instanceof SetupMoreActivity, 5000);
            android.support.v7.widget.Toolbar bar = host.current().findViewById(R.id.toolbar);
            TextView title = null;
            // Takes the last TextView child of the toolbar as the title. If there is none, title
            // stays null and the assertion below throws.
            for (int i = 0; i < bar.getChildCount(); i++) {
                title = bar.getChildAt(i) instanceof TextView ? (TextView) bar.getChildAt(i) : title;
            }
            // The expected colour is read by name from the loaded skin's own resources.
            assertEquals(SkinManager.getInstance().getSkinResources().getColor("skin_color_toolbar_title"), title.getCurrentTextColor());
            host.current().finish();
            host.runUntil(() -> host.current() == main, 5000);

            // back on the list the default skin is offered again, and restoring it drops the download's skin
            main.findViewById(R.id.change_skin).performClick();
            host.runUntil(() -> host.current() instanceof SkinListActivity, 5000);
            Activity skins = host.current();
            RecyclerView list2 = skins.findViewById(R.id.skin_lists);
            host.runUntil(() -> list2.getChildCount() > 1
                    && skins.findViewById(R.id.skin_manage).getVisibility() == View.VISIBLE, 10000);
            View restore = list2.getChildAt(0).findViewById(R.id.skin_status_btn);
            // The default skin's row offers 启用 while a downloaded skin is applied.
            assertEquals("启用", ((android.widget.TextView) restore).getText().toString());
            restore.performClick();
            host.runUntil(() -> host.current() == main, 5000);
            assertFalse(SkinManager.getInstance().isExternalSkin());
            // Restoring the default brings the tab back to its original colour.
            assertEquals(bundled, tab.getCurrentTextColor());

            main.findViewById(R.id.change_skin).performClick();
            host.runUntil(() -> host.current() instanceof SkinListActivity, 5000);
            Activity skins2 = host.current();
            host.runUntil(() -> skins2.findViewById(R.id.skin_manage).getVisibility() == View.VISIBLE, 10000);
            skins2.findViewById(R.id.skin_manage).performClick();
            host.runUntil(() -> host.current() instanceof SkinManageActivity, 5000);
            RecyclerView manage = host.current().findViewById(R.id.skin_items);
            // Exactly one downloaded skin is expected in the management list.
            host.runUntil(() -> manage.getChildCount() == 1, 10000);
            manage.getChildAt(0).findViewById(R.id.skin_delete).performClick();
            // Checked right after the click, so the file must be removed by the click itself and
            // not by later queued work.
            assertFalse(skin.exists());
            host.runUntil(() -> host.current() == skins2, 5000);
        } finally {
            server.stop();
        }
    }
}
