/*
 * Listener given to Tencent.shareToQQ by ShareManager.shareToQQ, handling each outcome as
 * TencentActivityResultListener does: SHARE_TYPE_QQ goes to the manager's callback when one is
 * still held, and a toast is shown either way.
 */
package com.lormevio.accounting.third;

import android.widget.Toast;

import com.tencent.open.utils.Global;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

class TencentShareListener implements IUiListener {

    final ShareManager manager;

    TencentShareListener(ShareManager manager) {
        this.manager = manager;
    }

    @Override
    public void onComplete(Object o) {
        if (manager.getCallback() != null)
            manager.getCallback().onSuccess(ShareManager.SHARE_TYPE_QQ);
        // The toast shows even when the weak callback has been collected, so the user still sees
        // the outcome.
        Toast.makeText(Global.getContext(), "分享成功", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onError(UiError uiError) {
        if (manager.getCallback() != null)
            manager.getCallback().onError(ShareManager.SHARE_TYPE_QQ, uiError.errorMessage, null);
        Toast.makeText(Global.getContext(), "分享出错", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onCancel() {
        if (manager.getCallback() != null)
            manager.getCallback().onCancel(ShareManager.SHARE_TYPE_QQ);
        Toast.makeText(Global.getContext(), "分享取消", Toast.LENGTH_SHORT).show();
    }
}
