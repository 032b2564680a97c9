/*
 * Handles the trailing add cell of CategoryAdapter. It logs an analytics event chosen by the
 * adapter's type, starts the add-bill activity for that type with request code 53, and then sets
 * the adapter's edit mode to 0.
 */
package com.lormevio.accounting.adapter;

import android.app.Activity;
import android.view.View;

import com.lormevio.accounting.ledger.AddUserBillActivity;
import com.lormevio.accounting.ledger.JZApp;
import com.umeng.analytics.MobclickAgent;

class AddCategoryClickListener implements android.view.View.OnClickListener {
    final CategoryAdapter adapter;

    AddCategoryClickListener(CategoryAdapter owner) {
        this.adapter = owner;
    }

    @Override
    public void onClick(View v) {
        // Type 0 sends the add_record_bill_in key; any other type sends add_record_bill_out.
        if (adapter.type == 0) {
            MobclickAgent.onEvent(JZApp.getAppContext(), "add_record_bill_in", "记一笔-添加收入类别");
        } else {
            MobclickAgent.onEvent(JZApp.getAppContext(), "add_record_bill_out", "记一笔-添加支出类别");
        }
        ((Activity) adapter.context).startActivityForResult(AddUserBillActivity.newIntent(adapter.context, adapter.type), 53);
        // setEditMode redraws the whole grid only when the mode actually changes, so a tap made
        // outside edit mode costs nothing extra.
        adapter.setEditMode(0);
    }
}
