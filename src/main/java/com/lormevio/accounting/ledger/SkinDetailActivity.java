/*
 * Detail screen for one skin, given as a Parcelable SkinDetailData in the Intent. onCreate decides
 * whether the skin is the active one, binds preview images and text, labels the action button and
 * subscribes to download progress events. The button either applies an already downloaded skin or
 * enqueues a download, while tapping the progress bar passes the URL to claimRequest and resets
 * the view. Views are found through ViewCache under rootView, so initViews must run before any
 * binding. applySkin reports analytics, then restores the built-in skin or loads the file at the
 * skin's save path.
 */
package com.lormevio.accounting.ledger;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lormevio.accounting.R;
import com.lormevio.accounting.adapter.SkinPreviewAdapter;
import com.lormevio.accounting.adapter.ViewCache;
import com.lormevio.accounting.data.SkinDetailData;
import com.lormevio.accounting.model.SkinMarker;
import com.lormevio.accounting.ui.CHProgressBar;
import com.lormevio.accounting.util.AppUtils;
import com.lormevio.accounting.util.ImageTransforms;
import com.skin.loader.SkinManager;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import junit.framework.Assert;

public class SkinDetailActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Key for the Parcelable SkinDetailData; newIntent writes it and onCreate requires it.
     */
    static final String EXTRA_SKIN_DETAIL_DATA = "PARAM_SKIN_DETAIL_DATA";
    /**
     * Its save path may be filled in by unsubscribeAll, so later reads of getSavePos see that
     * derived path.
     */
    SkinDetailData skinData;
    /**
     * True when this skin is the active one; recomputed in onCreate and onSkinChanged.
     */
    private boolean inUse;
    private View rootView;
    private SkinPreviewAdapter previewAdapter;

    /**
     * Rejects a null context or data up front with IllegalArgumentException rather than letting
     * onCreate fail on a missing extra.
     */
    public static Intent newIntent(Context context, SkinDetailData sdd) {
        if (context == null || sdd == null) {
            throw new IllegalArgumentException("context or sdd is null!");
        }
        Intent intent = new Intent(context, SkinDetailActivity.class);
        intent.putExtra(EXTRA_SKIN_DETAIL_DATA, sdd);
        return intent;
    }


    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_skin_detail);

        skinData = getIntent().getParcelableExtra(EXTRA_SKIN_DETAIL_DATA);
        // A missing extra is fatal, since every later step reads skinData.
        if (skinData == null) {
            throw new IllegalArgumentException("未传入 PARAM_SKIN_DETAIL_DATA 参数");
        }

        // Runs before refreshButtons because it may fill in savePos, which refreshButtons turns
        // into a File.
        inUse = unsubscribeAll();

        initViews();

        // Must come after initViews, which sets the rootView that all ViewCache lookups here
        // search.
        bindSkinData(skinData);

        refreshButtons();
        // Progress events are subscribed last, after the views they update exist.
        applyActivityBackground();
    }


    @Override
    protected boolean isSkinBackgroundEnabled() {
        return false;
    }

    @Override
    protected void onDestroy() {

        if (previewAdapter != null) {
            // Releases the adapter's own subscriptions before the base teardown.
            previewAdapter.releaseSubscriptions();
        }
        super.onDestroy();
    }

    private void applyActivityBackground() {
        // Only DownloadProgress events reach SkinDownloadAction; errors go to SkinErrorAction.
        addSubscription(JZApp.getAppState()
                                 .toObservable(DownloadService.DownloadProgress.class)
                                 .subscribe(new SkinDownloadAction(this), new SkinErrorAction(SkinDetailActivity.this)));
    }

    /**
     * Returns false with no data. Example: id 0 while no external skin is loaded returns true.
     * Otherwise an empty save path is derived as skin dir plus the file name built from the URL,
     * stored back on skinData, and compared with the loaded skin path.
     */
    private boolean unsubscribeAll() {
        if (skinData == null) {
            return false;
        }

        SkinManager sm = SkinManager.getInstance();
        // An id-0 skin while an external skin is loaded falls through to the path comparison.
        if (skinData.getId() == 0 && !sm.isExternalSkin()) {
            // 默认皮肤
            return true;
        }

        String savePos = skinData.getSavePos();
        if (TextUtils.isEmpty(savePos)) {
            String fileName = DownloadService.buildFileName(skinData.getUrl());
            File localSkinFile = new File(AppUtils.getSkinDir(this), fileName);
            savePos = localSkinFile.getAbsolutePath();

            // Stored back so refreshButtons and applySkin use the same path.
            skinData.setSavePos(savePos);
        }

        // Exact string equality; a null getSkinPath gives false.
        return savePos.equals(sm.getSkinPath());
    }


    /**
     * Started with progress >= 0 shows a determinate bar at that value; started with a negative
     * value, as onClick's -1, shows an indeterminate bar; not started hides the bar and labels the
     * button by isHasDownload.
     */
    void updateProgress(boolean started, float progress) {

        TextView btn = (TextView) ViewCache.findCachedView(rootView, R.id.skin_download);
        CHProgressBar pb = (CHProgressBar) ViewCache.findCachedView(rootView, R.id.skin_progress);
        if (started) {
            if (progress >= 0) {
                btn.setVisibility(View.GONE);
                pb.setVisibility(View.VISIBLE);

                pb.setProgress(progress);
                pb.setIndeterminate(false);
            } else {
                btn.setVisibility(View.GONE);
                pb.setVisibility(View.VISIBLE);

                pb.setIndeterminate(true);
            }

        } else {
            if (skinData.isHasDownload()) {
                btn.setVisibility(View.VISIBLE);
                pb.setVisibility(View.GONE);

                btn.setText("启用");

                refreshStatusText();
            } else {
                btn.setVisibility(View.VISIBLE);
                pb.setVisibility(View.GONE);

                btn.setText("下载");
            }
        }

    }

    private void initViews() {
        rootView = findViewById(R.id.rootView);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));

        RecyclerView previewList = (RecyclerView) findViewById(R.id.skin_preview_images);
        // junit's assertNotNull throws AssertionFailedError at once if the layout lacks the list.
        Assert.assertNotNull(previewList);
        previewList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        previewAdapter = new SkinPreviewAdapter(this);
        previewAdapter.setImages(skinData.getImages());
        previewList.setAdapter(previewAdapter);
        // 5 dp in pixels for the current density, e.g. 10 px at density 2.
        int spacing = AppUtils.dpToPx(this, 5);
        previewList.addItemDecoration(new SpacingItemDecoration2(this, spacing));

        // The progress bar and the button share onClick, each with its own case.
        findViewById(R.id.skin_progress).setOnClickListener(this);
        findViewById(R.id.skin_download).setOnClickListener(this);

    }

    @Override
    public void setSupportActionBar(Toolbar toolbar) {
        // Calls the AppCompat delegate directly rather than super, then adds the up arrow and the
        // primary title colour.
        getDelegate().setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar == null)
            return;

        actionBar.setDisplayHomeAsUpEnabled(true);
        toolbar.setTitleTextColor(android.support.v4.content.ContextCompat.getColor(this, R.color.text_primary));
    }


    @Override
    public void onSkinChanged() {
        // inUse is recomputed before refreshButtons reads it.
        inUse = unsubscribeAll();
        super.onSkinChanged();
        refreshButtons();

    }

    private void refreshButtons() {

        // Passing the toolbar through setSupportActionBar again reapplies the title colour.
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar)); // update text color

        TextView btn = (TextView) ViewCache.findCachedView(rootView, R.id.skin_download);
        // In use: in-use label, with the button and progress view disabled. Otherwise the enable
        // label for id 0 or a file present at savePos, else the download label.
        if (inUse) {
            btn.setText("使用中");
            btn.setEnabled(false);
            View pb = ViewCache.findCachedView(rootView, R.id.skin_progress);
            pb.setEnabled(false);
        } else {
            // Id 0 short-circuits, so the built-in skin never needs a file on disk.
            if (skinData.getId() == 0 || new File(skinData.getSavePos()).exists()) {
                // 默认皮肤或文件已下载
                btn.setText("启用");
            } else {
                btn.setText("下载");
            }
        }
        refreshStatusText();
    }

    private void refreshStatusText() {
        TextView status = (TextView) ViewCache.findCachedView(rootView, R.id.skin_status);
        // Three states in order: in use, downloaded per isHasDownload, otherwise free.
        if (inUse) {
            status.setText("使用中");
        } else {
            if (skinData.isHasDownload())
                status.setText("已下载");
            else
                status.setText("免费");
        }
    }

    /**
     * Reads views under rootView, so it works only after initViews.
     */
    public void bindSkinData(SkinDetailData sdd) {
        ImageView thumb = (ImageView) ViewCache.findCachedView(rootView, R.id.skin_preview);

        // 10 dp corner radius in pixels for the rounding transform; fit() waits for the
        // ImageView's measured size.
        int rx = AppUtils.dpToPx(this, 10);
        com.squareup.picasso.Picasso.with(this).load(Uri.parse(sdd.getThumbUrl()))
          .placeholder(R.drawable.bg_skin_image_placeholder)
          .fit()
          .transform(new ImageTransforms.RoundCornerTransform(rx))
          .into(thumb);

        TextView name = (TextView) ViewCache.findCachedView(rootView, R.id.skin_name);
        name.setText(sdd.getName());

        TextView size = (TextView) ViewCache.findCachedView(rootView, R.id.skin_size);
        size.setText(sdd.getSize());

        TextView desc = (TextView) ViewCache.findCachedView(rootView, R.id.skin_desc);
        desc.setText(sdd.getDesc());
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.skin_progress:
                // Hands the URL to claimRequest and at once resets the view to the not-started
                // state.
                DownloadService.claimRequest(skinData.getUrl());
                updateProgress(false, 0);
                break;
            case R.id.skin_download:
                // Downloaded skins are applied; otherwise, if online, a download into the app's
                // external "skins" directory is enqueued.
                if (skinData.isHasDownload()) {
                    applySkin();
                } else {
                    if (AppUtils.isNetworkAvailable(this)) {
                        DownloadService.Request request = new DownloadService.Request(skinData.getUrl());
                        request.setCacheDir(getExternalFilesDir("skins"));
                        DownloadService.enqueueDownload(this, request);
                        // -1 selects updateProgress's indeterminate branch until real progress
                        // events arrive.
                        updateProgress(true, -1);
                    } else {
                        showToast("请检查网络连接...");
                    }

                }
                break;
        }
    }


    final void applySkin() {
        // Analytics are reported before isHasDownload is checked.
        reportSkinOpened(skinData);

        if (skinData.isHasDownload()) {
            if (skinData.getId() == 0) {
                // For id 0 this method itself updates the status, posts a SkinMarker to the
                // app-wide stream and closes the screen; for other ids the follow-up is up to
                // SkinApplyCallback.
                SkinManager.getInstance().restoreDefaultSkin();
                refreshStatusText();
                JZApp.getAppState().post(new SkinMarker());
                finish();
            } else {
                SkinManager.getInstance().loadSkin(skinData.getSavePos(), new SkinApplyCallback(this));
            }

        }
    }

    /**
     * Sends two Umeng events: one with the skin name as an attribute and value 1, and one plain
     * event with a label.
     */
    public static void reportSkinOpened(SkinDetailData sdd) {
        Map<String, String> data = new HashMap<>();
        data.put("skin_name", sdd.getName());
        com.umeng.analytics.MobclickAgent.onEventValue(JZApp.getAppContext(), "open_skin_value", data, 1);

        com.umeng.analytics.MobclickAgent.onEvent(JZApp.getAppContext(), "open_skin", "启用皮肤");
    }


}
