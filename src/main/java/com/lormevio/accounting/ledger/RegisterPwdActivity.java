/*
 * Second step of phone registration. It reads the phone number and verification code passed by the
 * previous screen, and asks for a password of at least six characters after trimming. It posts the
 * current user's id, the code, the phone and the password to the registration endpoint.
 * RegisterPwdCallback receives the response together with the user, and registerUser stores a user
 * record through the DAO.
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
import com.lormevio.accounting.dao.DaoProvider;
import com.lormevio.accounting.db.User;
import com.lormevio.accounting.util.HttpUtils;
import com.skin.loader.SkinManager;

public class RegisterPwdActivity extends BaseActivity implements View.OnClickListener {
    static String TAG = "RegisterPwdActivity";
    String phone;
    private String verifyCode;
    private EditText pwdInput;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register_pwd);
        // Extras are read before any click, so submitPassword always sees the phone and code set
        // here. With no intent, both stay null.
        readIntentParams(getIntent());
        initViews();
    }

    private void initViews() {
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        pwdInput = (EditText) findViewById(R.id.reg_pwd);
        TextView submit = (TextView) findViewById(R.id.reg_submit);
        submit.setOnClickListener(this);
        LinearLayout pwdLayout = (LinearLayout) findViewById(R.id.reg_pwd_layout);
        SkinManager skinManager = SkinManager.getInstance();
        com.skin.loader.SkinResources skinResources = skinManager.getSkinResources();
        final Drawable focusDrawable = skinResources.getDrawable("skin_bg_login_border_bottom_selected");
        final Drawable normalDrawable = skinResources.getDrawable("skin_bg_login_border_bottom_unselected");
        int textSecondSkinColor = skinResources.getColor("skin_color_login_second");
        // -1 leaves the hint colour at its default.
        if (textSecondSkinColor != -1) {
            pwdInput.setHintTextColor(textSecondSkinColor);
        }
        // RegisterPwdFocusListener gets both skin drawables and swaps them on the password layout
        // when focus changes.
        pwdInput.setOnFocusChangeListener(new RegisterPwdFocusListener(this, pwdLayout, focusDrawable, normalDrawable));
    }

    private void readIntentParams(Intent intent) {
        if (intent != null) {
            phone = intent.getStringExtra("PARAM_PHONE");
            verifyCode = intent.getStringExtra("PARAM_YZM");
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.reg_submit:
                submitPassword();
                break;
        }
    }

    /**
     * 提交密码
     */
    private void submitPassword() {
        if (!checkNetwork()) {
            return;
        }
        // Both checks run on the trimmed text. For example, "  abc12 " trims to 5 characters and
        // is rejected as too short, while an all-space entry counts as empty.
        String pwd = pwdInput.getText().toString().trim();
        if (TextUtils.isEmpty(pwd)) {
            showToast("请输入密码!");
            pwdInput.setError("请输入密码!");
            return;
        } else if (pwd.length() < 6) {
            showToast("密码过短");
            pwdInput.setError("密码过短!");
            return;
        }
        showProgress();
        User user = JZApp.fetchCurrentUser();
        okhttp3.FormBody.Builder params = new okhttp3.FormBody.Builder();
        // cuserid identifies the existing local user that registration attaches the phone and
        // password to. The same User object goes to the callback.
        params.add("cuserid", user.getUserId().toString());
        params.add("yzm", verifyCode);
        params.add("mobileNo", phone);
        params.add("pwd", pwd);
        HttpUtils.requestAsync(this, "https://ledger-app.example/user/mobregister.go",
                params, new RegisterPwdCallback(this, user));
    }

    /**
     * Saves the given user through the user account DAO on the computation scheduler. No switch to
     * the main thread is applied before RegisterPwdSubscriber, and the subscription is registered
     * through addSubscription.
     */
    void registerUser(User item) {
        addSubscription(DaoProvider.getInstance()
                .getUserAccountDao()
                .saveUser(getApplicationContext(), item)
                .subscribeOn(rx.schedulers.Schedulers.computation())
                .subscribe(new RegisterPwdSubscriber(this)));
    }

}
