package com.lormevio.accounting.ledger;

import com.lormevio.accounting.model.AutoConfigPosition;

/**
 * Delete result of a recurring config: completion tells the config list to reload and closes the
 * screen.
 */
class SaveCompletedSubscriber extends rx.Subscriber {
    final AddAutoAccountActivity activity;

    SaveCompletedSubscriber(AddAutoAccountActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCompleted() {
        JZApp.scheduleDelayedTask();
        // Code 2 marks a delete; SaveAutoConfigSubscriber posts 0 and 1 for add and edit.
        JZApp.getAppState().post(new AutoConfigPosition(activity.config, 2));
        activity.finish();
    }

    @Override
    public void onError(Throwable e) {
        // On failure the screen stays open and the config remains.
        activity.showToast("删除失败");
    }

    @Override
    public void onNext(Object o) {
    }
}
