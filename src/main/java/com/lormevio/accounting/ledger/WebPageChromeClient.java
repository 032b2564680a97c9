/*
 * Chrome client for the web activity: it completes the progress bar when loading reaches 100,
 * copies each page title into the activity's title, and serves pop-up window requests with a child
 * WebView whose links are handled by ExternalLinkWebViewClient.
 */
package com.lormevio.accounting.ledger;

import android.os.Message;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

class WebPageChromeClient extends WebChromeClient {
    final WebActivity webActivity;

    WebPageChromeClient(WebActivity webActivity) {
        this.webActivity = webActivity;
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        if (newProgress == 100) {
            webActivity.progressBar.complete();
        }
        super.onProgressChanged(view, newProgress);
    }

    @Override
    public void onReceivedTitle(WebView view, String title) {
        super.onReceivedTitle(view, title);
        webActivity.title = title;
        webActivity.setTitle(webActivity.title);
    }

    @Override
    public boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture, Message resultMsg) {
        WebView target = new WebView(webActivity);
        view.addView(target);
        // The transport in resultMsg.obj must get the new view before the message is sent, or the
        // pop-up has nowhere to load.
        WebView.WebViewTransport transport = (WebView.WebViewTransport) resultMsg.obj;
        transport.setWebView(target);
        resultMsg.sendToTarget();
        target.setWebViewClient(new ExternalLinkWebViewClient(this));
        return true;
    }
}
