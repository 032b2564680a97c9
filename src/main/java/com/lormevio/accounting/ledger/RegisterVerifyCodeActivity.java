/*
 * Screen where the user enters the verification code sent to a phone number that arrives in the
 * launching Intent. onCreate reads the phone, binds the code input, submit and resend views,
 * styles the input from the current skin, then starts a one-second Timer countdown from 60. Submit
 * checks the input locally and posts the code with the phone. Resend posts a signed request
 * carrying the phone and a timestamp. The countdown state, the handler and updateResendButton are
 * package-private and are handed to helpers built with this activity.
 */
package com.lormevio.accounting.ledger;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lormevio.accounting.R;
import com.lormevio.accounting.util.AppUtils;
import com.lormevio.accounting.util.HttpUtils;
import com.skin.loader.SkinManager;
import com.skin.loader.SkinResources;

import okhttp3.FormBody;

import java.util.Timer;

public class RegisterVerifyCodeActivity extends BaseActivity implements View.OnClickListener {


    /**
     * Intent extra key whose string value becomes phone, which both requests send as mobileNo.
     */
    public static final String EXTRA_PHONE = "PARAM_PHONE";
    public static final String EXTRA_YZM = "PARAM_YZM";


    private static final String TAG = "RegisterConfirmActivity";

    String phone;


    /**
     * Seconds left before resend becomes clickable; updateResendButton treats any value above 0 as
     * still counting, and startCountdown resets it to 60.
     */
    int secondsLeft = 60;

    Handler countdownHandler = new VerifyCodeCountdownHandler(this);
    /**
     * Only one Timer is held; startCountdown cancels any previous one before making a new one, so
     * repeated calls never leave two running.
     */
    Timer countdownTimer;
    EditText codeInput;
    TextView resendButton;
    private TextView submitButton;


    @Override

    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_register_verify_code);

        // If the Intent lacks the extra, phone stays null and is sent as such by both requests.
        readPhoneFromIntent(getIntent());
        applyActivityBackground();

        startCountdown();
    }

    private void applyActivityBackground() {

        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));

        codeInput = (EditText) findViewById(R.id.reg_yzm);
        submitButton = (TextView) findViewById(R.id.reg_submit);
        submitButton.setOnClickListener(this);

        resendButton = (TextView) findViewById(R.id.resend_btn);
        // Starts non-clickable to match the countdown that onCreate starts; updateResendButton
        // re-enables it once secondsLeft reaches 0.
        resendButton.setClickable(false);
        resendButton.setOnClickListener(this);




        RelativeLayout yzm = (RelativeLayout) findViewById(R.id.reg_yzm_layout);

        SkinResources resource = SkinManager.getInstance().getSkinResources();
        Drawable bottomSelect = resource.getDrawable("skin_bg_login_border_bottom_selected");
        Drawable bottomUnselect = resource.getDrawable("skin_bg_login_border_bottom_unselected");
        int color = resource.getColor("skin_color_login_second");
        // A result of -1 leaves the layout's own hint colour in place.
        if (color != -1) {
            codeInput.setHintTextColor(color);
        }

        // The focus listener gets the container layout and the selected and unselected border
        // drawables fetched above.
        codeInput.setOnFocusChangeListener(new RegisterVerifyFocusListener(this, yzm, bottomSelect, bottomUnselect));
    }

    private void readPhoneFromIntent(Intent intent) {
        if (intent != null) {
            phone = intent.getStringExtra(RegisterVerifyCodeActivity.EXTRA_PHONE);
        }
    }


    /**
     * Asks the server to send the code again, using the form with mobileNo, signMsg and timestamp
     * and SendCodeCallback; no request is made when checkNetwork fails.
     */
    private void unsubscribeAll() {
        if (!checkNetwork())
            return;

        FormBody.Builder params = new FormBody.Builder();
        params.add("mobileNo", phone);
        String key = "YOUR_SIGN_KEY";

        // 签名: mobileNo、timestamp 和 key 拼接后做摘要
        long timestamp = System.currentTimeMillis();
        StringBuilder sb = new StringBuilder();
        // The field order mobileNo, timestamp, key is part of the signature; e.g.
        // "mobileNo=138...&timestamp=1700000000000&key=..." is hashed as a whole.
        sb.append("mobileNo").append("=").append(phone).append("&");
        sb.append("timestamp").append("=").append(timestamp).append("&");
        sb.append("key").append("=").append(key);
        // Only the digest goes into the form; the key itself is never sent.
        params.add("signMsg", AppUtils.hashString(sb.toString(), true));
        params.add("timestamp", String.valueOf(timestamp));

        showProgress();
        HttpUtils.requestAsync(this, "https://api.ledger-app.example/user/mobregisterchk.go", params, new SendCodeCallback(this));
    }

    /**
     * Input is trimmed first, so a code of only spaces counts as empty.
     */
    private void submitVerifyCode() {

        if (!checkNetwork())
            return;

        String yzm = codeInput.getText().toString().trim();
        if (TextUtils.isEmpty(yzm)) {
            showToast("请输入验证码!");
            codeInput.setError("请输入验证码!");
            return;
        }

        // Any code of 3 characters or fewer is rejected: "123" fails here while "1234" is posted.
        if (yzm.length() <= 3) {
            showToast("验证码不正确!");
            codeInput.setError("验证码不正确!");
            return;
        }

        FormBody.Builder params = new FormBody.Builder();
        params.add("yzm", yzm);
        params.add("mobileNo", phone);

        showProgress();
        HttpUtils.requestAsync(this, "https://api.ledger-app.example/user/mobyzmchk.go", params, new VerifyCodeCallback(this));
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.reg_submit:
                submitVerifyCode();
                break;
            case R.id.resend_btn:
                unsubscribeAll();
                break;
        }
    }

    /**
     * Schedules a CountdownTimerTask with 0 ms delay and a 1000 ms period, so the first tick runs
     * at once on the Timer's own background thread.
     */
    final void startCountdown() {

        secondsLeft = 60;
        if (countdownTimer != null) {
            countdownTimer.cancel();
            countdownTimer = null;
        }

        CountdownTimerTask task = new CountdownTimerTask(this);
        countdownTimer = new Timer();
        countdownTimer.schedule(task, 0, 1000);

    }

    /**
     * Changes views, so it must run on the main thread; above 0 seconds resend is non-clickable
     * with the large text size, at 0 or below it is clickable with the normal size.
     */
    final void updateResendButton() {

        if (secondsLeft > 0) {
            resendButton.setClickable(false);
            resendButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.login_large_size));
        } else {
            resendButton.setClickable(true);
            resendButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.login_normal_size));
        }

    }


}
