/*
 * Subscriber that, when told the user is not logged in, shows a long snackbar on the add-record
 * screen with a login action.
 */
package com.lormevio.accounting.ledger;

import android.support.design.widget.Snackbar;

class UnloggedWarningSubscriber extends rx.Subscriber {
    /**
     * LoginSnackbarClickListener also reads this field to start the login screen.
     */
    final AddRecordActivity activity;

    UnloggedWarningSubscriber(AddRecordActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCompleted() {

    }

    @Override
    public void onError(Throwable e) {

    }

    @Override
    public void onNext(Object o) {
        showLoginSnackbar((Boolean) o);
    }

    public void showLoginSnackbar(Boolean unlogged) {
        // The Boolean is unboxed here: false shows nothing, and errors and completion are ignored.
        if (unlogged) {
            Snackbar.make(activity.rootView, "未登录数据会无法保存到账号哦", Snackbar.LENGTH_LONG)
                    .setAction("登录", new LoginSnackbarClickListener(this)).show();
        }
    }
}
