/*
 * Handles a tap on a member row by opening AddMemberActivity with that row's member, so the same
 * screen that adds members edits an existing one.
 */
package com.lormevio.accounting.adapter;

import android.view.View;

import com.lormevio.accounting.db.Member;
import com.lormevio.accounting.ledger.AddMemberActivity;
import com.umeng.analytics.MobclickAgent;

class EditMemberClickListener implements View.OnClickListener {

	final MemberAdapter adapter;
	final MemberAdapter.MemberViewHolder holder;

	EditMemberClickListener(MemberAdapter adapter, MemberAdapter.MemberViewHolder holder) {
		this.adapter = adapter;
		this.holder = holder;
	}

	@Override
	public void onClick(View v) {
		// The position is read at click time so a moved row opens the right member; -1 during
		// removal or rebinding and indices past the list are ignored.
		int position = holder.getAdapterPosition();
		if (position >= 0 && position < adapter.members.size()) {
			MobclickAgent.onEvent(adapter.context.getApplicationContext(), "modify_member", "编辑成员");
			Member m = adapter.members.get(position);
			adapter.context.startActivity(AddMemberActivity.newIntent(adapter.context, m));
		}
	}

}
