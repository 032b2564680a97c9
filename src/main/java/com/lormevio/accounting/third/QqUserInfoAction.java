/*
 * Reports a finished QQ login: the QQ user-info handler subscribes it on the main thread, and on
 * its single emission it passes the prepared result to the caller's callback, if still reachable,
 * then releases the login manager.
 */
package com.lormevio.accounting.third;

import rx.functions.Action1;

class QqUserInfoAction implements Action1{
        final ThirdPartyLoginManager.QqLoginListener listener;
        final ThirdPartyLoginManager.LoginResult result;

        QqUserInfoAction(ThirdPartyLoginManager.QqLoginListener listener, ThirdPartyLoginManager.LoginResult result) {
            this.listener = listener;
            this.result = result;
        }

        @Override
        public void call(Object aBoolean) {
            // The emitted Boolean carries no meaning here; the emission only triggers delivery.
            onUserInfoReady((Boolean) aBoolean);
        }

        public void onUserInfoReady(Boolean aBoolean) {
            if (listener.getCallback() != null) {
                listener.getCallback().onLoginSuccess(ThirdPartyLoginManager.TYPE_QQ, result);
            }
            // This runs even when the callback has been collected, so the manager's state is
            // cleared either way.
            ThirdPartyLoginManager.getInstance().release();
        }
    }
