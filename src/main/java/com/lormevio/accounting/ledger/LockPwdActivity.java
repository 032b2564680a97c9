/*
 * Gesture-lock screen that verifies, sets or changes the user's fund password depending on the
 * setup type placed in its Intent. The factory methods put a type into the Intent, initData maps
 * it to a starting step, and the view's verify callback advances step from old pattern to new
 * pattern to confirmation, refreshing the hint after each change. A drawn pattern is hashed with
 * hashPwd and compared against the cached user's stored fund password, and a confirmed new pattern
 * is encrypted and saved through an Rx chain whose result goes to LockPwdSubscriber. In verify
 * mode the screen can forward to a follow-up Intent once unlocked.
 */
package com.lormevio.accounting.ledger;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.IntDef;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.lormevio.accounting.R;
import com.lormevio.accounting.adapter.ViewCache;
import com.lormevio.accounting.db.User;
import com.lormevio.accounting.ui.JZImageView;
import com.lormevio.accounting.ui.LockPwdView;
import com.lormevio.accounting.util.AppUtils;
import com.lormevio.accounting.util.ImageTransforms;
import com.lormevio.accounting.util.Logger;
import com.squareup.picasso.Picasso;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import rx.android.schedulers.AndroidSchedulers;
import rx.Observable;
import rx.schedulers.Schedulers;

public class LockPwdActivity extends BaseActivity implements View.OnClickListener, LockPwdView.PasswordCallback {

    /**
     * Setup types: 0 sets a new password, 1 changes an existing one, 2 only verifies.
     */
    private static final int SETUP_TYPE_HAS_PWD = 0;
    private static final int SETUP_TYPE_CHANGE = 1;
    private static final int SETUP_TYPE_VERIFY = 2;
    /**
     * Values held in step: verify uses only STEP_DRAW_OLD, setting goes DRAW_NEW then CONFIRM, and
     * changing goes DRAW_OLD, DRAW_NEW, then CONFIRM.
     */
    private static final int STEP_DRAW_OLD = 11;
    private static final int STEP_DRAW_NEW = 12;
    private static final int STEP_CONFIRM = 13;

    @Retention(RetentionPolicy.SOURCE)
    @IntDef({SETUP_TYPE_HAS_PWD, SETUP_TYPE_CHANGE, SETUP_TYPE_VERIFY})
    private @interface SetupType {

    }

    @Retention(RetentionPolicy.SOURCE)
    @IntDef({STEP_DRAW_OLD, STEP_DRAW_NEW, STEP_CONFIRM})
    private @interface StepType {

    }

    private static final String PARAM_SETUP_TYPE = "PARAM_SETUP_TYPE";
    private static final String PARAM_AFTER_SETUP = "PARAM_AFTER_SETUP";
    private static final String SHOW_GESTURE_PATH = "SHOW_GESTURE_PATH";
    @SetupType
    private int setupType;
    @StepType
    private int step;
    /**
     * Time of the last back press in verify mode; because it starts at 0, the first press always
     * shows the exit toast.
     */
    private long lastBackTime;
    private static final int DOUBLE_BACK_INTERVAL_MILLIS = 1500;
    private View rootView;

    private Logger logger = new Logger();

    public static Intent createVerifyIntent(Context context) {
        Intent intent = new Intent(context, LockPwdActivity.class);
        intent.putExtra(PARAM_SETUP_TYPE, SETUP_TYPE_VERIFY);

        return intent;
    }

    /**
     * nextIntent is stored as a Parcelable extra and started by verify only after a successful
     * unlock.
     */
    public static Intent createVerifyIntentAfter(Context context, Intent nextIntent) {
        Intent intent = new Intent(context, LockPwdActivity.class);
        intent.putExtra(PARAM_SETUP_TYPE, SETUP_TYPE_VERIFY);
        intent.putExtra(PARAM_AFTER_SETUP, nextIntent);

        return intent;
    }

    public static Intent createNewSetIntent(Context context) {
        Intent intent = new Intent(context, LockPwdActivity.class);
        intent.putExtra(PARAM_SETUP_TYPE, SETUP_TYPE_HAS_PWD);

        return intent;
    }

    public static Intent createChangeIntent(Context context) {
        Intent intent = new Intent(context, LockPwdActivity.class);
        intent.putExtra(PARAM_SETUP_TYPE, SETUP_TYPE_CHANGE);

        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lock_pwd);

        applyActivityBackground();
        initData();
        initView();
    }

    /**
     * The empty override replaces the inherited checkFundLock behaviour on this screen.
     */
    @Override
    protected void checkFundLock() {
    }

    private void initData() {
        // A missing extra yields -1, which matches no type and throws, so the activity cannot run
        // without an Intent from one of the factory methods.
        final int type = getIntent().getIntExtra(PARAM_SETUP_TYPE, -1);
        setupType = type;
        if (type == SETUP_TYPE_VERIFY) {
            step = STEP_DRAW_OLD;
        } else if (type == SETUP_TYPE_HAS_PWD) {
            step = STEP_DRAW_NEW;
        } else if (type == SETUP_TYPE_CHANGE) {
            step = STEP_DRAW_OLD;
        } else {
            throw new RuntimeException("参数异常！");
        }
    }

    private void initView() {
        unsubscribeAll();

        updateHintText();
    }

    private void applyActivityBackground() {
        rootView = findViewById(R.id.rootView);
        final LockPwdView lockPwdView = (LockPwdView) ViewCache.findCachedView(rootView, R.id.lock_pwd);
        // The path-visibility preference defaults to true when nothing is stored.
        lockPwdView.setIsShowPath(AppUtils.getBooleanDefaultTrue(this, SHOW_GESTURE_PATH));
        lockPwdView.setPwdCallback(this);

        findViewById(R.id.forget_lock_pwd).setOnClickListener(this);
        findViewById(R.id.use_other_account).setOnClickListener(this);

        // loadUserIcon dereferences this user, so it is only called when a user is set.
        final User user = JZApp.fetchCurrentUser();
        if (user != null) {
            loadUserIcon(user);
        }
    }

    private void loadUserIcon(final User user) {
        final JZImageView imageView = (JZImageView) ViewCache.findCachedView(rootView, R.id.user_image);
        if (TextUtils.isEmpty(user.getIcon())) {
            imageView.setImageResource(R.drawable.ic_touxiang);
        } else {
            String url = user.getIcon();
            // An icon value without an http prefix is treated as a relative path and gets the
            // image host prepended.
            if (!url.startsWith("http")) {
                url = "http://images.example" + url;
            }

            // Uses the Picasso singleton configured in JZApp; the placeholder stays until the
            // circle-cropped image loads, and LockPwdSelectListener receives the load result.
            Picasso.with(getApplicationContext())
                    .load(Uri.parse(url))
                    .placeholder(R.drawable.ic_touxiang)
                    .transform(new ImageTransforms.CircleTransform())
                    .fit()
                    .into(imageView, new LockPwdSelectListener(this, imageView));
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Without a user and a stored fund password there is nothing to verify, so verify mode
        // opens MainActivity and closes this screen.
        if (setupType == SETUP_TYPE_VERIFY) {
            final User user = JZApp.fetchCurrentUser();
            if (user == null || TextUtils.isEmpty(user.getFundPwd())) {
                Intent intent = new Intent(this, MainActivity.class);
                startActivity(intent);
                finish();
            }
        }
    }

    private void unsubscribeAll() {
        // The extra views are visible only in verify mode; INVISIBLE keeps their layout space in
        // the other two modes.
        switch (setupType) {
            case SETUP_TYPE_HAS_PWD:
                ViewCache.findCachedView(rootView, R.id.lock_pwd_extra).setVisibility(View.INVISIBLE);
                break;
            case SETUP_TYPE_CHANGE:
                ViewCache.findCachedView(rootView, R.id.lock_pwd_extra).setVisibility(View.INVISIBLE);
                break;
            case SETUP_TYPE_VERIFY:
                ViewCache.findCachedView(rootView, R.id.lock_pwd_extra).setVisibility(View.VISIBLE);
                break;
        }
    }

    private void updateHintText() {
        final TextView hearTv = (TextView) ViewCache.findCachedView(rootView, R.id.lock_hint);
        String hintText = null;
        if (setupType == SETUP_TYPE_VERIFY) {
            hintText = "请输入手势密码";
        } else if (setupType == SETUP_TYPE_HAS_PWD) {
            hintText = step == STEP_DRAW_NEW ? "绘制解锁图案" : "请再次绘制解锁图案";
        } else if (setupType == SETUP_TYPE_CHANGE) {
            // Example: in change mode with step STEP_CONFIRM, neither comparison matches, so the
            // repeat-pattern prompt is shown.
            hintText = step == STEP_DRAW_OLD ? "绘制旧解锁图案" : (step == STEP_DRAW_NEW ? "绘制新解锁图案" : "请再次绘制解锁图案");
        }

        hearTv.setText(hintText);
    }

    @Override
    public void onClick(View v) {
        Intent i;
        switch (v.getId()) {
            case R.id.forget_lock_pwd:
                final User user = JZApp.fetchCurrentUser();
                i = LoginActivity.createForgetPwdIntent(this, user.getMobileNo());
                startActivity(i);
                break;
            case R.id.use_other_account:
                startActivity(new Intent(this, LoginActivity.class));
                break;
        }
    }

    @Override
    public boolean verify(int type, String gesture, String ori) {
        // Rejects the drawing before any step change when ori is null or type is below 3,
        // returning false and leaving step as it was.
        if (ori == null || type < 3) {
            showToast("密码长度过短！");
            return false;
        }

        final boolean success;

        if (setupType == SETUP_TYPE_VERIFY) {

            //验证成功后跳转相应页面
            success = checkFundPwd(ori);
            if (success) {
                showToast("解锁成功！");

                // The follow-up Intent from createVerifyIntentAfter is started before finish, so
                // it opens in place of this screen.
                final Intent next = getIntent().getParcelableExtra(PARAM_AFTER_SETUP);
                if (next != null) {
                    startActivity(next);
                }

                finish();
            } else {
                showToast("密码错误！");
            }
        } else if (setupType == SETUP_TYPE_HAS_PWD) {

            //设置界面
            if (step == STEP_DRAW_NEW) {

                // The first drawing is only stored here; processNewPwd compares the next one
                // against it once step is STEP_CONFIRM.
                mNewPwd = ori;
                step = STEP_CONFIRM;
                updateHintText();

                success = true;
            } else {

                success = processNewPwd(ori);
            }
        } else if (step == STEP_DRAW_OLD) {

            // Only change mode reaches this branch, since initData rejects every other type; the
            // old pattern must match before a new one can be drawn.
            if (checkFundPwd(ori)) {
                showToast("绘制新的解锁图案");
                step = STEP_DRAW_NEW;
                updateHintText();
                success = true;
            } else {
                showToast("解锁图案错误！");
                success = false;
            }
        } else if (step == STEP_DRAW_NEW) {

            mNewPwd = ori;
            step = STEP_CONFIRM;
            updateHintText();

            success = true;
        } else {

            success = processNewPwd(ori);
        }

        return success;
    }

    @Override
    public void onBackPressed() {

        if (setupType == SETUP_TYPE_VERIFY) {
            final long now = System.currentTimeMillis();
            // Example: presses at 0 ms and 1200 ms give 1200 < 1500 and close every screen except
            // the main one; a second press at 2000 ms would only show the toast again and restart
            // the window.
            if (now - lastBackTime < DOUBLE_BACK_INTERVAL_MILLIS) {

                finishAllExceptMain();
            } else {
                showToast("再按一次退出");

                lastBackTime = now;
            }
        } else {
            super.onBackPressed();
        }
    }

    /**
     * First pattern drawn at STEP_DRAW_NEW, kept until the confirming drawing is compared with it.
     */
    private String mNewPwd;

    private boolean processNewPwd(String ori) {
        boolean success = true;
        // If confirmation is reached with no stored pattern, the drawing is taken as the first one
        // and the user is asked to draw again.
        if (TextUtils.isEmpty(mNewPwd)) {
            // 第一次输入的新密码
            logger.d("SETUP_TYPE_NEW_SET  SHOW_TYPE_RE_NEW_PWD  mNewPwd = null !");
            mNewPwd = ori;
            step = STEP_CONFIRM;
            updateHintText();
        } else {
            // 确认密码界面
            if (!mNewPwd.equals(ori)) {
                showToast("绘制解锁图案不匹配，请重新输入");

                success = false;
                // On a mismatch step goes back to STEP_DRAW_NEW; mNewPwd is left as is and is
                // overwritten by the next drawing there.
                step = STEP_DRAW_NEW;
                updateHintText();
            } else {
                // Saving starts only once both drawings are equal.
                saveFundPwd(ori);
            }
        }

        return success;
    }

    private boolean checkFundPwd(String ori) {
        boolean match = true;
        User user = JZApp.fetchCurrentUser();
        String oriPwd = user.getFundPwd();

        // With no stored password the screen finishes and match stays true, so the caller takes
        // its success path.
        if (oriPwd == null || oriPwd.length() < 1) {
            finish();
            logger.d("checkUserPwd null pwd!");
        } else {
            // The first character of the stored value is dropped before comparing with the hash of
            // the drawn pattern, e.g. a stored "Xabc" is compared as "abc".
            String oldPwd = oriPwd.substring(1);
            match = hashPwd(ori).equals(oldPwd);
        }

        return match;
    }

    /**
     * Called from processNewPwd only after the confirming drawing matches; ori passes through
     * LockPwdEncryptFunc, LockPwdUserFunc and LockPwdSaveFunc in that order.
     */
    private void saveFundPwd(String ori) {
        // Encrypting and saving run on a background scheduler; the subscriber result is delivered
        // through AndroidSchedulers.mainThread(). The subscription is cached so the activity can track it.
        addSubscription(Observable.just(ori)
                .map(new LockPwdEncryptFunc(this))
                .map(new LockPwdUserFunc(this))
                .flatMap(new LockPwdSaveFunc(this))
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new LockPwdSubscriber(this)));
    }

    /**
     * Appends a fixed suffix to the pattern string before hashing, and checkFundPwd compares this
     * result with the stored value.
     */
    final String hashPwd(String ori) {
        return AppUtils.hashString(ori + "SALT_PLACEHOLDER", false);
    }


}
