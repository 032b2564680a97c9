package com.lormevio.accounting.ledger;

import com.lormevio.accounting.model.AutoConfigPosition;

/**
 * Save result of a recurring config: completion tells the config list to reload and closes the
 * screen.
 */
class SaveAutoConfigSubscriber extends rx.Subscriber {
    final AddAutoAccountActivity activity;

    SaveAutoConfigSubscriber(AddAutoAccountActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCompleted() {
        JZApp.scheduleDelayedTask();
        // Code 1 marks an edit and 0 an add; SaveCompletedSubscriber posts 2 for a delete.
        JZApp.getAppState().post(new AutoConfigPosition(activity.config, activity.isEditing ? 1 : 0));
        activity.finish();
    }

    @Override
    public void onError(Throwable e) {
        // On failure the screen stays open with the user's input.
        activity.showToast("保存失败");
    }

    @Override
    public void onNext(Object o) {
    }
}
