/*
 * On click, records the add_account_book analytics event and posts a NavigationEvent with code 3
 * on the app-wide state bus, leaving the response to whatever subscribes to that event.
 */
package com.lormevio.accounting.adapter;

import android.view.View;

import com.lormevio.accounting.ledger.JZApp;
import com.lormevio.accounting.model.NavigationEvent;
import com.umeng.analytics.MobclickAgent;

class AddAccountBookClickListener implements View.OnClickListener {
    final AccountBooksAdapter owner;

    AddAccountBookClickListener(AccountBooksAdapter owner) {
        this.owner = owner;
    }
    @Override
    public void onClick(View v) {
        MobclickAgent.onEvent(JZApp.getAppContext(),"add_account_book", "添加账本");
        JZApp.getAppState().post(new NavigationEvent(3));
    }
}
