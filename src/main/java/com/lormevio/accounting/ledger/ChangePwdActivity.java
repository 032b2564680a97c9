/*
 * Lets the user change the account password. The confirm button's listener calls
 * submitChangePassword, which checks the network and the three fields locally. Only after those
 * checks pass does it post the user id, old password and new password as a form through HttpUtils,
 * with ChangePwdResultCallback handling the reply. logoutIfRegistered logs out only registered
 * users, showing a blocking progress dialog while SyncService performs the logout.
 */
package com.lormevio.accounting.ledger;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.lormevio.accounting.R;
import com.lormevio.accounting.adapter.ViewCache;
import com.lormevio.accounting.sync.SyncService;
import com.lormevio.accounting.util.AppUtils;
import com.lormevio.accounting.util.HttpUtils;
import com.lormevio.accounting.util.Logger;
import okhttp3.FormBody;

public class ChangePwdActivity extends BaseActivity {

    private static final String WEBSITE_URL = "http://www.accounting.example/";
    /**
     * Form field names used in the request body built by submitChangePassword.
     */
    private static final String KEY_OLD_VALUE = "oldValue";
    private static final String KEY_NEW_VALUE = "newValue";
    private static final String KEY_USER_ID = "PARAM_USER_ID";

    View rootView;
    private Dialog progressDialog2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_pwd);
        setupViews();
    }

    private void setupViews() {
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        rootView = findViewById(R.id.change_pwd_view);

        EditText editText = (EditText) ViewCache.findCachedView(rootView, R.id.old_pwd);
        AppUtils.showKeyboardDelayed(editText);

        ViewCache.findCachedView(rootView, R.id.make_sure_change)
                .setOnClickListener(new ChangePwdClickListener(this));
    }

    /**
     * The checks run in order and stop at the first failure with a toast: network, then any empty
     * field, then length, then character mix, then whether the two new entries match.
     */
    final void submitChangePassword() {
        EditText oldText = (EditText) ViewCache.findCachedView(rootView, R.id.old_pwd);
        EditText newText = (EditText) ViewCache.findCachedView(rootView, R.id.new_pwd);
        EditText ensureText = (EditText) ViewCache.findCachedView(rootView, R.id.ensure_new_pwd);
        String oldPwd = oldText.getText().toString();
        String newPwd = newText.getText().toString();
        String ensurePwd = ensureText.getText().toString();

        if (!checkNetwork()) {
            return;
        }

        if ((TextUtils.isEmpty(oldPwd)) || (TextUtils.isEmpty(newPwd))
                || (TextUtils.isEmpty(ensurePwd))) {
            showToast("密码不能为空");
            return;
        }

        // Five or fewer characters are rejected, so six is the shortest password accepted.
        if ((newPwd.length() <= 5) || (ensurePwd.length() <= 5)) {
            showToast("请输入6-15位字母、数字组合");
            return;
        }

        // A password made only of digits or only of letters is rejected; "abc123" passes, as does
        // any mix containing another character.
        if ((newPwd.matches("[0-9]+")) || (newPwd.matches("[A-Za-z]+"))) {
            showToast("请输入6-15位字母、数字组合");
            return;
        }

        if (!newPwd.equals(ensurePwd)) {
            showToast("两次输入的密码不一致");
            return;
        }


        // The raw field texts are sent without trimming, so leading or trailing spaces become part
        // of the password.
        FormBody.Builder params = new FormBody.Builder();
        params.add(KEY_USER_ID, JZApp.fetchCurrentUser().getUserId());
        params.add(KEY_OLD_VALUE, oldPwd);
        params.add(KEY_NEW_VALUE, newPwd);
        postChangePassword(params);
    }

    /**
     * The request is asynchronous; its result arrives in ChangePwdResultCallback, not here.
     */
    private void postChangePassword(FormBody.Builder params) {
        HttpUtils.requestAsync(this, "https://api.accounting.example/user/modify.go", params,
                new ChangePwdResultCallback(this));
    }

    /**
     * Unregistered users are only logged; registered users get the progress dialog and a
     * SyncService logout.
     */
    final void logoutIfRegistered() {
        if (!JZApp.fetchCurrentUser().isUserRegistered()) {
            new Logger().d("no need to logout！");
        } else {
            logoutAndSync();
        }
    }

    private void logoutAndSync() {
        showProgressDialog();
        SyncService.logout(this);
    }

    /**
     * Created once and reused. It cannot be dismissed by the back key or an outside touch, and it
     * is not shown again while already visible.
     */
    private void showProgressDialog() {
        if (progressDialog2 == null) {
            progressDialog2 = new Dialog(this, R.style.progressDialog);
            progressDialog2.setContentView(R.layout.progress_dialog_content);
            progressDialog2.setCanceledOnTouchOutside(false);
            progressDialog2.setCancelable(false);
        }
        if (!progressDialog2.isShowing()) {
            progressDialog2.show();
        }
    }

    @Override
    public void onBackPressed() {
        // force hide keyboard before activity exit
        AppUtils.hideSoftInputForView(rootView);
        super.onBackPressed();
    }
}
