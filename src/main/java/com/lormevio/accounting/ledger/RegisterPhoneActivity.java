/*
 * First step of phone registration. The screen opens only if a current user is loaded. It styles
 * the phone field from the active skin and swaps the field's underline on focus. On submit it
 * checks the network and validates the number with AppUtils.matchesFirstRule. It then sends the
 * number and a timestamp, signed with AppUtils.hashString, to the registration check endpoint.
 * RegisterPhoneCallback receives the asynchronous response.
 */
package com.lormevio.accounting.ledger;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lormevio.accounting.R;
import com.lormevio.accounting.util.AppUtils;
import com.lormevio.accounting.util.HttpUtils;
import com.skin.loader.SkinManager;

public class RegisterPhoneActivity extends BaseActivity implements View.OnClickListener {

    EditText phoneInput;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without a current user the activity shows a toast and closes before any layout is set.
        // The return stops the view setup below from running.
        if (JZApp.fetchCurrentUser() == null) {
            showToast(getString(R.string.user_error_toast));
            finish();
            return;
        }
        setContentView(R.layout.activity_register_phone);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        TextView submit = (TextView) findViewById(R.id.reg_submit);
        submit.setOnClickListener(this);
        LinearLayout inputLayout = (LinearLayout) findViewById(R.id.reg_phone_layout);
        phoneInput = (EditText) findViewById(R.id.reg_phone);
        SkinManager skinManager = SkinManager.getInstance();
        com.skin.loader.SkinResources skinResources = skinManager.getSkinResources();
        // Focused and unfocused underline drawables from the skin. RegisterPhoneFocusListener gets
        // both and applies them to the input layout.
        final Drawable focusDrawable = skinResources.getDrawable("skin_bg_login_border_bottom_selected");
        final Drawable normalDrawable = skinResources.getDrawable("skin_bg_login_border_bottom_unselected");
        int textSecondSkinColor = skinResources.getColor("skin_color_login_second");
        // -1 leaves the hint colour at its default.
        if(textSecondSkinColor != -1){
            phoneInput.setHintTextColor(textSecondSkinColor);
        }
        phoneInput.setOnFocusChangeListener(new RegisterPhoneFocusListener(this, inputLayout, focusDrawable, normalDrawable));
    }

    private void submitPhone() {
        if (!checkNetwork()) {
            return;
        }
        // The trimmed number is used for both the form field and the signature, so the two always
        // match.
        String phone = phoneInput.getText().toString().trim();
        if (!AppUtils.matchesFirstRule(phone)) {
            showToast(getString(R.string.reg_phone_error));
            return;
        }
        okhttp3.FormBody.Builder params = new okhttp3.FormBody.Builder();
        params.add("mobileNo", phone);
        String signMsg;
        long timestamp = System.currentTimeMillis();
        StringBuilder sb = new StringBuilder();
        // The signed string has the form mobileNo=<phone>&timestamp=<ms>&key=<key>. The same
        // timestamp must be sent, so it is read once.
        sb.append("mobileNo").append("=").append(phone).append("&");
        sb.append("timestamp").append("=").append(timestamp).append("&");
        sb.append("key").append("=").append("YOUR_SIGN_KEY");
        // The hash of the joined string is sent as signMsg, next to the same timestamp.
        signMsg = AppUtils.hashString(sb.toString(), true);
        params.add("signMsg", signMsg);
        params.add("timestamp", String.valueOf(timestamp));
        // The progress indicator is shown only after validation passes. Early returns leave it
        // hidden.
        showProgress();
        HttpUtils.requestAsync(this, "https://ledger-app.example/user/mobregisterchk.go",
                params, new RegisterPhoneCallback(this));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.reg_submit:
                submitPhone();
                break;
        }
    }
}
