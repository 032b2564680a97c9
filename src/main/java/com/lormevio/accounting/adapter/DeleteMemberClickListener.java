/*
 * Handles a tap on a member row's remove button by passing that row's member to the adapter's
 * deleteMember. This happens only while the adapter is in manage mode.
 */
package com.lormevio.accounting.adapter;

import android.view.View;

import com.lormevio.accounting.db.Member;
import com.umeng.analytics.MobclickAgent;

class DeleteMemberClickListener implements View.OnClickListener {

	final MemberAdapter adapter;
	final MemberAdapter.MemberViewHolder holder;

	DeleteMemberClickListener(MemberAdapter adapter, MemberAdapter.MemberViewHolder holder) {
		this.adapter = adapter;
		this.holder = holder;
	}

	@Override
	public void onClick(View v) {
		// The position is read at click time because rows can move after binding; -1 (row being
		// removed or rebound) and indices past the list fail the range check and do nothing.
		int position = holder.getAdapterPosition();
		if (adapter.inManageMode && position >= 0 && position < adapter.members.size()) {
			MobclickAgent.onEvent(adapter.context.getApplicationContext(), "delete_member", "删除成员");
			Member m = adapter.members.get(position);
			adapter.deleteMember(m);
		}
	}

}
