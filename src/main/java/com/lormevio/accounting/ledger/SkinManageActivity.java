/*
 * Shows the available skins in a three-column grid and keeps the list current from two sources at
 * once: a cached skinList.json read on an I/O thread, and a form POST to the themes endpoint. Both
 * sources receive the same pair of AtomicBoolean flags, which is the only state they share.
 * handleSkinList checks the listed skins against files off the main thread and hands the filtered
 * result to the adapter on the main thread. recordSkinListTime passes a response to a cache-write
 * action on an I/O thread. The static resetSkin repeats the request synchronously on a worker
 * thread to queue fresh downloads of skins already on disk.
 */
package com.lormevio.accounting.ledger;

import android.os.Bundle;
import android.os.Looper;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;

import com.lormevio.accounting.R;
import com.lormevio.accounting.adapter.SkinManageAdapter;
import com.lormevio.accounting.data.SkinConfigResponse;
import com.lormevio.accounting.data.SkinDetailData;
import com.lormevio.accounting.util.AppUtils;
import com.lormevio.accounting.util.HttpUtils;
import com.lormevio.accounting.util.Logger;
import com.google.gson.Gson;

import java.io.File;
import java.io.InputStreamReader;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import okhttp3.FormBody;
import okhttp3.Request;
import okhttp3.Response;
import rx.android.schedulers.AndroidSchedulers;
import rx.Observable;
import rx.schedulers.Schedulers;

public class SkinManageActivity extends BaseActivity {
  SkinManageAdapter adapter;
  Logger log = new Logger();

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    setContentView(R.layout.activity_skin_manage);

    setSupportActionBar((Toolbar) findViewById(R.id.toolbar));

    RecyclerView recyclerView = (RecyclerView) findViewById(R.id.skin_items);
    recyclerView.setLayoutManager(new GridLayoutManager(this, 3));
    // The gap is 10 dp converted to pixels for this device, so a screen density of 3 gives 30 px
    // between grid cells.
    int spacing = AppUtils.dpToPx(this, 10.0F);
    recyclerView.addItemDecoration(new SkinManageSpacingDecoration(this, spacing));
    adapter = new SkinManageAdapter(this);
    recyclerView.setAdapter(adapter);

    // An error action is passed so that an error event is handled instead of surfacing as an
    // unhandled RxJava error.
    addSubscription(JZApp.getAppState()
        .toObservable()
        .subscribe(new SkinManageEventAction(this),
            new SkinManageIgnoreErrorAction(this)));

    // Starts the cache read and the network request for the skin list as soon as the grid and
    // adapter are set up.
    unsubscribeAll();
  }

  @Override
  protected boolean isSkinBackgroundEnabled() {
    return false;
  }

  /**
   * When an action bar is present, this also turns on the up arrow and colors the title. With no
   * action bar, the toolbar is registered but left unstyled.
   */
  @Override public void setSupportActionBar(Toolbar toolbar) {
    getDelegate().setSupportActionBar(toolbar);
    ActionBar actionBar = getSupportActionBar();
    if (actionBar != null) {
      actionBar.setDisplayHomeAsUpEnabled(true);
      toolbar.setTitleTextColor(
          ContextCompat.getColor(this, R.color.text_primary));
    }
  }

  /**
   * The file check runs on a computation thread and only the list update runs on the main thread,
   * so the adapter is touched only there. The chain is kept through addSubscription, unlike the
   * cache chains below.
   */
  final void handleSkinList(List<SkinDetailData> skins) {
    addSubscription(Observable.create(
        new SkinManageFileCheckAction(this, skins))
        .map(new SkinDownloadedFilter(this))
        .subscribeOn(Schedulers.computation())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(new SkinManageListUpdateAction(this)));
  }

  final void unsubscribeAll() {
    File cacheFile = new File(getCacheDir(), "skinList.json");
    // Both flags start false and are created fresh on each call, so a repeated call does not
    // inherit state from an earlier one.
    final AtomicBoolean isCacheAvailable = new AtomicBoolean(false);
    final AtomicBoolean isCacheFlushed = new AtomicBoolean(false);
    Observable.create(new SkinManageCacheReadAction(this, cacheFile))
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(new SkinManageCacheSubscriber(this, isCacheAvailable, isCacheFlushed));

    FormBody.Builder params = new FormBody.Builder();
    params.add("releaseVersion", "1.6.0");
    // The callback gets the same two flag objects as the cache subscriber above, so both paths
    // read and write the same values.
    HttpUtils.requestAsync(this, "https://ledger.example/user/themes.go", params, new SkinManageNetCallback(this, isCacheAvailable, isCacheFlushed));
  }

  final void recordSkinListTime(SkinConfigResponse skinList) {
    // 将返回的数据写入缓存
    Observable.create(new SkinManageCacheWriteAction(this, skinList))
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(new SkinManageCacheWriteSubscriber(this));
  }

  final void showError(String msg) {
    showToast(msg);
  }

  /**
   * This must run off the main thread because execute() blocks until the response arrives. Without
   * Wi-Fi it returns at once and makes no request.
   */
  public static void resetSkin() {
    if (Looper.getMainLooper() == Looper.myLooper()) {
      throw new RuntimeException("不能在UI线程调用此方法");
    }

    if (!AppUtils.isWifiConnected(JZApp.getAppContext())) {
      return;
    }
    FormBody.Builder params = new FormBody.Builder();
    params.add("releaseVersion", "1.6.0");
    Logger log = new Logger("SKIN_UPDATE");
    Request req = (new Request.Builder()).url("https://ledger.example/user/themes.go").post(params.build()).build();
    Response res = null;
    try {
      long started = System.currentTimeMillis();
      res = JZApp.getHttpClient().newCall(req).execute();
      if (res.isSuccessful()) {
        long cost = System.currentTimeMillis() - started;

        // A slow reply cancels the update. For example, a list that takes 2500 ms is logged and
        // nothing is queued, while one that takes 1500 ms goes on to parsing.
        if (cost >= 2000L) {
          log.d("网络状态不佳，取消更新皮肤文件->获取皮肤列表耗时%dms", cost);
          return;
        }

        SkinConfigResponse configRes =
            new Gson().fromJson(new InputStreamReader(res.body().byteStream()), SkinConfigResponse.class);

        // Only a result id of 1 counts Request success. Any other id is logged and the method stops.
        if (configRes.getId() != 1) {
          log.d("result code=%d, desc=%s", configRes.getId(), configRes.getLabel());
          return;
        }

        for (SkinDetailData skin : configRes.getResults().getSkinList()) {
          String fileName = DownloadService.buildFileName(skin.getUrl());
          File skinDir = AppUtils.getSkinDir(JZApp.getAppContext());
          File file = new File(skinDir, fileName);
          // The condition is true whenever the file is absent, so skins that were never downloaded
          // are skipped. Only files already in the skin directory are queued for download again.
          if (!file.exists() && !file.isFile()) {
            continue;
          }
          DownloadService.Request request = new DownloadService.Request(skin.getUrl());
          request.setCacheDir(AppUtils.getSkinDir(JZApp.getAppContext()));
          DownloadService.enqueueDownload(JZApp.getAppContext(), request);
        }
      } else {
        log.d("get skin list failed! resCode=" + res.code());
      }
    } catch (Exception e) {
      // Any exception from the call, the parsing or the queueing is logged here and not rethrown.
      log.d("autoCheckAndUpdateDownloadedSkins failed!", e);
    } finally {
      // This runs on every path, including the early returns for a slow or failed result, so the
      // response is always closed.
      AppUtils.closeQuietly(res);
    }
  }

}
