package com.lormevio.accounting.ledger;

import android.widget.Toast;

import com.lormevio.accounting.model.AccountRemindHolder;
import com.lormevio.accounting.model.SelectableUser;
import com.lormevio.accounting.model.UserPositionItem;
import com.lormevio.accounting.model.UserSelfHolder;
import com.lormevio.accounting.model.UserSelfItem;

class MineEventHandler implements rx.functions.Action1<Object> {
    private final MineFragment fragment;

    MineEventHandler(MineFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void call(Object event) {
        if (event instanceof SelectableUser) {
            fragment.handleSyncResult((SelectableUser) event);
        } else if (event instanceof AccountRemindHolder) {
            // The reminder subscriber looks up its text view under rootView, so the reload is
            // skipped while rootView is null.
            if (fragment.rootView != null) {
                fragment.loadAccountRemind();
            }
        } else if (event instanceof UserSelfHolder) {
            UserSelfHolder holder = (UserSelfHolder) event;

            if (holder.self) {
                fragment.updateSyncState(3);
            }
        } else if (event instanceof UserSelfItem) {
            UserSelfItem item = (UserSelfItem) event;

            if (item.self) {
                fragment.updateSyncState(1);

                // The toast appears only while the fragment is active; otherwise just the sync
                // state changes.
                if (fragment.isActive()) {
                    Toast.makeText(JZApp.getAppContext(), "数据同步成功！", Toast.LENGTH_SHORT).show();
                }
            }
        } else if (event instanceof UserPositionItem) {
            UserPositionItem item = (UserPositionItem) event;

            if (item.self) {
                fragment.updateSyncState(2);

                // Position -5555 is left out because MainEventHandler logs out and shows its own
                // expiry toast for it; other failures show the code and title, for example
                // "code=7; desc=x".
                if (fragment.isActive() && item.position != -5555) {
                    Toast.makeText(JZApp.getAppContext(), "数据同步失败！code=" + item.position + "; desc=" + item.title,
                            Toast.LENGTH_SHORT).show();
                }
            }
        }
    }
}
