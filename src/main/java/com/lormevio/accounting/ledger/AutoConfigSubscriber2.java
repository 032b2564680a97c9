/*
 * Subscriber that applies a loaded AutoConfigBundle to the auto-config screen. It dismisses the
 * progress indicator when the stream ends, whether it completes or fails.
 */
package com.lormevio.accounting.ledger;

class AutoConfigSubscriber2 extends rx.Subscriber {
    final AutoAccountConfigActivity activity;

    AutoConfigSubscriber2(AutoAccountConfigActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onNext(Object o) {
        AutoAccountConfigActivity.AutoConfigBundle bundle = (AutoAccountConfigActivity.AutoConfigBundle) o;
        onConfigLoaded(bundle);
    }

    @Override
    public void onCompleted() {
        activity.dismissProgress();
    }

    @Override
    public void onError(Throwable e) {
        // On failure the user also gets a read-error toast before progress is dismissed.
        activity.showToast("读取出错！");
        activity.dismissProgress();
    }

    /**
     * Configs are set before names, and updateEmptyState runs only after both are in the adapter.
     */
    public void onConfigLoaded(AutoAccountConfigActivity.AutoConfigBundle bundle) {
        activity.adapter.setConfigs(bundle.autoConfigs, false);
        activity.adapter.setNames(bundle.names);
        activity.updateEmptyState();
    }
}
