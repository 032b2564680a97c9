/*
 * Base activity that adds skin theming, a process-wide activity stack, an optional fund-password
 * lock check, Rx subscription cleanup and a shared progress dialog on top of SkinBaseActivity.
 * onCreate applies the skinned window background and pushes the activity onto the static stack.
 * onDestroy pops it, dismisses the progress dialog and unsubscribes each subscription that is
 * still referenced. onStart runs the lock check and a stale-user refresh before the superclass
 * call, both keyed on AppInitializer's time since background. Toolbar arrow and title colors are
 * applied both when the toolbar is set and again whenever the skin changes.
 */
package com.lormevio.accounting.ledger;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.StringRes;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.Window;
import android.widget.Toast;

import com.lormevio.accounting.R;
import com.lormevio.accounting.db.User;
import com.lormevio.accounting.model.UserSelfItem;
import com.lormevio.accounting.util.AppInitializer;
import com.lormevio.accounting.util.AppUtils;
import com.lormevio.accounting.util.Logger;
import com.skin.loader.SkinManager;
import com.skin.loader.SkinResources;
import com.skin.loader.base.SkinBaseActivity;
import com.umeng.analytics.MobclickAgent;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import rx.Subscription;

public class BaseActivity extends SkinBaseActivity {
    /*package*/ Logger logger = new Logger();

    private Toolbar toolbar;
    /**
     * Static and shared by all instances; the last element counts as the top activity.
     * pushActivity and popActivity are synchronized on the class.
     */
    private static LinkedList<Activity> activityStack = new LinkedList<Activity>();
    /**
     * finishAllActivities clears this while activities remain, and popActivity sets it back to
     * true once the stack becomes empty.
     */
    private static boolean sStackOpen = true;
    private static boolean sSkipCheck;
    private boolean stopped = false;
    private boolean destroyed = false;
    Dialog progressDialog;
    /**
     * Held as weak references, so a subscription that has already been collected is skipped at
     * unsubscribe time. The list is created lazily by the first addSubscription.
     */
    List<WeakReference<Subscription>> subscriptions;

    @Override
    protected void onResume() {
        super.onResume();
        // Paired with MobclickAgent.onPause in onPause, so each resume and pause is reported to
        // the analytics library.
        MobclickAgent.onResume(this);
    }

    @Override
    public void setSupportActionBar(Toolbar toolbar) {
        super.setSupportActionBar(toolbar);
        this.toolbar = toolbar;
        // The up arrow is enabled whenever an action bar exists. Skin colors are applied only when
        // a skin is loaded and the subclass allows toolbar skinning.
        ActionBar actionBar = getSupportActionBar();
        if(actionBar != null){
            actionBar.setDisplayHomeAsUpEnabled(true);
            if(this.toolbar != null && isToolbarSkinEnabled()) {
                if (SkinManager.getInstance().isSkinLoaded()) {
                    SkinResources res = SkinManager.getInstance().getSkinResources();
                    //回退按钮颜色
                    int color = res.getColor("skin_color_toolbar_back_arrow");
                    // A getColor result of -1 is treated as "no arrow color in the skin"; in that
                    // case the skin's back drawable replaces the icon instead of tinting it.
                    if (color != -1) {
                        Drawable drawable = this.toolbar.getNavigationIcon();
                        if (drawable != null) {
                            // SRC_ATOP tints the icon's opaque pixels with the skin color. The
                            // icon is set again so the toolbar shows the filtered drawable.
                            drawable.setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
                            this.toolbar.setNavigationIcon(drawable);
                        }
                    } else {
                        Drawable drawable = res.getDrawable("skin_drawable_toolbar_back");
                        if (drawable != null) {
                            this.toolbar.setNavigationIcon(drawable);
                        }
                    }

                    color = res.getColor("skin_color_toolbar_title");
                    if (color != -1) {
                        this.toolbar.setTitleTextColor(color);
                    }
                }
            }
        }
    }

    @Override
    public void onSkinChanged() {
        // Reapplies the window background, then repeats the arrow and title coloring from
        // setSupportActionBar using the current skin resources.
        super.onSkinChanged();

        applyActivityBackground();

        if(toolbar != null && isToolbarSkinEnabled()){
            SkinResources res = SkinManager.getInstance().getSkinResources();
            //回退按钮颜色
            int color = res.getColor("skin_color_toolbar_back_arrow");
            if(color != -1) {
                Drawable drawable = toolbar.getNavigationIcon();
                if (drawable != null) {
                    drawable.setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
                    toolbar.setNavigationIcon(drawable);
                }
            }else{
                Drawable drawable = res.getDrawable("skin_drawable_toolbar_back");
                if(drawable != null){
                    toolbar.setNavigationIcon(drawable);
                }
            }

            color = res.getColor("skin_color_toolbar_title");
            if(color != -1){
                toolbar.setTitleTextColor(color);
            }
        }
    }

    public Context asContext(){
        return this;
    }

    public BaseActivity asBaseActivity(){
        return this;
    }

    @Override
    public void setTitle(CharSequence title) {
        // The title goes only to the support action bar. Without one the call has no effect and
        // the superclass setTitle is not invoked.
        if(getSupportActionBar() != null){
            getSupportActionBar().setTitle(title);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled;
        switch (item.getItemId()) {
            // The toolbar's home/up button behaves like the system back key.
            case android.R.id.home:
                // 点击返回按钮执行的操作
                this.onBackPressed();
                handled = true;
                break;
            default:
                handled = super.onOptionsItemSelected(item);
                break;
        }
        return handled;
    }

    @Override
    protected void onStart() {
        // Both checks run before super.onStart on every start, including each return to an
        // existing activity.
        checkFundLock();
        refreshUserIfStale();
        super.onStart();
        stopped = false;
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    @Override
    protected void onStop() {
        super.onStop();
        stopped = true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //设置背景图
        applyActivityBackground();
        destroyed = false;
        pushActivity(this);
    }

    /**
     * Subclasses return false to get the plain default background color instead of the skin
     * background.
     */
    protected boolean isSkinBackgroundEnabled(){
        return true;
    }

    /**
     * Subclasses return false to keep their toolbar free of skin coloring.
     */
    protected boolean isToolbarSkinEnabled(){
        return true;
    }

    private void applyActivityBackground(){
        Window window = getWindow();
        Drawable bg;
        if(isSkinBackgroundEnabled()){
            SkinResources res = SkinManager.getInstance().getSkinResources();
            // A skin without skin_bg_activity falls back to the bundled drawable of the same name.
            bg = res.getDrawable("skin_bg_activity");
            if(bg == null){
                bg = ContextCompat.getDrawable(this, R.drawable.skin_bg_activity);
            }
            window.setBackgroundDrawable(bg);
        }else{
            getWindow().setBackgroundDrawableResource(R.color.skin_color_def_bg);
        }
    }

    protected void checkFundLock(){
        User user = JZApp.fetchCurrentUser();
        boolean useFundPwd = false;
        // The fund password counts as enabled only when it is longer than one character and starts
        // with '+'. For example, "+1234" enables the lock, while "+" and "1234" do not.
        if(user != null && user.getFundPwd() != null && user.getFundPwd().length() > 1 && user.getFundPwd().charAt(0) == '+'){
            useFundPwd = true;
        }
        if(useFundPwd) {
            if(AppInitializer.getTimeSinceBackground() > 60 * 1000) {//60s内不锁屏
                // Only a background time over 60 * 1000 = 60 000 ms opens the verify screen.
                startActivity(LockPwdActivity.createVerifyIntent(this));
            }
        }
    }

    protected void refreshUserIfStale(){
        if(AppInitializer.getTimeSinceBackground() > 300 * 1000){//超过5分钟重新拉一下用户信息
            // After more than 300 * 1000 = 300 000 ms, posts a UserSelfItem wrapping the current
            // user on the app-state object.
            JZApp.getAppState().post(new UserSelfItem(JZApp.fetchCurrentUser()));
        }
    }

    @Override
    protected void onDestroy() {
        // Set first, so isDestroyed already reports true during the teardown steps below.
        destroyed = true;
        popActivity(this);
        dismissProgress();
        unsubscribeAll();
        super.onDestroy();
    }

    /**
     * Everything added here is unsubscribed in onDestroy. Only weak references are kept, so this
     * list does not keep the subscriptions alive.
     */
    protected void addSubscription(Subscription subscription){
        if(subscriptions == null){
            subscriptions = new ArrayList<>(2);
        }
        subscriptions.add(new WeakReference<>(subscription));
    }

    private void unsubscribeAll(){
        if(subscriptions != null){
            // Entries are never removed, so the list keeps its references until the activity
            // itself is released.
            for(WeakReference<Subscription> ref : subscriptions){
                if(ref.get() != null){
                    ref.get().unsubscribe();
                }
            }
        }
    }

    /**
     * Returns the most recently pushed activity. LinkedList.getLast throws NoSuchElementException
     * when the stack is empty.
     */
    public static Activity getTopActivity() {
        return activityStack.getLast();
    }

    public static synchronized void pushActivity(Activity activity) {
        // Removing first means a repeated push moves the activity to the top instead of adding a
        // duplicate.
        activityStack.remove(activity);
        activityStack.add(activity);
    }

    public static int getActivityCount() {
        return activityStack.size();
    }

    /**
     * Matches against the list's toString, which joins each activity's toString. Any partial match
     * counts.
     */
    public boolean hasActivityNamed(String name){
        return activityStack.toString().contains(name);
    }

    public static synchronized void popActivity(Activity activity) {
        activityStack.remove(activity);
        if (activityStack.isEmpty() && !sStackOpen) {
            //所有activity都已关闭，恢复标记
            sStackOpen = true;
        }
    }

    /**
     * Finishes every stacked activity that is not a MainActivity. Entries leave the stack only
     * later, when each activity's onDestroy calls popActivity, so the list is not changed while
     * this loop iterates.
     */
    public static synchronized void finishAllExceptMain() {
        for (Activity a : activityStack) {
            if (!(a instanceof MainActivity)) {
                a.finish();
            }
        }
    }

    /**
     * Marks the stack closed when anything is open, then finishes each activity. popActivity
     * reopens the stack once the last one is destroyed.
     */
    public static synchronized void finishAllActivities() {
        if (!activityStack.isEmpty()) {
            sStackOpen = false;
        }
        for (Activity a : activityStack) {
            a.finish();
        }
    }

    public static synchronized void finishOthers(Activity except) {
        // Compares by reference, so only the exact given instance survives.
        for (Activity a : activityStack) {
            if (a != except) {
                a.finish();
            }
        }
    }

    public static boolean isSkipCheck() {
        return sSkipCheck;
    }

    public static void setSkipCheck(boolean skipCheck) {
        sSkipCheck = skipCheck;
    }

    // 屏蔽菜单键长按
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_MENU && event.isLongPress()) {
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    protected void finishAllLogged() {
        // An index-based loop over the shared stack, not synchronized, that logs each class name
        // before finishing that activity.
        for (int i = 0; i < activityStack.size(); i++) {
            logger.debug("finish activity:" + activityStack.get(i).getClass().getName());
            activityStack.get(i).finish();
        }
    }

    public boolean isStopped() {
        return this.stopped;
    }

    @Override
    public boolean isDestroyed() {
        // Reports true as soon as finish() has been requested, not only after onDestroy has run.
        return destroyed || isFinishing();
    }

    protected void showToast(String msg) {
        // Null or empty messages are dropped without a toast.
        if (!TextUtils.isEmpty(msg)) {
            Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
        }
    }

    protected void showToast(@StringRes int msgId) {
        Toast.makeText(this, msgId, Toast.LENGTH_SHORT).show();
    }

    protected void showProgress() {
        // Posted through runOnUiThread, so it may be called from any thread.
        // ProgressDialogRunnable creates the dialog once and reuses it.
        runOnUiThread(new ProgressDialogRunnable(this));
    }

    protected void setProgressCancelable(boolean cancelable) {
        // Affects only a dialog that already exists. Before the first showProgress the call does
        // nothing, and the dialog then starts as cancelable.
        if (progressDialog != null) {
            progressDialog.setCancelable(cancelable);
        }
    }

    protected void dismissProgress() {
        // Does nothing when no dialog was created or it is not showing; onDestroy relies on this.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    protected boolean checkNetwork(){
        // Returns false and shows the not-connected toast when no network is available, letting
        // callers stop before making a request.
        if(AppUtils.isNetworkAvailable(this)){
            return true;
        }else{
            showToast(getString(R.string.network_not_connected));
            return false;
        }
    }
}
