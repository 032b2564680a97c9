/*
 * Grid of available skins. The list is loaded from a cache file and from the network at the same
 * time, and both results are handled by helpers that share two AtomicBoolean flags.
 * handleLatestSkinList checks local files on a computation thread and passes the result to
 * SkinListAdapterUpdateAction on the main thread. recordSkinListTime writes a response to the
 * cache on an IO thread. A manage button appears only while the adapter counts installed skins,
 * and a skin change refreshes the adapter and the toolbar.
 */
package com.lormevio.accounting.ledger;

import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.lormevio.accounting.R;
import com.lormevio.accounting.adapter.SkinDetailAdapter;
import com.lormevio.accounting.adapter.ViewCache;
import com.lormevio.accounting.data.SkinConfigResponse;
import com.lormevio.accounting.data.SkinDetailData;
import com.lormevio.accounting.util.AppUtils;
import com.lormevio.accounting.util.HttpUtils;
import com.lormevio.accounting.util.Logger;
import com.skin.loader.SkinManager;

import okhttp3.FormBody;

import java.io.File;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import junit.framework.Assert;

public class SkinListActivity extends BaseActivity {

    /**
     * Cached list file in getCacheDir(); its presence lets the content show while offline.
     */
    public static final String SKIN_LIST_CACHE_FILE = "skinList.json";
    /**
     * Created in applyActivityBackground; onSkinChanged checks it for null before use.
     */
    SkinDetailAdapter skinAdapter;
    Logger log = new Logger();
    private View rootView;

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_skin_list);

        // Must run before loadSkinList, which finds views under the rootView set here.
        applyActivityBackground();

        loadSkinList();

        addSubscription(JZApp.getAppState()
                                 .toObservable()
                                 .subscribe(new SkinListEventAction(this), new SkinListIgnoreErrorAction(this)));
    }

    private void applyActivityBackground() {
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));

        rootView = findViewById(R.id.rootView);

        RecyclerView skins = (RecyclerView) findViewById(R.id.skin_lists);
        Assert.assertNotNull(skins);
        // Three columns per row.
        skins.setLayoutManager(new GridLayoutManager(this, 3));
        int spacing = AppUtils.dpToPx(this, 10);
        // 10 dp spacing converted to pixels for the item decoration.
        skins.addItemDecoration(new SkinListSpacingDecoration(this, spacing));

        skinAdapter = new SkinDetailAdapter(this);
        skins.setAdapter(skinAdapter);


        findViewById(R.id.skin_manage).setOnClickListener(new SkinListManageClickListener(this));
    }

    void applySkinFile(String fileName) {
        // SkinApplyCallback2 receives the outcome of loading the skin at this path.
        SkinManager.getInstance().loadSkin(fileName, new SkinApplyCallback2(this));
    }


    @Override
    protected boolean isSkinBackgroundEnabled() {
        return false;
    }

    @Override
    public void setSupportActionBar(Toolbar toolbar) {
        getDelegate().setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar == null)
            return;

        actionBar.setDisplayHomeAsUpEnabled(true);
        toolbar.setTitleTextColor(android.support.v4.content.ContextCompat.getColor(this, R.color.text_primary));
    }


    final void unsubscribeAll() {
        // At least one installed skin shows the manage button; 0 sets GONE, which also frees its
        // space.
        int installed = skinAdapter.countInstalledSkins();
        View manageBtn = ViewCache.findCachedView(rootView, R.id.skin_manage);
        manageBtn.setVisibility(installed > 0 ? View.VISIBLE : View.GONE);
    }


    @Override
    public void onSkinChanged() {
        super.onSkinChanged();
        if (skinAdapter != null)
            skinAdapter.notifyDataSetChanged();
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        // The navigation icon is cleared and the title colour reapplied, then setSupportActionBar
        // above sets up home-as-up again.
        toolbar.setNavigationIcon(null);
        toolbar.setTitleTextColor(android.support.v4.content.ContextCompat.getColor(this, R.color.text_primary));
        setSupportActionBar(toolbar);
    }

    final void handleLatestSkinList(List<SkinDetailData> skinDetailDatas) {

        // File checks run on the computation scheduler and the adapter update on the main thread;
        // each call adds one more subscription.
        addSubscription(rx.Observable.create(new SkinListFileCheckAction(this, skinDetailDatas))
                                  .subscribeOn(rx.schedulers.Schedulers.computation())
                                  .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                                  .subscribe(new SkinListAdapterUpdateAction(this), new SkinListLoadErrorAction(this)));
    }


    final void showError(String msg) {
        showToast(msg);
    }

    private void loadSkinList() {

        final File skinListCache = new File(getCacheDir(), SKIN_LIST_CACHE_FILE);

        boolean netAvailable = AppUtils.isNetworkAvailable(this);
        // Content shows if either source can supply data. Example: offline with a cache file shows
        // content plus the no-network toast; offline without one shows the error view.
        if (netAvailable || (skinListCache.exists() && skinListCache.isFile())) {
            View network_err = ViewCache.findCachedView(rootView, R.id.net_off);
            network_err.setVisibility(View.GONE);
            View content = ViewCache.findCachedView(rootView, R.id.content);
            content.setVisibility(View.VISIBLE);
        } else {
            View network_err = ViewCache.findCachedView(rootView, R.id.net_off);
            network_err.setVisibility(View.VISIBLE);
            View content = ViewCache.findCachedView(rootView, R.id.content);
            content.setVisibility(View.GONE);
        }

        if (!netAvailable) {
            showToast("没有网络连接...");
        }


        // 缓存读取和网络请求同时进行，两个标记记录各自是否已加载
        final AtomicBoolean cacheLoaded = new AtomicBoolean(false);
        // Created fresh on each call and passed to both the cache subscriber and the network
        // callback, so these two share this state.
        final AtomicBoolean netLoaded = new AtomicBoolean(false);

        // Cache reading runs on an IO thread and SkinListCacheSubscriber receives it on the main
        // thread.
        rx.Observable.create(new SkinCacheReadAction(this, skinListCache))
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new SkinListCacheSubscriber(this, cacheLoaded, netLoaded));

        FormBody.Builder params = new FormBody.Builder();
        // Same fixed version string as the settings screen label.
        String appVersion = "1.6.0";
        params.add("releaseVersion", appVersion);
        // Runs alongside the cache read, so either result may arrive first.
        HttpUtils.requestAsync(SkinListActivity.this, "https://api.ledger-app.example/user/themes.go", params, new SkinListNetCallback(this, cacheLoaded, netLoaded));
    }

    final void recordSkinListTime(final SkinConfigResponse skinConfigResponse) {

        // SkinListCacheWriteAction works on an IO thread with the response;
        // SkinListCacheWriteSubscriber gets the outcome on the main thread.
        rx.Observable.create(new SkinListCacheWriteAction(this, skinConfigResponse))
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new SkinListCacheWriteSubscriber(this));
    }
}
