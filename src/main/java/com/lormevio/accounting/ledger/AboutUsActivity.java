/*
 * Shows an about screen whose toolbar becomes the action bar and whose three rows react to taps.
 * Two rows open a web page through AppUtils.openWebPage with a title and an address. The third row
 * starts a phone call. On API 23 and above the call first checks the CALL_PHONE runtime
 * permission; if it is missing, the screen asks for it and returns without dialing.
 */
package com.lormevio.accounting.ledger;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.lormevio.accounting.R;
import com.lormevio.accounting.util.AppUtils;

public class AboutUsActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Request code passed to requestPermissions, so the result for the call permission can be told
     * apart from other permission results.
     */
    private static final int REQUEST_CODE_CALL_PHONE = 123;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about_us);
        applyActivityBackground();
    }

    /**
     * Sets the toolbar as action bar and wires the three rows to onClick; it must run after
     * setContentView, since findViewById needs the inflated layout.
     */
    private void applyActivityBackground() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        findViewById(R.id.user_protocol).setOnClickListener(this);
        findViewById(R.id.team_intro).setOnClickListener(this);
        findViewById(R.id.call_us).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.user_protocol:
                AppUtils.openWebPage(this, "用户协议", "http://www.accounting-app.example/h5/about/protocol.html");
                break;
            case R.id.team_intro:
                AppUtils.openWebPage(this, "团队简介", "http://www.accounting-app.example/h5/about/about.html");
                break;
            case R.id.call_us:
                callUs();
                break;
        }
    }

    /**
     * ACTION_CALL dials straight away rather than opening the dialer, which is why CALL_PHONE must
     * be granted; callUs guards this.
     */
    private void callPhone() {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_CALL);
        String number = "400-0000-000";
        intent.setData(Uri.parse("tel:" + number));
        startActivity(intent);
    }

    public void callUs() {
        // From Android 6.0 on, the call permission has to be requested at runtime
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int state = ContextCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE);
            if (state != PackageManager.PERMISSION_GRANTED) {
                // The permission request is asynchronous, so the method returns here instead of
                // dialing.
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CALL_PHONE}, REQUEST_CODE_CALL_PHONE);
                return;
            }
            callPhone();
        } else {
            // Below API 23 the permission is granted at install time, so no check is made.
            callPhone();
        }
    }
}
