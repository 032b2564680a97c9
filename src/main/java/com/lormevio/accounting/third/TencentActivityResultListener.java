/*
 * Listener given to the Tencent SDK by ShareManager.handleActivityResult: each outcome is passed
 * as SHARE_TYPE_QQ to the manager's callback when it is still reachable, and a short toast follows
 * through the SDK's global context whether or not a callback existed.
 */
package com.lormevio.accounting.third;

import android.widget.Toast;

import com.tencent.open.utils.Global;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

class TencentActivityResultListener implements IUiListener {

    final ShareManager manager;

    TencentActivityResultListener(ShareManager manager) {
        this.manager = manager;
    }

    @Override
    public void onComplete(Object o) {
        if (manager.getCallback() != null)
            manager.getCallback().onSuccess(ShareManager.SHARE_TYPE_QQ);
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
