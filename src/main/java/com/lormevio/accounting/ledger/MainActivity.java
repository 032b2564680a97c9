/*
 * Runs the home screen: a four-page ViewPager switched by a custom tab strip, a side drawer
 * holding a three-column grid of account books, and dialogs for adding, editing and deleting
 * books, login hints and update prompts. onCreate builds the views first, then starts the
 * user-account query, the update check and the signature service, and picks a start page from the
 * "fragment" intent extra. Tab styling is read from the current skin: unsubscribeAll and
 * updateTabs both highlight the tab whose index equals the pager's current item. Book and account
 * data come from DaoProvider observables run on the computation scheduler and delivered on the
 * main thread to helper subscribers and listeners that take this activity.
 */
package com.lormevio.accounting.ledger;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.lormevio.accounting.R;
import com.lormevio.accounting.adapter.AccountBooksAdapter;
import com.lormevio.accounting.adapter.ColorAdapter;
import com.lormevio.accounting.adapter.FragmentTabAdapter;
import com.lormevio.accounting.adapter.ViewCache;
import com.lormevio.accounting.dao.DaoProvider;
import com.lormevio.accounting.db.BooksType;
import com.lormevio.accounting.model.NavigationEvent;
import com.lormevio.accounting.model.UpdateInfo;
import com.lormevio.accounting.model.UserSelfItem;
import com.lormevio.accounting.sync.SignatureService;
import com.lormevio.accounting.ui.JZImageView;
import com.lormevio.accounting.util.AppUtils;
import com.skin.loader.SkinManager;
import com.skin.loader.SkinResources;

import java.util.Collection;
import java.util.concurrent.TimeUnit;

import junit.framework.Assert;

public class MainActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Longest gap in milliseconds between two back presses for the second to leave the screen.
     */
    private static final int BACK_PRESS_INTERVAL = 1500;
    ViewPager pager;
    FragmentTabAdapter pagerAdapter;
    DrawerLayout drawerLayout;
    private View titlesView;
    AccountBooksAdapter bookAdapter;
    /**
     * Time of the last back press that showed the exit hint. It starts at 0, so the first press is
     * always far outside the interval.
     */
    private long lastBackPressTime;
    /**
     * Holds the latest add/edit book dialog so its child views can be looked up after it is shown.
     */
    AlertDialog updateDialog;
    /**
     * Created on the first book dialog and reused by every later one.
     */
    ColorAdapter colorAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        initViews();
        // Starts the user-account query. Its result arrives asynchronously, so the steps below do
        // not wait for it.
        loadInitialData();
        DownloadService.startCheckUpdate(this);
        // The optional "fragment" extra picks the start page: "accountFragment" selects page 0,
        // "fundFragment" selects page 2 and also posts a MainRefreshRunnable, and any other value
        // or no extra keeps the default page.
        String fragTag = getIntent().getStringExtra("fragment");
        if (!TextUtils.isEmpty(fragTag)) {
            if (fragTag.equals("accountFragment")) {
                pager.setCurrentItem(0);
            } else if (fragTag.equals("fundFragment")) {
                pager.setCurrentItem(2);
                // Posted to the pager's queue, so it runs after onCreate returns rather than
                // inline.
                pager.post(new MainRefreshRunnable(this));
            }
        }
        SignatureService.start(this);
        // A non-null state means the activity is being recreated, so a refresh is also posted to
        // the main handler.
        if (savedInstanceState != null) {
            JZApp.getMainHandler().post(new MainRefreshRunnable(this));
        }
        loadAccountBooks();
        applyActivityBackground();
        // Runs ResetSkinAction once, two seconds after creation.
        rx.Observable.timer(2L, TimeUnit.SECONDS).subscribe(new ResetSkinAction(this));
    }

    private void applyActivityBackground() {

        // Subscribes MainEventHandler to the app-wide event stream and registers the subscription
        // with addSubscription.
        addSubscription(JZApp.getAppState().toObservable().subscribe(new MainEventHandler(this)));
    }

    private void unsubscribeAll() {

        // For each of the four tabs, the skin's "_nor" drawable becomes the icon background and
        // its "_sel" drawable the foreground. A null result from the skin leaves that tab's
        // current drawable in place.
        SkinResources skinResouce = SkinManager.getInstance().getSkinResources();
        int curPos = pager.getCurrentItem();

        JZImageView ti1 = (JZImageView) ViewCache.findCachedView(titlesView, R.id.accounting_img);

        Drawable td1 = skinResouce.getDrawable("skin_tab_account_nor");
        Drawable td2 = skinResouce.getDrawable("skin_tab_account_sel");

        if (td1 != null) {
            ti1.setBackgroundDrawable(td1);
        }

        if (td2 != null) {
            ti1.setImageDrawable(td2);
        }

        JZImageView ti2 = (JZImageView) ViewCache.findCachedView(titlesView, R.id.forms_img);
        Drawable ti2d1 = skinResouce.getDrawable("skin_tab_form_nor");
        Drawable ti2d2 = skinResouce.getDrawable("skin_tab_form_sel");

        if (ti2d1 != null) {
            ti2.setBackgroundDrawable(ti2d1);
        }

        if (ti2d2 != null) {
            ti2.setImageDrawable(ti2d2);
        }
        JZImageView ti3 = (JZImageView) ViewCache.findCachedView(titlesView, R.id.fund_img);
        Drawable ti3d1 = skinResouce.getDrawable("skin_tab_funds_nor");
        Drawable ti3d2 = skinResouce.getDrawable("skin_tab_funds_sel");
        if (ti3d1 != null) {
            ti3.setBackgroundDrawable(ti3d1);
        }

        if (ti3d2 != null) {
            ti3.setImageDrawable(ti3d2);
        }
        JZImageView ti4 = (JZImageView) ViewCache.findCachedView(titlesView, R.id.me_img);
        Drawable ti4d1 = skinResouce.getDrawable("skin_tab_mine_nor");
        Drawable ti4d2 = skinResouce.getDrawable("skin_tab_mine_sel");

        if (ti4d1 != null) {
            ti4.setBackgroundDrawable(ti4d1);
        }

        if (ti4d2 != null) {
            ti4.setImageDrawable(ti4d2);
        }

        TextView t1 = (TextView) ViewCache.findCachedView(titlesView, R.id.accounting_text);
        TextView t2 = (TextView) ViewCache.findCachedView(titlesView, R.id.forms_text);
        TextView t3 = (TextView) ViewCache.findCachedView(titlesView, R.id.fund_text);
        TextView t4 = (TextView) ViewCache.findCachedView(titlesView, R.id.me_text);
        // Both arrays follow pager pages 0 to 3, in the order of fragmentClasses in initViews.
        TextView[] tvs = new TextView[]{t1, t2, t3, t4};
        JZImageView[] jis = new JZImageView[]{ti1, ti2, ti3, ti4};
        int normalColor = skinResouce.getColor("skin_color_home_tab_normal");
        int activeColor = skinResouce.getColor("skin_color_home_tab_active");
        // Only the current page's tab is active. Its label gets the active color, its foreground
        // is fully opaque and its background transparent, and the other tabs get the reverse. With
        // curPos 2, index 2 is active and indexes 0, 1 and 3 are normal.
        for (int i = 0; i < tvs.length; i++) {
            tvs[i].setTextColor(i == curPos ? activeColor : normalColor);
            // Both drawables must already be set on each image view, because a null getDrawable()
            // or getBackground() here throws a NullPointerException.
            jis[i].getDrawable().setAlpha(i == curPos ? 255 : 0);
            jis[i].getBackground().setAlpha(i == curPos ? 0 : 255);
        }
        // The listener gets the same arrays and colors, so tab styling during swipes uses the skin
        // read here. Each call replaces the listener set before.
        pager.setOnPageChangeListener(new TabColorPageListener(this, tvs, activeColor, normalColor, jis));
    }

    private void initViews() {
        pager = (ViewPager) findViewById(R.id.pager);
        titlesView = findViewById(R.id.pager_titles);
        // Runs before the adapter is set, while getCurrentItem is still 0, so the first tab starts
        // out styled as active.
        unsubscribeAll();
        // This order fixes the page indexes used by onClick, the intent extra and the tab arrays:
        // 0 account, 1 forms, 2 fund, 3 mine.
        String[] fragmentClasses = new String[]{
                AccountFragment.class.getName(), FormsFragment.class.getName(),
                FundFragment.class.getName(), MineFragment.class.getName()};
        pagerAdapter = new FragmentTabAdapter(this, getSupportFragmentManager(), fragmentClasses);

        findViewById(R.id.accounting_layout).setOnClickListener(this);
        findViewById(R.id.forms_layout).setOnClickListener(this);
        findViewById(R.id.fund_layout).setOnClickListener(this);
        findViewById(R.id.me_layout).setOnClickListener(this);
        pager.setAdapter(pagerAdapter);
        // A limit of 3 keeps the other three pages attached around whichever of the four pages is
        // selected.
        pager.setOffscreenPageLimit(3);
        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        // Built with no toolbar and 0 for both description string ids. syncState matches the
        // toggle to the drawer's current state.
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, drawerLayout, null, 0, 0);
        drawerLayout.addDrawerListener(toggle);
        toggle.syncState();
        drawerLayout.addDrawerListener(new DrawerOpenedListener(this));

        RecyclerView gridView = (RecyclerView) findViewById(R.id.account_books);
        gridView.setLayoutManager(new GridLayoutManager(this, 3));
        // 10 dp converted to pixels for the screen density (for example 20 px at density 2.0) and
        // passed to the grid's item decoration.
        int space = AppUtils.dpToPx(this, 10.0F);
        gridView.addItemDecoration(new UniformSpacingDecoration(this, space));
        bookAdapter = new AccountBooksAdapter(gridView);
        gridView.setAdapter(bookAdapter);
    }

    /**
     * Type 2 closes the drawer if it is open and posts a UserSelfItem for the current user on the
     * app event stream. Types 3 and 4 open the book dialog for event.booksType, and any other type
     * is ignored.
     */
    void handleNavigationEvent(NavigationEvent event) {
        if (event.type == 2) {
            if (drawerLayout.isDrawerOpen(Gravity.START)) {
                drawerLayout.closeDrawer(Gravity.START);
            }
            JZApp.getAppState().post(new UserSelfItem(JZApp.fetchCurrentUser()));
        } else if (event.type == 3
                || event.type == 4) {
            showBookDialog(event.booksType);
        }
    }


    @Override
    public void onSkinChanged() {
        super.onSkinChanged();
        // Reapplies the skin's tab drawables and colors, then calls onLazyLoad on every
        // BaseFragment the fragment manager holds.
        unsubscribeAll();
        FragmentManager fm = getSupportFragmentManager();
        Collection<Fragment> fragments =  fm.getFragments();
        for (Fragment fragment : fragments) {
            if (fragment instanceof BaseFragment) {
                ((BaseFragment) fragment).onLazyLoad();
            }
        }

    }

    /**
     * A null book means add mode: the add title is shown, the name field starts empty and the
     * delete view is hidden. Otherwise the dialog edits the given book.
     */
    private void showBookDialog(@Nullable BooksType user) {
        boolean addFlag = user == null;
        updateDialog = new AlertDialog.Builder(this)
                .setView(R.layout.view_add_account_book)
                .setPositiveButton("确定", new SaveBookTypeClickListener(this, user, addFlag))
                .setNegativeButton("取消", new NoOpDialogClickListener(this)).show();
        // Views are looked up only after show(), because an AlertDialog's content is not installed
        // before then. An earlier lookup would return null and fail the asserts below.
        Toolbar title = (Toolbar) updateDialog.findViewById(R.id.title);
        EditText bookName = (EditText) updateDialog.findViewById(R.id.book_name);
        final GridView colors = (GridView) updateDialog.findViewById(R.id.book_colors);
        View delete = updateDialog.findViewById(R.id.delete);
        Assert.assertNotNull(colors);
        Assert.assertNotNull(bookName);
        Assert.assertNotNull(title);
        Assert.assertNotNull(delete);
        // Delete is hidden when adding, or when the book's id equals the current user's id. The ||
        // stops at addFlag, so user.getBooksId() is never called on a null user.
        delete.setVisibility(addFlag || JZApp.fetchCurrentUser().getUserId().equals(user.getBooksId()) ? View.GONE : View.VISIBLE);
        delete.setOnClickListener(new DeleteBookTypeClickListener(this, user));
        title.setTitle(user == null ? "添加账本" : "修改账本");
        if (colorAdapter == null) {
            colorAdapter = new ColorAdapter(getApplicationContext(),
                    R.array.books_colors);
        }
        colors.setOnItemClickListener(new MainItemClickListener(this));
        colors.setAdapter(colorAdapter);
        // Null clears the field in add mode. The cursor is then moved to the end of any prefilled
        // name.
        bookName.setText(addFlag ? null : user.getName());
        bookName.setSelection(bookName.length());
        if (!addFlag && !TextUtils.isEmpty(user.getColor())) {
            // Color.parseColor throws IllegalArgumentException for a string it cannot read, such
            // as anything other than #RRGGBB, #AARRGGBB or a known color name.
            int color = Color.parseColor(user.getColor());
            colorAdapter.selectColor(color);
        }
    }

    /**
     * Saves on the rx.schedulers.Schedulers.computation() scheduler and delivers the result on rx.android.schedulers.AndroidSchedulers.mainThread(); addFlag tells
     * the subscriber whether the book was added or edited.
     */
    final void saveBook(BooksType bt, final boolean addFlag) {
        DaoProvider.getInstance()
                .getBooksTypeDao()
                .saveBooksType(this, bt)
                .subscribeOn(rx.schedulers.Schedulers.computation())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new BooksTypeSaveSubscriber(this, addFlag, bt));
    }

    private void confirmDeleteBook(BooksType booksType) {
        // Only the positive button deletes, through BooksTypeDeleteListener. The negative button
        // has no listener and just closes the dialog.
        new AlertDialog.Builder(MainActivity.this)
                .setTitle("确认要删除账本？").setMessage("删除的账本暂不可恢复")
                .setPositiveButton("删除", new BooksTypeDeleteListener(this, booksType))
                .setNegativeButton("取消", null).show();
    }

    void deleteBook(BooksType booksType) {
        // Runs the delete on the computation scheduler and hands the result to
        // SaveBookTypeSubscriber on the main thread.
        DaoProvider.getInstance()
                .getBooksTypeDao()
                .deleteBooksType(this, booksType)
                .subscribeOn(rx.schedulers.Schedulers.computation())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new SaveBookTypeSubscriber(this, booksType));
    }

    /**
     * Repeats the highlight loop of unsubscribeAll without reloading the skin drawables. onClick
     * calls it right after each page jump.
     */
    final void updateTabs() {
        int curPos = pager.getCurrentItem();

        TextView[] tvs = new TextView[]{(TextView) ViewCache.findCachedView(titlesView, R.id.accounting_text),
                (TextView) ViewCache.findCachedView(titlesView, R.id.forms_text),
                (TextView) ViewCache.findCachedView(titlesView, R.id.fund_text),
                (TextView) ViewCache.findCachedView(titlesView, R.id.me_text)};
        JZImageView[] jis = new JZImageView[]{(JZImageView) ViewCache.findCachedView(titlesView, R.id.accounting_img),
                (JZImageView) ViewCache.findCachedView(titlesView, R.id.forms_img),
                (JZImageView) ViewCache.findCachedView(titlesView, R.id.fund_img),
                (JZImageView) ViewCache.findCachedView(titlesView, R.id.me_img)};
        SkinResources skinResouce = SkinManager.getInstance().getSkinResources();
        int normalColor = skinResouce.getColor("skin_color_home_tab_normal");
        int activeColor = skinResouce.getColor("skin_color_home_tab_active");
        for (int i = 0; i < tvs.length; i++) {
            tvs[i].setTextColor(i == curPos ? activeColor : normalColor);
            jis[i].getDrawable().setAlpha(i == curPos ? 255 : 0);
            jis[i].getBackground().setAlpha(i == curPos ? 0 : 255);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        // Each tab layout jumps to its page without animation, records an analytics event, then
        // restyles the tabs. Ids other than the four tab layouts do nothing.
        switch (v.getId()) {
            case R.id.accounting_layout:
                com.umeng.analytics.MobclickAgent.onEvent(this, "tab_account", "首页-记账");
                pager.setCurrentItem(0, false);
                updateTabs();
                break;
            case R.id.forms_layout:
                com.umeng.analytics.MobclickAgent.onEvent(this, "tab_form", "首页-报表");
                pager.setCurrentItem(1, false);
                updateTabs();
                break;
            case R.id.fund_layout:
                com.umeng.analytics.MobclickAgent.onEvent(this, "tab_fund", "首页-资金");
                pager.setCurrentItem(2, false);
                updateTabs();
                break;
            case R.id.me_layout:
                com.umeng.analytics.MobclickAgent.onEvent(this, "tab_more", "首页-更多");
                pager.setCurrentItem(3, false);
                updateTabs();
                break;
            default:
                break;
        }
    }

    private void loadInitialData() {
        // LoginHintAction gets the account result and IgnoreErrorAction gets any error, so a
        // failed query does not fall through to RxJava's missing-error-handler failure.
        addSubscription(DaoProvider.getInstance().getUserAccountDao().queryUserAccount(getApplicationContext())
                .subscribeOn(rx.schedulers.Schedulers.computation())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new LoginHintAction(this), new IgnoreErrorAction(this)));
    }

    final void showLoginHint() {
        // Shows the login hint with register, login and close actions. A touch outside the dialog
        // also dismisses it.
        Dialog dialog = new Dialog(this, R.style.dialog2);
        dialog.setContentView(R.layout.view_login_hint);
        dialog.findViewById(R.id.btn_reg).setOnClickListener(new RegisterDialogClickListener(this, dialog));
        dialog.findViewById(R.id.btn_login).setOnClickListener(new LoginDialogClickListener(this, dialog));
        dialog.findViewById(R.id.close).setOnClickListener(new DismissAndRefreshListener(this, dialog));
        TextView hint = (TextView) dialog.findViewById(R.id.hint_msg);
        hint.setText("亲爱的用户，为更好保存您的数据，请您登录后再使用吧！");
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }

    final void showLoginHintWithKnown() {
        // Same hint dialog, but the register button is relabeled and given DismissDialogListener,
        // and login and close get their own listeners.
        Dialog dialog = new Dialog(this, R.style.dialog2);
        dialog.setContentView(R.layout.view_login_hint);
        TextView tv = (TextView) dialog.findViewById(R.id.btn_reg);
        tv.setText("知道了");
        tv.setOnClickListener(new DismissDialogListener(this, dialog));
        ((TextView) dialog.findViewById(R.id.btn_login)).setOnClickListener(new LoginOnlyDialogListener(this, dialog));
        dialog.findViewById(R.id.close).setOnClickListener(new DismissOnlyDialogListener(this, dialog));
        TextView hint = (TextView) dialog.findViewById(R.id.hint_msg);
        hint.setText("亲爱的用户，为更好保存您的数据，请您登录后再使用吧！");
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }

    final void saveLoginHintTime() {
        // Stores the current epoch milliseconds, as a string, under SP_KEY_LOGIN_HINT_TIME.
        AppUtils.saveString(getApplicationContext(), "SP_KEY_LOGIN_HINT_TIME",
                String.valueOf(System.currentTimeMillis()));
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Runs on every resume, so a pending forced update is shown again each time the activity
        // returns to the foreground.
        checkForceUpdate();
    }

    final void loadAccountBooks() {
        // Loads the current user's books on the computation scheduler and passes them to
        // BookTypesSubscriber on the main thread.
        DaoProvider.getInstance()
                .getBooksTypeDao()
                .loadBooksTypes(this, JZApp.fetchCurrentUser())
                .subscribeOn(rx.schedulers.Schedulers.computation())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new BookTypesSubscriber(this));
    }


    private boolean checkForceUpdate() {
        // Returns true only when the stored forceUpdate flag is set and the stored forceUpdateVer
        // differs from the literal version string. A missing stored version also counts as
        // different. Only then is the dialog shown, with the stored message and URL.
        boolean appUpdate = AppUtils.getBoolean(this, "forceUpdate", false);
        boolean needUpdate = false;
        if (appUpdate) {
            String ignoreVersion = AppUtils.getString(getApplicationContext(), "forceUpdateVer");
            if (!"1.6.0".equals(ignoreVersion)) {
                final String ignoreUrl = AppUtils.getString(getApplicationContext(), "forceUpdateUrl");
                String msg = AppUtils.getString(getApplicationContext(), "forceUpdateMsg");
                AlertDialog ad = new AlertDialog.Builder(this)
                        .setTitle("必要更新版本")
                        .setMessage(msg)
                        .setPositiveButton("更新", new OpenUrlClickListener(this, ignoreUrl))
                        .setNegativeButton("取消", new DismissDialogClickListener(this))
                        .create();

                // Outside touches cannot close the dialog. Every dismissal, whether from a button
                // or otherwise, is reported to DialogDismissListener2.
                ad.setCanceledOnTouchOutside(false);
                ad.setOnDismissListener(new DialogDismissListener2(this));
                ad.show();
                needUpdate = true;
            }
        }
        return needUpdate;


    }

    final void onDialogDismissed() {
        finish();
    }

    void showUpdateDialog(UpdateInfo updateInfo) {
        // The optional prompt appears only when checkForceUpdate returns false. A true result
        // means the forced dialog was just shown, so this method never shows both.
        if (!checkForceUpdate()) {
            AlertDialog updateAd = new AlertDialog.Builder(this)
                    .setTitle("检测到新版本,是否下载")
                    .setMessage("更新日志：\n" + updateInfo.changeLog)
                    .setPositiveButton("下载", new OpenNoticeClickListener(this, updateInfo))
                    .setNegativeButton("取消", new CancelDialogClickListener(this))
                    .create();
            updateAd.show();
        }
    }

    @Override
    public void onBackPressed() {
        // An open drawer uses up the back press. Otherwise only a second press within 1500 ms
        // exits. For example, presses at 10000 and 11200 ms exit on the second. Presses at 10000
        // and 11600 ms only show the hint again, and 11600 becomes the new reference time.
        if (drawerLayout.isDrawerOpen(Gravity.START)) {
            drawerLayout.closeDrawer(Gravity.START);
        } else {
            long current = System.currentTimeMillis();
            if (current - lastBackPressTime < BACK_PRESS_INTERVAL) {
                super.onBackPressed();
            } else {
                showToast("再按一次退出");
                lastBackPressTime = current;
            }
        }
    }
}
