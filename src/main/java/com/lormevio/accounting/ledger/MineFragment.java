/*
 * Builds the profile tab. It inflates the layout, binds its rows to one click handler, and shows
 * the current user's name, avatar, sync state, feedback badge and banner carousel.
 * onContentInflated runs these steps in a fixed order and stops early when no user is loaded; in
 * that case refreshUser finishes the host activity. Background work for reminders, banners,
 * feedback and app-state events runs in Rx subscriptions or helper objects that are handed this
 * fragment. The sync label reset and the banner auto-pager run on timers that onDestroyView
 * cancels.
 */
package com.lormevio.accounting.ledger;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.LightingColorFilter;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import com.lormevio.accounting.R;
import com.lormevio.accounting.adapter.BannerPagerAdapter;
import com.lormevio.accounting.adapter.ViewCache;
import com.lormevio.accounting.dao.DaoProvider;
import com.lormevio.accounting.data.BannerData;
import com.lormevio.accounting.db.User;
import com.lormevio.accounting.model.SelectableUser;
import com.lormevio.accounting.sync.SyncService;
import com.lormevio.accounting.third.ShareManager;
import com.lormevio.accounting.ui.JZImageView;
import com.lormevio.accounting.ui.SyncIconDrawable;
import com.lormevio.accounting.util.AppUtils;
import com.lormevio.accounting.util.ImageTransforms;
import com.lormevio.accounting.util.Logger;
import com.skin.loader.SkinManager;
import com.google.gson.Gson;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * desc: 我的
 */
public class MineFragment extends BaseStateFragment implements View.OnClickListener {


    /**
     * Preference key for the "new feedback" flag. updateFeedbackBadge reads it, and opening the
     * feedback screen sets it back to false.
     */
    public static final String HAS_NEW_FEED_BACK_KEY = "SP_HAS_NEW_FEED_BACK";
    /**
     * Time in milliseconds that the success or failure sync label stays up before
     * syncStatusResetTask runs.
     */
    private static final int DISMISS_DELAY_MS = 3000;

    Logger logger = new Logger();
    ViewGroup rootView;
    private BannerPagerAdapter bannerAdapter;
    /**
     * Created on the first call to showGesturePwdDialog, then reused for later calls.
     */
    Dialog gestureDialog;
    /**
     * Interval subscription that pages the banners. It is only set when more than one banner is
     * shown, and it is unsubscribed before each new banner list, on close and on view destruction.
     */
    private rx.Subscription bannerSubscription;

    @Override
    int onLoadMore() {
        // Layout resource id used for this fragment's content view.
        return R.layout.fragment_mine;
    }

    @Override
    void onContentInflated(View contentView, @Nullable Bundle savedInstanceState) {
        rootView = (ViewGroup) contentView;
        bindClickListeners(rootView);
        // The layout's QQ feedback row is always hidden here.
        rootView.findViewById(R.id.tv_fankui_qq).setVisibility(View.GONE);
        ViewPager viewPager = (ViewPager) ViewCache.findCachedView(rootView, R.id.vp_banners);
        bannerAdapter = new BannerPagerAdapter(getContext());
        viewPager.setAdapter(bannerAdapter);

        JZImageView syncIcon = (JZImageView) ViewCache.findCachedView(rootView, R.id.sync_icon);
        syncIcon.setImageDrawable(new SyncIconDrawable(getActivity()));
        // With no user loaded, refreshUser finishes the activity, so the sync, feedback, balance
        // and banner setup below is skipped.
        User currentUser = JZApp.fetchCurrentUser();
        if (currentUser == null) {
            refreshUser();
            return;
        }
        // Shows the in-progress icon when SyncService reports the same user id as the current
        // user. Otherwise the idle icon is shown.
        if (currentUser.getUserId().equals(SyncService.getCurrentUserId())) {
            updateSyncState(3);
        } else {
            updateSyncState(0);
        }

        refreshUser();
        initFeedback();
        observeBalance();
        loadBanners();
    }

    @Override
    protected void onLazyLoad() {
        super.onLazyLoad();
        SkinManager skinManager = SkinManager.getInstance();
        com.skin.loader.SkinResources skinResources = skinManager.getSkinResources();
        int textWhiteSkinColor = skinResources.getColor("skin_color_text_white_mine");
        JZImageView signInIcon = (JZImageView) ViewCache.findCachedView(rootView, R.id.sign_in_icon);
        JZImageView syncIcon = (JZImageView) ViewCache.findCachedView(rootView, R.id.sync_icon);
        // Tints the sign-in and sync icons with the skin's mine-page text colour. The sync
        // drawable is tinted through a LightingColorFilter and then invalidated so it redraws.
        if(textWhiteSkinColor != 1){
            signInIcon.setImageColor(textWhiteSkinColor);
            SyncIconDrawable drawable = (SyncIconDrawable) syncIcon.getDrawable();
            drawable.setColorFilter(new LightingColorFilter(textWhiteSkinColor, 0));
            drawable.invalidateSelf();
        }
        int textSecondSkinColor = skinResources.getColor("skin_color_text_second");
        // A value of -1 leaves the row icons with their default colour.
        if (textSecondSkinColor != -1) {
            ((JZImageView) ViewCache.findCachedView(rootView, R.id.banner_close)).setImageColor(textSecondSkinColor);
            ((JZImageView) ViewCache.findCachedView(rootView, R.id.jz_account_remind)).setImageColor(textSecondSkinColor);
            ((JZImageView) ViewCache.findCachedView(rootView, R.id.jz_change_skin)).setImageColor(textSecondSkinColor);
            ((JZImageView) ViewCache.findCachedView(rootView, R.id.jz_auto_account)).setImageColor(textSecondSkinColor);
            ((JZImageView) ViewCache.findCachedView(rootView, R.id.jz_data_export)).setImageColor(textSecondSkinColor);
            ((JZImageView) ViewCache.findCachedView(rootView, R.id.jz_app_suggestion)).setImageColor(textSecondSkinColor);
            ((JZImageView) ViewCache.findCachedView(rootView, R.id.jz_good_praise)).setImageColor(textSecondSkinColor);
            ((JZImageView) ViewCache.findCachedView(rootView, R.id.jz_other_setup)).setImageColor(textSecondSkinColor);
        }
    }

    private void observeBalance() {
        // Subscribes MineEventHandler to the app-wide state stream. The subscription is registered
        // through addSubscription.
        addSubscription(JZApp.getAppState().toObservable().subscribe(new MineEventHandler(this)));
    }

    private void refreshUser() {
        User user = JZApp.fetchCurrentUser();
        if (user == null) {
            getActivity().finish();
            return;
        }
        loadUserAvatar(user);
        String phoneNumber = user.getMobileNo();
        // The display name is chosen in three steps. A registered user with a real name shows that
        // name. A registered user without one shows the masked phone number from
        // AppUtils.maskPhone. An unregistered user shows a fixed sign-in prompt.
        String userNick = user.isUserRegistered() ? TextUtils.isEmpty(user.getRealName()) ? AppUtils.maskPhone(phoneNumber) : user.getRealName() : "待君登录";
        ((TextView) ViewCache.findCachedView(rootView, R.id.user_name)).setText(userNick);
        loadAccountRemind();
        // Queues MineRefreshRunnable on the root view 500 ms later.
        rootView.postDelayed(new MineRefreshRunnable(this) , 500L);
    }

    final void loadAccountRemind() {

        // Loads the account reminder for the current user on the computation scheduler. The result
        // is delivered on the main thread to AccountRemindSubscriber2.
        addSubscription(DaoProvider
                .getInstance()
                .getAccountRemindDao()
                .getAccountRemind(getContext(), JZApp.fetchCurrentUser())
                .subscribeOn(rx.schedulers.Schedulers.computation())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new AccountRemindSubscriber2(this)));

    }

    private void loadUserAvatar(User user) {
        JZImageView view = (JZImageView) ViewCache.findCachedView(rootView, R.id.user_image);
        // An empty icon path shows the bundled default avatar. A non-empty path is loaded by
        // Picasso with the same default as placeholder, cropped to a circle and fitted to the
        // view.
        if (TextUtils.isEmpty(user.getIcon())) {
            view.setImageResource(R.drawable.ic_touxiang);
        } else {
            String imgUrl = user.getIcon();
            // url not format absolute.
            if (!imgUrl.startsWith("http")) {
                imgUrl = "http://ledger-app.example" + imgUrl;
            }
            com.squareup.picasso.Picasso.with(getContext())
                    .load(Uri.parse(imgUrl))
                    .placeholder(R.drawable.ic_touxiang)
                    .transform(new ImageTransforms.CircleTransform())
                    .fit()
                    .into(view, new MineImageLoadCallback(this, view));
        }
    }

    final void updateTreeRank() {
        String value = AppUtils.getString(getContext(), "signDays");
        // A missing "signDays" preference counts as 0 days.
        int days = Integer.valueOf(TextUtils.isEmpty(value) ? "0" : AppUtils.getString(getContext(), "signDays"));
        String rank;
        // Maps sign-in days to one of nine rank labels by inclusive ranges: 0–7, 8–30, 31–50,
        // 51–100, 101–180, 181–300, 301–450, 451–599, then the last label. For example, 45 days
        // falls in 31–50 and gets the third label, and 600 or more gets the last.
        if (days >= 0 && days <= 7) {
            rank = "种子";
        } else if (days >= 8 && days <= 30) {
            rank = "树苗";
        } else if (days >= 31 && days <= 50) {
            rank = "小树";
        } else if (days >= 51 && days <= 100) {
            rank = "壮树";
        } else if (days >= 101 && days <= 180) {
            rank = "大树";
        } else if (days >= 181 && days <= 300) {
            rank = "银树";
        } else if (days >= 301 && days <= 450) {
            rank = "金树";
        } else if (days >= 451 && days <= 599) {
            rank = "钻石树";
        } else {
            rank = "皇冠树";
        }
        ((TextView) ViewCache.findCachedView(rootView, R.id.account_tree_rank)).setText("等级: " + rank);
    }

    /**
     * Routes each listed view's clicks to onClick. user_image and banners are looked up through
     * ViewCache, the rest directly.
     */
    private void bindClickListeners(ViewGroup root) {
        root.findViewById(R.id.user_msg).setOnClickListener(this);
        root.findViewById(R.id.good_praise).setOnClickListener(this);
        root.findViewById(R.id.app_suggestion).setOnClickListener(this);
        root.findViewById(R.id.other_setup).setOnClickListener(this);
        root.findViewById(R.id.auto_account).setOnClickListener(this);
        root.findViewById(R.id.account_tree).setOnClickListener(this);
        root.findViewById(R.id.data_export).setOnClickListener(this);
        root.findViewById(R.id.sync_data).setOnClickListener(this);
        ViewCache.findCachedView(root, R.id.user_image).setOnClickListener(this);
        root.findViewById(R.id.account_remind).setOnClickListener(this);
        ViewCache.findCachedView(root, R.id.banners).setOnClickListener(this);
        root.findViewById(R.id.banner_close).setOnClickListener(this);
        root.findViewById(R.id.change_skin).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.change_skin:
                startActivity(new Intent(getContext(), SkinListActivity.class));
                break;
            case R.id.sync_data:
                com.umeng.analytics.MobclickAgent.onEvent(JZApp.getAppContext(), "account_sync", "更多-数据同步");
                // Switches the icon to the in-progress state before the sync starts, so the label
                // changes right away.
                updateSyncState(3);
                // The sync is started for the current user's id with the flag set to true.
                SyncService.startSync(getContext(), true, JZApp.fetchCurrentUser().getUserId());
                break;
            case R.id.banner_close:
                // Closing the banner hides it, stops auto-paging and drops the adapter.
                ViewCache.findCachedView(rootView, R.id.banners).setVisibility(View.GONE);
                com.umeng.analytics.MobclickAgent.onEvent(JZApp.getAppContext(), "mine_banner_close", "关闭广告");
                if (bannerSubscription != null) {
                    bannerSubscription.unsubscribe();
                }
                bannerAdapter = null;
                break;
            case R.id.user_image:
                if (JZApp.fetchCurrentUser().isUserRegistered()) {
                    Intent intent = new Intent(getContext(), UserCenterActivity.class);
                    // Registered users open the user center with a shared-element transition on
                    // the tapped avatar. The transition name comes from the t_user_head_img
                    // string.
                    ActivityCompat.startActivity(getActivity(),
                            intent,
                            ActivityOptionsCompat.makeSceneTransitionAnimation(getActivity(), v,
                                    getResources().getString(R.string.t_user_head_img)).toBundle());
                } else {
                    // jump to user login
                    startActivity(new Intent(getContext(), LoginActivity.class));
                }
                break;
            case R.id.user_msg:
                if (JZApp.fetchCurrentUser().isUserRegistered()) {
                    startActivity(new Intent(getContext(), UserCenterActivity.class));
                } else {
                    // jump to user login
                    startActivity(new Intent(getContext(), LoginActivity.class));
                }
                break;
            case R.id.account_remind:
                startActivity(new Intent(getContext(), AccountRemindActivity.class));
                break;
            case R.id.account_tree:
                com.umeng.analytics.MobclickAgent.onEvent(JZApp.getAppContext(), "account_tree", "更多-签到");
                startActivity(new Intent(getContext(), AccountTreeActivity.class));
                break;
            case R.id.auto_account:
                startActivity(new Intent(getContext(), AutoAccountConfigActivity.class));
                break;
            case R.id.data_export:
                startActivity(new Intent(getActivity(), DataExportActivity.class));
                break;
            case R.id.app_suggestion:
                com.umeng.fb.FeedbackAgent umFeedbackService = new com.umeng.fb.FeedbackAgent(getContext()
                        .getApplicationContext());

                // Attaches the user's phone and id as feedback contact info and syncs. It then
                // opens FeedBackActivity on the default conversation and clears the new-feedback
                // flag so the badge hides.
                com.umeng.fb.model.UserInfo info = buildFeedbackMessage();
                if (info == null) {
                    Toast.makeText(getContext().getApplicationContext(), "暂无法反馈", Toast.LENGTH_SHORT).show();
                    return;
                }

                umFeedbackService.setUserInfo(info);
                umFeedbackService.sync();
                Intent i = new Intent(getContext(), FeedBackActivity.class);
                String conversationID = umFeedbackService.getDefaultConversation().getId();
                i.putExtra("conversation_id", conversationID);
                startActivity(i);
                AppUtils.saveBoolean(getContext(), HAS_NEW_FEED_BACK_KEY, false);
                updateFeedbackBadge();
                break;
            case R.id.good_praise:
                // startActivity throws when no app handles the market: intent. The catch turns
                // that into a toast.
                try {
                    Intent i2 = new Intent(Intent.ACTION_VIEW);
                    i2.setData(Uri.parse("market://details?id=com.example.ledger"));
                    startActivity(i2);
                } catch (Exception e) {
                    Toast.makeText(getContext(), "未安装应用市场!", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.other_setup:
                startActivity(new Intent(getContext(), SetupMoreActivity.class));
                break;
        }
    }

    /**
     * Refreshes the badge from the stored flag, pushes the contact info, and syncs the default
     * feedback conversation. Replies are reported to FeedBackListener.
     */
    private void initFeedback() {
        updateFeedbackBadge();
        com.umeng.fb.FeedbackAgent umFeedbackService = new com.umeng.fb.FeedbackAgent(getContext()
                .getApplicationContext());
        com.umeng.fb.model.UserInfo info = buildFeedbackMessage();
        if (info == null) {
            return;
        }
        umFeedbackService.setUserInfo(info);
        umFeedbackService.sync();
        umFeedbackService.getDefaultConversation().sync(new FeedBackListener(this));
    }

    final void updateFeedbackBadge() {
        boolean hasNewFB = AppUtils.getBoolean(getContext(), HAS_NEW_FEED_BACK_KEY, false);
        ViewCache.findCachedView(rootView, R.id.fankui_msg).setVisibility(hasNewFB ? View.VISIBLE : View.GONE);
    }

    private com.umeng.fb.model.UserInfo buildFeedbackMessage() {
        // Sets the package name on the feedback library's Res before the user info is built.
        com.umeng.fb.res.Res.setPackageName("com.lormevio.accounting");
        User user = JZApp.fetchCurrentUser();
        Map<String, String> map = new HashMap<>();
        map.put("phone", user.getMobileNo());
        map.put("userId", user.getUserId());
        com.umeng.fb.model.UserInfo info = new com.umeng.fb.model.UserInfo();
        info.setContact(map);
        return info;
    }

    @Override
    public void onDestroyView() {
        // Removes any pending label reset and stops banner paging, so neither timer touches the
        // views after they are gone.
        JZApp.getMainHandler().removeCallbacks(syncStatusResetTask);
        if (bannerSubscription != null) {
            bannerSubscription.unsubscribe();
        }
        super.onDestroyView();
    }

    void handleSyncResult(SelectableUser selectableUser) {
        // is attached
        if (rootView != null) {
            refreshUser();
            // check Fund Password
            if (selectableUser.isChecked()) {
                checkFundPassword();
            }
            // update Feed Back
            initFeedback();
        }
    }

    private void checkFundPassword() {
        User user = JZApp.fetchCurrentUser();
        // Logs only whether a fund password is set, never its value.
        new Logger().log("fund pwd " + (TextUtils.isEmpty(user.getFundPwd()) ? "empty" : "set"));
        // The gesture-password prompt appears only for registered users who have no fund password.
        if (user.isUserRegistered()) {
            if (TextUtils.isEmpty(user.getFundPwd())) {
                showGesturePwdDialog();
            }
        }
    }

    private void showGesturePwdDialog() {
        if (gestureDialog == null) {
            gestureDialog = new Dialog(getActivity(), R.style.dialog2);
            gestureDialog.setContentView(R.layout.view_open_gesture_pwd);
            Display d = getActivity().getWindowManager().getDefaultDisplay();
            WindowManager.LayoutParams params = gestureDialog.getWindow().getAttributes();
            // The dialog is 80% of the display width. For example, a 1080 px wide display gives
            // 864 px.
            params.width = (int) (d.getWidth() * 0.8);
            gestureDialog.getWindow().setAttributes(params);
        }
        // The button listeners are set again on every call. The dialog is shown only if it is not
        // already showing, so repeated calls never stack dialogs.
        gestureDialog.findViewById(R.id.dialog_cancel).setOnClickListener(new DismissPopupListener(this));
        gestureDialog.findViewById(R.id.dialog_sure).setOnClickListener(new LockPwdClickListener(this));
        if (!gestureDialog.isShowing()) {
            gestureDialog.show();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Passes the result to ShareManager before the base class handles it.
        ShareManager.getInstance().handleActivityResult(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
    }

    final boolean isActive() {
        // Returns the value reported by getNowHasFocus.
        return getNowHasFocus();
    }

    /**
     * One shared instance, so removeCallbacks in updateSyncState can cancel a reset that is still
     * pending before a new one is posted.
     */
    private Runnable syncStatusResetTask = new ResetTabRunnable(this);

    /**
     * Sets the sync icon and label for a state code. 0 is idle, 3 is in progress, 1 is success and
     * 2 is failure. States 1 and 2 post a reset after DISMISS_DELAY_MS, replacing any pending one.
     * Any other code only resets the icon and leaves the label text unchanged. The icon is then
     * tinted with the skin colour. The method does nothing before the view is inflated or after it
     * is destroyed.
     */
    void updateSyncState(int syncState) {
        if (rootView == null) {
            return;
        }
        JZImageView syncIcon = (JZImageView) ViewCache.findCachedView(rootView, R.id.sync_icon);
        TextView syncText = (TextView) ViewCache.findCachedView(rootView, R.id.sync_desc);
        SyncIconDrawable drawable = (SyncIconDrawable) syncIcon.getDrawable();

        com.skin.loader.SkinResources skinResources = SkinManager.getInstance().getSkinResources();
        int textWhiteSkinColor = skinResources.getColor("skin_color_text_white_mine");

        switch (syncState) {
            case 0:
                drawable.applyState(getContext(), 0);
                syncText.setText("云同步");
                break;
            case 1:
                drawable.applyState(getContext(), 1);
                syncText.setText("同步成功");
                JZApp.getMainHandler().removeCallbacks(syncStatusResetTask);
                JZApp.getMainHandler().postDelayed(syncStatusResetTask, DISMISS_DELAY_MS);
                break;
            case 3:
                drawable.applyState(getContext(), 3);
                syncText.setText("同步中...");
                break;
            case 2:
                drawable.applyState(getContext(), 2);
                syncText.setText("同步失败");
                JZApp.getMainHandler().removeCallbacks(syncStatusResetTask);
                JZApp.getMainHandler().postDelayed(syncStatusResetTask, DISMISS_DELAY_MS);
                break;
            default:
                drawable.applyState(getContext(), 0);
                break;
        }
        syncIcon.setImageColor(textWhiteSkinColor);
    }

    public void loadBanners() {
        // The application context goes to MineDataEmitter, so the background work holds no
        // reference to the activity.
        Context context = getContext().getApplicationContext();
        addSubscription(
                rx.Observable.create(new MineDataEmitter(this, context) )
                        .subscribeOn(rx.schedulers.Schedulers.io())
                        .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                        .subscribe(new MineBannerSubscriber(this)));
    }

    void showBanners(List<BannerData> banners) {
        // Any earlier pager is stopped first, so repeated calls never run two timers.
        if (bannerSubscription != null) {
            bannerSubscription.unsubscribe();
        }
        // A null or empty list hides the banner area.
        if (banners == null || banners.size() == 0) {
            ViewCache.findCachedView(rootView, R.id.banners).setVisibility(View.GONE);
            return;
        }
        ViewCache.findCachedView(rootView, R.id.banners).setVisibility(View.VISIBLE);
        bannerAdapter.setBanners(banners);
        // Auto-paging starts only with two or more banners. A tick fires at once and then every 3
        // s on a new thread. Ticks are filtered by PageActiveFunc and handled by BannerPageAction
        // on the main thread.
        if (banners.size() > 1) {
            bannerSubscription = rx.Observable.interval(0L, 3L, TimeUnit.SECONDS, rx.schedulers.Schedulers.newThread()).filter(new PageActiveFunc(this)).observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                    .subscribe(new BannerPageAction(this, banners));
        }
    }

    /**
     * Fetches the banner list synchronously with OkHttp, so it must not be called on the main
     * thread. With force true the request is answered only from the HTTP cache. With force false
     * it goes to the network and each banner image is then prefetched into Picasso. The method
     * returns null on a non-success response or an IOException.
     */
    final List<BannerData> fetchBanners(boolean force) {
        okhttp3.Request.Builder requestBuilder = new okhttp3.Request.Builder()
                .get()
                .cacheControl(force ? okhttp3.CacheControl.FORCE_CACHE : okhttp3.CacheControl.FORCE_NETWORK)
                .url("https://ledger-app.example/app/banner.json");
        try {
            okhttp3.Response response = JZApp.getHttpClient().newCall(requestBuilder.build()).execute();
            if (response.isSuccessful()) {
                Gson gson = new Gson();
                InputStream stream = response.body().byteStream();
                InputStreamReader reader = new InputStreamReader(stream);
                // Gson parses the body as a list of BannerData, using the type from
                // BannerListTypeToken.
                List<BannerData> result = gson.fromJson(reader, new BannerListTypeToken(this).getType());
                AppUtils.closeQuietly(stream);
                AppUtils.closeQuietly(reader);
                if (!force) {
                    for (BannerData data : result) {
                        com.squareup.picasso.Picasso.with(JZApp.getAppContext())
                                .load(Uri.decode(AppUtils.toAbsoluteUrl(data.getImage())))
                                .fetch();
                    }
                }
                return result;
            }
        } catch (IOException e) {
            logger.logError("readBannerData failed", e);
        }
        return null;
    }
}
