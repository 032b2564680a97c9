/*
 * Receives the WeChat profile stream on the main thread and reports to the callback that
 * ThirdPartyLoginManager holds weakly. onNext reports success and completion then releases the
 * manager, while an error reports onLoginError and releases.
 */
package com.lormevio.accounting.third;

import rx.Subscriber;

class WeChatLoginSubscriber extends Subscriber {
    final ThirdPartyLoginManager owner;

    WeChatLoginSubscriber(ThirdPartyLoginManager manager) {
        owner = manager;
    }

    @Override
    public void onNext(Object o) {
        deliverResult((ThirdPartyLoginManager.LoginResult) o);
    }

    @Override
    public void onError(Throwable e) {
        if (owner.callbackRef != null && owner.callbackRef.get() != null) {
            owner.callbackRef.get().onLoginError(ThirdPartyLoginManager.TYPE_WECHAT, "微信登录请求token失败", e);
        }
        owner.release();
    }

    @Override
    public void onCompleted() {
        // Completion follows the single emission, so release runs only after the result has been
        // delivered.
        owner.release();
    }

    public void deliverResult(ThirdPartyLoginManager.LoginResult result) {
        if (owner.callbackRef != null && owner.callbackRef.get() != null) {
            owner.callbackRef.get().onLoginSuccess(ThirdPartyLoginManager.TYPE_WECHAT, result);
        }
    }
}
