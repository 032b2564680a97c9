/*
 * WebView client that opens every requested URL through an ACTION_VIEW intent started from the web
 * activity instead of loading it in the view.
 */
package com.lormevio.accounting.ledger;

import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

class ExternalLinkWebViewClient extends WebViewClient {
    final WebPageChromeClient chromeClient;

    ExternalLinkWebViewClient(WebPageChromeClient chromeClient) {
        this.chromeClient = chromeClient;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            chromeClient.webActivity.startActivity(intent);
        } catch (Exception e) {
        }
        // True stops in-view navigation even when starting the intent failed.
        return true;
    }
}
