/*
 * Web page host screen. It reads a title, an address and two flags from the launching Intent, sets
 * up a WebView with JavaScript, storage and zoom but no caching, and loads the address.
 * UrlWebViewClient keeps link clicks inside the same WebView. The toolbar home button walks back
 * through page history before leaving, while the close button leaves at once. finish empties the
 * decor view before the base finish, and onDestroy destroys the WebView.
 */
package com.lormevio.accounting.ledger;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.lormevio.accounting.R;
import com.lormevio.accounting.ui.ContentLoadingSmoothProgressBar;

public class WebActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Intent extra keys read by readIntent.
	 */
	public static final String EXTRA_TITLE = "WEBPAGE_TITLE";
	public static final String EXTRA_URL = "WEBPAGE_URL";
	public static final String EXTRA_NEED_TOKEN = "WEBPAGE_NEEDTOKEN";
	public static final String EXTRA_FIRST_RECHARGE = "WEBPAGE_ISFIRST_RECHARGE";
	public static final String MIME_APK = "application/vnd.android.package-archive";
	private static final boolean DEBUG = false;
	private static final String TAG = "WebActivity";
	private static final int PROGRESS_MAX = 100;

	private WebView webView;
	private String url;
	String title;
	private boolean needToken = false;
	private boolean firstRecharge = false;
	private boolean pageLoaded;
	
	ContentLoadingSmoothProgressBar progressBar;

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_web);
		readIntent(getIntent());
		applyActivityBackground();
		webView = (WebView) findViewById(R.id.alipay_web_view);
		progressBar = (ContentLoadingSmoothProgressBar) findViewById(R.id.progress_bar);
		progressBar.setVisibility(View.VISIBLE);
		final WebSettings webSettings = webView.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webSettings.setAppCacheEnabled(false);
		webSettings.setSupportZoom(true);
		webSettings.setBuiltInZoomControls(true);
		webSettings.setSupportMultipleWindows(true);
		webSettings.setDatabaseEnabled(true);
		webSettings.setDomStorageEnabled(true);
		webSettings.setPluginState(WebSettings.PluginState.ON);
		webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
		webSettings.setUseWideViewPort(true);
		webSettings.setLoadsImagesAutomatically(true);
		webSettings.setDomStorageEnabled(true);
		webSettings.setLoadWithOverviewMode(true);
		webView.requestFocus();
		webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
		webView.setWebViewClient(new UrlWebViewClient());
		webView.setWebChromeClient(new WebPageChromeClient(this));
		// url is null when the launching Intent has no address extra.
		webView.loadUrl(url);
	}
	

	private void readIntent(final Intent intent) {
		// Absent extras leave title and url null and both flags false.
		if (intent != null) {
			title = intent.getStringExtra(EXTRA_TITLE);
			url = intent.getStringExtra(EXTRA_URL);
			needToken = intent.getBooleanExtra(EXTRA_NEED_TOKEN, false);
			firstRecharge = intent.getBooleanExtra(EXTRA_FIRST_RECHARGE, false);
		}
	}

	private void applyActivityBackground() {
		final Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		// Falls back to the app name when no title was passed.
		setTitle(TextUtils.isEmpty(title) ? getString(R.string.app_name) : title);
		findViewById(R.id.close).setOnClickListener(this);
	}


	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result;
		if (item.getItemId() == android.R.id.home) {
			// Home steps back one page when there is history; only from the first page does it
			// leave the activity.
			if (webView.canGoBack()) {
				webView.goBack();
			} else {
				onBackPressed();
			}
			result = true;
		} else {
			result = super.onOptionsItemSelected(item);
		}
		return result;
	}

	@Override
	public void onClick(final View view) {
		switch (view.getId()) {
		case R.id.close:
			onBackPressed();
			break;
		default:
			break;
		}
	}

	@Override
	public void finish() {
		// Removes every view from the window's decor before finishing, so the WebView is detached
		// before onDestroy destroys it.
		ViewGroup rootView = (ViewGroup) getWindow().getDecorView();
		rootView.removeAllViews();
		super.finish();
	}

	@Override
	protected void onDestroy() {
		webView.destroy();
		super.onDestroy();
	}


	class UrlWebViewClient extends WebViewClient {

	    @Override
	    public boolean shouldOverrideUrlLoading(final WebView view, final String url) {
            // Loads every requested address in this same WebView and returns true to mark the
            // navigation as handled; a load failure is only logged.
            try {
                webView.loadUrl(url);
            } catch (Exception e) {
                Log.e(TAG, e.toString());
            }
            return true;
	    }

	    @Override
	    public void onPageFinished(final WebView view, final String url) {

        }
	}

}
