/*
 * Second step of password recovery. It reads the phone number and code passed under
 * ForgotPwdActivity's extra keys and styles the password field from the active skin. A tap on
 * forgot_submit validates the new password and posts it with the current user id, code and phone
 * to the reset endpoint, and ForgotPwdConfirmCallback handles the response.
 */
package com.lormevio.accounting.ledger;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lormevio.accounting.R;
import com.lormevio.accounting.util.HttpUtils;
import com.skin.loader.SkinResources;
import com.skin.loader.SkinManager;

public class ForgotPwdConfirmActivity extends BaseActivity implements View.OnClickListener {

    private static String TAG = "ForgotPwdConfirmActivity";
    private EditText pwdInput;
    private static final String WEBSITE_URL = "http://site.example/";
    private String phone;
    private String yzm;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forgot_pwd_confirm);
        // readIntent runs before the view setup, so phone and yzm are filled in before any click
        // can submit.
        readIntent(getIntent());
        applyActivityBackground();
    }

    private void applyActivityBackground() {
        Toolbar toolbar = (Toolbar) this.findViewById(R.id.toolbar);
        this.setSupportActionBar(toolbar);
        pwdInput = (EditText) this.findViewById(R.id.forgot_pwd);
        TextView subButton = (TextView) findViewById(R.id.forgot_submit);
        subButton.setOnClickListener(this);
        LinearLayout pwd_layout = (LinearLayout) findViewById(R.id.forgot_pwd_layout);
        SkinResources resources = SkinManager.getInstance().getSkinResources();
        Drawable bottomLineSelected = resources.getDrawable("skin_bg_login_border_bottom_selected");
        Drawable bottomLineUnselected = resources.getDrawable("skin_bg_login_border_bottom_unselected");
        int color = resources.getColor("skin_color_login_second");
        // The hint color changes only for a skin color other than -1; otherwise the layout's hint
        // color stays.
        if (color != -1) {
            pwdInput.setHintTextColor(color);
        }
        pwdInput.setOnFocusChangeListener(new ForgotPwdConfirmFocusListener(this, pwd_layout, bottomLineSelected, bottomLineUnselected));
    }

    /**
     * A null intent leaves phone and yzm null, and a missing extra also yields null from
     * getStringExtra.
     */
    private void readIntent(Intent intent) {
        if (intent == null) {
            return;
        }
        phone = intent.getStringExtra(ForgotPwdActivity.EXTRA_PHONE);
        yzm = intent.getStringExtra(ForgotPwdActivity.EXTRA_YZM);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.forgot_submit:
                unsubscribeAll();
            default:
                break;
        }
    }

    /**
     * Nothing is sent without network. The password is trimmed, then an empty value or one shorter
     * than six characters shows both a toast and a field error: "abc12" (five) is rejected,
     * "abc123" is posted.
     */
    private void unsubscribeAll() {
        if (checkNetwork()) {
            String pwd = pwdInput.getText().toString().trim();
            if (TextUtils.isEmpty(pwd)) {
                showToast("请输入密码!");
                pwdInput.setError("请输入密码!");
            } else {
                if (pwd.length() < 6) {
                    showToast("密码过短!");
                    pwdInput.setError("密码过短!");
                } else {
                    showProgress();
                    okhttp3.FormBody.Builder params = new okhttp3.FormBody.Builder();
                    // cuserid comes from the user currently held by JZApp, not from the phone
                    // entered in the previous step.
                    params.add("cuserid", JZApp.fetchCurrentUser().getUserId().toString());
                    params.add("yzm", yzm);
                    params.add("mobileNo", phone);
                    params.add("pwd", pwd);
                    HttpUtils.requestAsync(this, "https://api.example/user/resetpwd.go", params, new ForgotPwdConfirmCallback(ForgotPwdConfirmActivity.this));
                }
            }
        }
    }
}
