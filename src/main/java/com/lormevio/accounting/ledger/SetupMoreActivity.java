/*
 * Settings screen with more options, whose rows all route to one click handler. The WeChat rows
 * copy an account id to the clipboard and offer to open the app. Data re-pull and data format need
 * a network and only show confirmation dialogs; the dialogs' button listeners do the actual work.
 * Update checking shows a shared progress dialog and runs UpdateCheckOnSubscribe on an IO thread,
 * with UpdateVersionSubscriber receiving the result on the main thread; showUpgradeDialog,
 * showMessageDialog and the progress dialog methods are package-private for those helpers. The
 * screen also subscribes to the app-wide event stream for its lifetime.
 */
package com.lormevio.accounting.ledger;

import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import com.lormevio.accounting.R;
import com.lormevio.accounting.dialog.ShareDialog;
import com.lormevio.accounting.util.AppUtils;
import com.lormevio.accounting.util.Logger;

public class SetupMoreActivity extends BaseActivity implements View.OnClickListener {
    boolean loading = false;
    Logger logger = new Logger("SetupMoreActivity");
    /**
     * Built lazily by showProgressDialog and reused on later calls; onDestroy dismisses it.
     */
    private Dialog progressDialog3;
    private ShareDialog shareHelper;

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_setup_more);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        findViewById(R.id.sync_setup).setOnClickListener(this);
        findViewById(R.id.about_us).setOnClickListener(this);

        findViewById(R.id.check_update).setOnClickListener(this);
        findViewById(R.id.data_re_pull).setOnClickListener(this);
        findViewById(R.id.data_clean).setOnClickListener(this);

        findViewById(R.id.weixin).setOnClickListener(this);
        findViewById(R.id.weixin_qrcode).setOnClickListener(this);

        View appShareButton = findViewById(R.id.app_share);
        // Hidden, yet still given the listener, so the share case in onClick runs only if the row
        // is made visible.
        appShareButton.setVisibility(View.GONE); // 分享
        appShareButton.setOnClickListener(this);

        TextView versionText = (TextView) findViewById(R.id.check_update_version);
        // Fixed version label; SkinListActivity sends the same value as releaseVersion.
        versionText.setText("1.6.0");


        // Events from the app-wide stream go to SetupSyncResultAction; the subscription is handed
        // to addSubscription.
        addSubscription(JZApp.getAppState().toObservable().subscribe(new SetupSyncResultAction(this)));

    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.weixin:
            // Both WeChat rows share one handler.
            case R.id.weixin_qrcode:
                applyActivityBackground();
                break;
            case R.id.sync_setup:  // 同步设置
                startActivity(new Intent(SetupMoreActivity.this, SyncSetupActivity.class));
                break;
            case R.id.data_re_pull: // 数据重新拉取
                // Network is checked before the confirmation dialog, so an offline user gets a
                // toast and no dialog.
                if (AppUtils.isNetworkAvailable(this))
                    unsubscribeAll();
                else
                    showToast("请检查网络连接");
                break;
            case R.id.data_clean: // 数据格式化
                if (AppUtils.isNetworkAvailable(this))
                    showFormatConfirmDialog();
                else
                    showToast("请检查网络连接");
                break;
            case R.id.app_share: // 分享
                // The share dialog is created on first tap and reused afterwards.
                if (shareHelper == null)
                    shareHelper = new ShareDialog(this);
                shareHelper.showFrom(this);
                break;
            case R.id.about_us: // 关于我们
                startActivity(new Intent(this, AboutUsActivity.class));
                break;
            case R.id.check_update:
                checkUpdate();
                break;
        }
    }


    /**
     * Copies a fixed plain-text account id to the clipboard, then offers to open WeChat through
     * WechatLaunchClickListener on the positive button.
     */
    private void applyActivityBackground() {
        ClipboardManager cm = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData cd = ClipData.newPlainText("公众号", "example_wechat");
        cm.setPrimaryClip(cd);

        new AlertDialog.Builder(this).setMessage("复制微信号成功啦，现在就打开“微信”在搜索栏粘贴，即刻关注我们吧！").setPositiveButton("确定", new WechatLaunchClickListener(this)).setNegativeButton("取消", new SetupCancelClickListener(this)).show();
    }

    /**
     * Only shows the confirmation; the re-pull is left to SyncUploadClickListener on the positive
     * button.
     */
    private void unsubscribeAll() {
        new AlertDialog.Builder(this).setMessage("手机上的记账数据将重新从云端获取，若您多个手机使用APP且数据不一致时可重新拉取。建议WIFi下操作").setPositiveButton("立即拉取", new SyncUploadClickListener(this)).setNegativeButton("取消", new SetupNoopClickListener(this)).show();
    }

    /**
     * Confirmation before a format that, per its message, deletes cloud and local data for good;
     * SyncDownloadClickListener handles the positive button.
     */
    private void showFormatConfirmDialog() {
        new AlertDialog.Builder(this).setMessage("选择数据格式化之后，云端和本地的数据将彻底删除且不可恢复哦，确定要执行此操作？").setPositiveButton("格式化", new SyncDownloadClickListener(this)).setNegativeButton("取消", new SetupCloseClickListener(this)).show();
    }

    /**
     * The caller's listener is wrapped in ChainedClickListener together with this activity, and
     * that wrapper is what the positive button calls.
     */
    final void showMessageDialog(String message, final DialogInterface.OnClickListener onClick) {
        new AlertDialog.Builder(this).setMessage(message).setPositiveButton("确定", new ChainedClickListener(this, onClick)).show();
    }

    /**
     * Builds the dialog once, with back and outside touches unable to cancel it, and shows it only
     * when hidden, so repeated calls never stack dialogs.
     */
    final void showProgressDialog() {
        if (progressDialog3 == null) {
            progressDialog3 = new Dialog(this, R.style.progressDialog);
            progressDialog3.setContentView(R.layout.progress_dialog_content);
            progressDialog3.setCanceledOnTouchOutside(false);
            progressDialog3.setCancelable(false);
        }

        if (!progressDialog3.isShowing())
            progressDialog3.show();
    }

    /**
     * Does nothing when the dialog was never built or is already hidden.
     */
    final void dismissProgressDialog() {
        if (progressDialog3 != null && progressDialog3.isShowing())
            progressDialog3.dismiss();
    }

    @Override
    protected void onDestroy() {
        // Dismissed before super.onDestroy so a showing dialog is not left attached to a destroyed
        // window.
        dismissProgressDialog();
        super.onDestroy();
    }


    private void checkUpdate() {
        this.showProgressDialog();
        // subscribeOn(io) runs the check off the main thread and observeOn(mainThread) delivers to
        // UpdateVersionSubscriber on the UI thread; the subscription goes to addSubscription.
        addSubscription(rx.Observable.create(new UpdateCheckOnSubscribe(this))
                                  .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                                  .subscribeOn(rx.schedulers.Schedulers.io())
                                  .subscribe(new UpdateVersionSubscriber(this)));
    }


    /**
     * Shows a fixed upgrade message; the confirm button passes data to OpenUrlClickListener2, and
     * cancel goes to SetupDismissClickListener.
     */
    final void showUpgradeDialog(String msg, String versionName, final String data) {
        new AlertDialog.Builder(this).setMessage("您当前版本过低，请升级到最新版本体验更多功能吧~").setPositiveButton("确定", new OpenUrlClickListener2(this, data)).setNegativeButton("取消", new SetupDismissClickListener(this)).show();
    }


}
