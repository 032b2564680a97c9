/*
 * Shows the on/off state of the first account reminder in a cached text view under the fragment's
 * root view whenever the reminder query emits a list. Errors and completion are ignored, so the
 * view keeps its last state if loading fails.
 */
package com.lormevio.accounting.ledger;

import android.widget.TextView;

import com.lormevio.accounting.R;
import com.lormevio.accounting.adapter.ViewCache;
import com.lormevio.accounting.db.AccountRemind;

import java.util.List;

class AccountRemindSubscriber2 extends rx.Subscriber<List<AccountRemind>> {
    private final MineFragment fragment;

    AccountRemindSubscriber2(MineFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onCompleted() {

    }

    @Override
    public void onError(Throwable e) {

    }

    @Override
    public void onNext(List<AccountRemind> accountReminds) {
        showRemindStatus(accountReminds);
    }

    /**
     * Only element 0 is read. Switch status 0 shows "关闭" (off) and any other value "开启" (on), and
     * the reminder is stored as the view's tag so code holding the view can read it back with
     * getTag.
     */
    private void showRemindStatus(List<AccountRemind> accountRemindList) {
        TextView remindView = (TextView) ViewCache.findCachedView(fragment.rootView, R.id.account_remind_text);

        if (accountRemindList.size() > 0) {
            remindView.setEnabled(true);
            AccountRemind remind = accountRemindList.get(0);
            remindView.setText(remind.getSwitchStatus() == 0 ? "关闭" : "开启");
            remindView.setTag(remind);
        } else {
            // With no reminders the text reads "关闭", the view is disabled and its tag cleared.
            remindView.setEnabled(false);
            remindView.setTag(null);
            remindView.setText("关闭");
        }
    }
}
