/*
 * Shows the outcome of the update check on SetupMoreActivity: a newer server version opens the
 * upgrade dialog, anything else gives an up-to-date toast, and an error gives a no-new-version
 * toast.
 */
package com.lormevio.accounting.ledger;

class UpdateVersionSubscriber extends rx.Subscriber<String[]> {

    final SetupMoreActivity activity;

    UpdateVersionSubscriber(SetupMoreActivity setupMoreActivity) {
        activity = setupMoreActivity;
    }

    @Override
    public void onNext(String[] o) {
        showUpdateResult(o);
    }

    @Override
    public void onCompleted() {
        // onNext runs first, so the dialog or toast appears before the progress dialog is
        // dismissed.
        activity.dismissProgressDialog();
    }

    @Override
    public void onError(Throwable e) {
        activity.dismissProgressDialog();
        activity.showToast("未发现新版本~");
    }

    /**
     * 显示检查更新结果
     *
     * @param result - 0: 最新版本号
     *               1：描述
     *               2：下载地址
     */
    public void showUpdateResult(String[] result) {
        String currentVersion = "1.6.0";
        String lastVersion = result[0];
        String desc = result[1];
        String url = result[2];
        // Compared part by part as numbers, so "1.10.0" sorts above "1.6.0".
        int cmp = DownloadService.compareVersion(lastVersion, currentVersion);
        // Only a strictly positive cmp counts as newer; an equal server version gets the toast.
        if (cmp > 0) {
            activity.showUpgradeDialog(lastVersion, desc, url);
        } else {
            activity.showToast("您当前正在使用最新版本~");
        }
    }
}
