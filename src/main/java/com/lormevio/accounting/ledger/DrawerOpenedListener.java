package com.lormevio.accounting.ledger;

import android.support.v4.widget.DrawerLayout;
import android.view.View;

class DrawerOpenedListener implements DrawerLayout.DrawerListener {
    private final MainActivity activity;

    DrawerOpenedListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDrawerSlide(View drawerView, float slideOffset) {

    }

    @Override
    public void onDrawerOpened(View drawerView) {
        // Fires on every completed open, so repeated opens record repeated events.
        com.umeng.analytics.MobclickAgent.onEvent(activity.getApplicationContext(), "main_account_book", "账本首页");
    }

    @Override
    public void onDrawerClosed(View drawerView) {

    }

    @Override
    public void onDrawerStateChanged(int newState) {

    }
}
