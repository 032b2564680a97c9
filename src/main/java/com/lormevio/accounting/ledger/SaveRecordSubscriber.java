/*
 * Subscriber for saving a record. A positive result counts as success and closes the add-record
 * screen with the charge as its result; when the stream completes, a delayed app task is
 * scheduled.
 */
package com.lormevio.accounting.ledger;

import android.app.Activity;
import android.content.Intent;

import com.lormevio.accounting.model.UserChargeCount;
import com.lormevio.accounting.sync.ImageSyncService;

class SaveRecordSubscriber extends rx.Subscriber {
    final AddRecordActivity activity;

    SaveRecordSubscriber(AddRecordActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCompleted() {
        // Runs on normal completion, including after a result of 0 or less.
        JZApp.scheduleDelayedTask();
    }

    @Override
    public void onError(Throwable e) {
        activity.showToast("保存失败");
        activity.chargeHelper.error("保存失败", e);
    }

    @Override
    public void onNext(Object result) {
        onRecordSaved((Integer) result);
    }

    public void onRecordSaved(Integer result) {
        // A result of zero or below is treated as a failure and only shows a toast.
        if (result > 0) {
            // Posts the charge-count event with 1 when showType is 1, and 0 otherwise.
            JZApp.getAppState().post(new UserChargeCount(activity.charge, activity.showType == 1 ? 1 : 0));
            ImageSyncService.start(activity.getApplicationContext());
            Intent data = new Intent();
            // The saved charge is returned under RESULT_ADD_RECORD; setResult runs before
            // onBackPressed, so the result is in place when the screen is left.
            data.putExtra("RESULT_ADD_RECORD", activity.charge);
            activity.setResult(Activity.RESULT_OK, data);
            activity.onBackPressed();
        } else {
            activity.showToast("保存失败");
        }
    }
}
