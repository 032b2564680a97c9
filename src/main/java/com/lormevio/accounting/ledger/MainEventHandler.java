package com.lormevio.accounting.ledger;

import android.content.Intent;
import android.view.Gravity;
import android.widget.Toast;

import com.lormevio.accounting.model.CategoryMarker;
import com.lormevio.accounting.model.NavigationEvent;
import com.lormevio.accounting.model.SkinMarker;
import com.lormevio.accounting.model.UpdateInfo;
import com.lormevio.accounting.model.UserPositionItem;
import com.lormevio.accounting.model.UserSelfItem;
import com.lormevio.accounting.sync.SyncService;

class MainEventHandler implements rx.functions.Action1<Object> {
    private final MainActivity activity;

    MainEventHandler(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void call(Object event) {
        if (event instanceof NavigationEvent) {
            activity.handleNavigationEvent((NavigationEvent) event);
        } else if (event instanceof CategoryMarker) {
            activity.drawerLayout.openDrawer(Gravity.START);
        } else if (event instanceof UpdateInfo) {
            activity.showUpdateDialog((UpdateInfo) event);
        } else if (event instanceof UserSelfItem) {
            UserSelfItem item = (UserSelfItem) event;

            // Only events flagged as the current user's reload the account books; others are
            // dropped.
            if (item.self) {
                activity.loadAccountBooks();
            }
        } else if (event instanceof UserPositionItem) {
            UserPositionItem item1 = (UserPositionItem) event;

            // -5555: the login has expired
            if (item1.self && item1.position == -5555) {
                // Logout is called before the toast and before the login screen starts, so the
                // login screen opens after the logout call has returned.
                SyncService.logout(activity.asContext());
                Toast.makeText(JZApp.getAppContext(), "账户信息已过期，请重新登录", Toast.LENGTH_LONG).show();
                activity.startActivity(new Intent(activity.asContext(), LoginActivity.class));
            }
        } else if (event instanceof SkinMarker) {
            // With smoothScroll false the pager jumps straight to the first page, with no
            // animation, before the tabs are rebuilt.
            activity.pager.setCurrentItem(0, false);
            activity.updateTabs();
        }
    }
}
