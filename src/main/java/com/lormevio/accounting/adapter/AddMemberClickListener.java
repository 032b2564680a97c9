/*
 * Handles a tap on the trailing add-member row. It records an analytics event, then opens
 * AddMemberActivity with a null member, which the add screen receives as a new entry.
 */
package com.lormevio.accounting.adapter;

import android.view.View;

import com.lormevio.accounting.ledger.AddMemberActivity;
import com.umeng.analytics.MobclickAgent;

class AddMemberClickListener implements View.OnClickListener {

	final MemberAdapter adapter;

	AddMemberClickListener(MemberAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public void onClick(View v) {
		MobclickAgent.onEvent(adapter.context.getApplicationContext(), "add_member", "添加成员");
		adapter.context.startActivity(AddMemberActivity.newIntent(adapter.context, null));
	}

}
