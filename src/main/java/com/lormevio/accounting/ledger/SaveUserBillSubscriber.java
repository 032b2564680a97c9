/*
 * Subscriber for saving a user bill. On completion it returns the bill to the caller under
 * RESULT_USER_BILL and finishes; on error it shows a toast.
 */
package com.lormevio.accounting.ledger;

import android.app.Activity;
import android.content.Intent;

import com.lormevio.accounting.db.UserBill;

class SaveUserBillSubscriber extends rx.Subscriber {
    final AddUserBillActivity activity;
    final UserBill bill;

    SaveUserBillSubscriber(AddUserBillActivity activity, UserBill bill) {
        this.activity = activity;
        this.bill = bill;
    }

    @Override
    public void onCompleted() {
        // Success is decided by completion alone; the emitted value passed to onSaved is ignored.
        Intent intent = new Intent();
        intent.putExtra("RESULT_USER_BILL", bill);
        activity.setResult(Activity.RESULT_OK, intent);
        activity.finish();
    }

    @Override
    public void onError(Throwable e) {
        // Uses the error's message when an error object exists, and a fixed failure text
        // otherwise.
        if (e != null) {
            activity.showToast(e.getMessage());
        } else {
            activity.showToast("添加失败！");
        }
    }

    @Override
    public void onNext(Object o) {
        onSaved((Integer) o);
    }

    public void onSaved(Integer saveResult) {

    }
}
