/*
 * Drives the first step of password recovery: the phone and code fields are styled from the active
 * skin, a tap on resend_btn runs applyActivityBackground, which validates the phone and posts a
 * signed request for a code, and a tap on forgot_submit runs unsubscribeAll, which posts the phone
 * and entered code for checking. Both requests go through HttpUtils.requestAsync with a progress
 * indicator shown first, and each hands its result to its own callback object. codeSent gates the
 * check step. startCountdown and updateResendButton share the countdown field to drive the resend
 * button through a one-second Timer and ForgotPwdCountdownHandler.
 */
package com.lormevio.accounting.ledger;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lormevio.accounting.R;
import com.lormevio.accounting.util.AppUtils;
import com.lormevio.accounting.util.HttpUtils;
import com.skin.loader.SkinResources;
import com.skin.loader.SkinManager;

import java.util.Timer;

public class ForgotPwdActivity extends BaseActivity implements View.OnClickListener {

    private static final String TAG = "ForgotPwdActivity";
    /**
     * Intent extra keys under which ForgotPwdConfirmActivity reads the phone number and the code.
     */
    public static final String EXTRA_PHONE = "PARAM_PHONE";
    public static final String EXTRA_YZM = "PARAM_YZM";
    private EditText phoneInput;
    private EditText yzmInput;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forgot_pwd);
        Toolbar toolbar = (Toolbar) this.findViewById(R.id.toolbar);
        this.setSupportActionBar(toolbar);
        TextView subButton = (TextView) findViewById(R.id.forgot_submit);
        subButton.setOnClickListener(this);
        LinearLayout phone_layout = (LinearLayout) findViewById(R.id.forgot_phone_layout);
        phoneInput = (EditText) findViewById(R.id.forgot_phone);
        yzmInput = (EditText) findViewById(R.id.forgot_yzm);
        SkinResources resources = SkinManager.getInstance().getSkinResources();
        Drawable bottomLineSelected = resources.getDrawable("skin_bg_login_border_bottom_selected");
        Drawable bottomLineUnselected = resources.getDrawable("skin_bg_login_border_bottom_unselected");
        int color = resources.getColor("skin_color_login_second"); //输入框提示的文字
        // Hint colors change only when the skin color is not -1; otherwise the layout's own hint
        // color stays.
        if (color != -1) {
            yzmInput.setHintTextColor(color);
            phoneInput.setHintTextColor(color);
        }
        // The phone row is a LinearLayout and the code row a RelativeLayout, so each gets its own
        // listener class, both given the same selected and unselected bottom-line drawables.
        phoneInput.setOnFocusChangeListener(new ForgotPwdFocusListener(this, phone_layout, bottomLineSelected, bottomLineUnselected));

        // resendButton is first assigned here, so updateResendButton must not run before onCreate.
        resendButton = (TextView) findViewById(R.id.resend_btn);
        resendButton.setOnClickListener(this);
        RelativeLayout yzm_layout = (RelativeLayout) findViewById(R.id.forgot_yzm_layout);
        yzmInput.setOnFocusChangeListener(new ForgotPwdRelativeFocusListener(this, yzm_layout, bottomLineSelected, bottomLineUnselected));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.resend_btn:
                applyActivityBackground();
                break;
            case R.id.forgot_submit:
                unsubscribeAll();
            default:
                break;
        }
    }

    /**
     * Requests a verification code. Nothing happens without network, and an invalid phone puts
     * focus and an error on the phone field. Otherwise a form with mobileNo, signMsg and timestamp
     * is posted, and the same timStamp value goes into both the signed text and the timestamp
     * field so the two match.
     */
    private void applyActivityBackground() {
        if (checkNetwork()) {
            String phone = phoneInput.getText().toString();
            if (!AppUtils.isPhoneNumber(phone)) {
                phoneInput.requestFocus();
                phoneInput.setError(getString(R.string.reg_phone_error));
            } else {
                okhttp3.FormBody.Builder params = new okhttp3.FormBody.Builder();
                params.add("mobileNo", phone);
                long timStamp = System.currentTimeMillis();
                StringBuilder builder = new StringBuilder();
                // The signed text has a fixed field order: mobileNo, then timestamp, then key,
                // joined by "&", as in "mobileNo=<phone>&timestamp=<millis>&key=<key>".
                builder.append("mobileNo").append("=").append(phone).append("&");
                builder.append("timestamp").append("=").append(timStamp).append("&");
                builder.append("key").append("=").append("YOUR_SIGN_KEY");
                // AppUtils.sign receives the whole joined text; the key is part of the signed text
                // only and is not posted as its own field.
                params.add("signMsg", AppUtils.sign(builder.toString(), true));
                params.add("timestamp", String.valueOf(timStamp));
                showProgress();
                HttpUtils.requestAsync(this, "https://api.example/user/forgetpwd.go", params, new ForgotPwdSendCodeCallback(this));
            }
        }
    }

    /**
     * Verifies the entered code, and only once codeSent is true. The phone number is validated
     * again because the field may have been edited after the code was sent.
     */
    private void unsubscribeAll() {
        if (checkNetwork()) {
            if (!codeSent) {
                showToast("请先发送验证码");
            } else {
                String phone = phoneInput.getText().toString();
                if (!AppUtils.isPhoneNumber(phone)) {
                    phoneInput.requestFocus();
                    phoneInput.setError(getString(R.string.reg_phone_error));
                } else {
                    String yzm = yzmInput.getText().toString().trim();
                    if (TextUtils.isEmpty(yzm)) {
                        yzmInput.requestFocus();
                        yzmInput.setError("请输入验证码!");
                    } else if (yzm.length() <= 3) {
                        yzmInput.requestFocus();
                        yzmInput.setError("验证码不能小于4位!");
                    } else {
                        okhttp3.FormBody.Builder params = new okhttp3.FormBody.Builder();
                        params.add("yzm", yzm);
                        params.add("mobileNo", phone);
                        showProgress();
                        // phone and yzm are also handed to ForgotPwdNextCallback when the request
                        // is made.
                        HttpUtils.requestAsync(this, "https://api.example/user/forgetpwdyz.go", params, new ForgotPwdNextCallback(this, phone, yzm));
                    }

                }
            }
        }
    }

    /**
     * Package-private, like countdown and codeSent, so other classes in this package can reach
     * these fields.
     */
    Timer timer;
    TextView resendButton;
    /**
     * The handler is created with the activity when the object is constructed, before onCreate
     * runs.
     */
    Handler handler = new ForgotPwdCountdownHandler(this);

    /**
     * Resets countdown to 60 and cancels any running Timer before making a new one, so a second
     * call does not leave two tasks scheduled. The new task runs at once and then every 1000 ms.
     */
    final void startCountdown() {
        countdown = 60;
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        ForgotPwdCountdownTask timerTask = new ForgotPwdCountdownTask(this);
        timer = new Timer();
        timer.schedule(timerTask, 0, 1000);//开始任务
    }

    /**
     * At zero or below the resend button is clickable with the normal text size. At any value
     * above zero, such as 60 right after startCountdown, it is unclickable with the large text
     * size.
     */
    final void updateResendButton() {
        if (countdown <= 0) {
            resendButton.setClickable(true);
            resendButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.login_normal_size));
        } else {
            resendButton.setClickable(false);
            resendButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.login_large_size));
        }
    }

    /**
     * 重新获取验证码倒数时间
     */
    int countdown = 60;
    /**
     * Starts false; unsubscribeAll shows a toast instead of sending the code check while it stays
     * false.
     */
    boolean codeSent = false;
}
