/*
 * Lets the user choose between syncing on any network or only on Wi-Fi, shown as one of two check
 * marks. The choice is stored as the string "true" or "false" under SP_KEY_SYNC_ALL_NET.
 */
package com.lormevio.accounting.ledger;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.lormevio.accounting.R;
import com.lormevio.accounting.util.AppUtils;

public class SyncSetupActivity extends BaseActivity implements View.OnClickListener {

  private View wifiCheckView;
  private View allNetCheckView;

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_sync_setup);
    setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
    setTitle("同步设置");
    findViewById(R.id.sync_on_all).setOnClickListener(this);
    findViewById(R.id.sync_on_wifi).setOnClickListener(this);
    wifiCheckView = findViewById(R.id.check_wifi);
    allNetCheckView = findViewById(R.id.check_all_net);

    // parseBoolean returns false for a missing value or any text other than "true", ignoring case,
    // so with no saved setting the screen shows Wi-Fi only.
    boolean isAllNet = Boolean.parseBoolean(AppUtils.getString(this, "SP_KEY_SYNC_ALL_NET"));

    // This also saves the value, so after the first open the key always holds "true" or "false".
    updateSyncMode(isAllNet);
  }

  @Override public void onClick(View v) {
    // Clicks from any other view id fall through the switch without effect.
    switch (v.getId()) {
      case R.id.sync_on_all:
        updateSyncMode(true);
        break;
      case R.id.sync_on_wifi:
        updateSyncMode(false);
        break;
    }
  }

  private void updateSyncMode(boolean isAllNet) {
    if (isAllNet) {
      allNetCheckView.setVisibility(View.VISIBLE);
      wifiCheckView.setVisibility(View.GONE);
    } else {
      allNetCheckView.setVisibility(View.GONE);
      wifiCheckView.setVisibility(View.VISIBLE);
    }
    // The value is saved on every call, including a repeated tap on the option already selected.
    AppUtils.saveString(this, "SP_KEY_SYNC_ALL_NET", String.valueOf(isAllNet));
  }
}
