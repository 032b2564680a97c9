/*
 * Toggles whether a member is picked when a member row is clicked, or opens member creation from
 * the trailing add row.
 */
package com.lormevio.accounting.dialog;

import android.view.View;
import android.widget.Toast;

import com.lormevio.accounting.db.Member;
import com.lormevio.accounting.ledger.AddMemberActivity;

class MemberItemClickListener implements View.OnClickListener {

    final MemberPickDialog.MemberAdapter adapter;
    final MemberPickDialog.MemberViewHolder holder;

    MemberItemClickListener(MemberPickDialog.MemberAdapter adapter,MemberPickDialog.MemberViewHolder holder) {
        this.adapter = adapter;
        this.holder = holder;
    }

    @Override
    public void onClick(View v) {
        int position = holder.getAdapterPosition();
        // A position equal to the member count is the add row. With three members, position 3 adds
        // a member and positions 0 to 2 toggle.
        if (position < 0 || position > adapter.members.size()) return;
        if (position == adapter.members.size()) {
            // Records an analytics event, then opens the add-member screen with no existing
            // member.
            com.umeng.analytics.MobclickAgent.onEvent(adapter.context.getApplicationContext(), "dialog_add_member", "添加新成员");
            adapter.context.startActivity(AddMemberActivity.newIntent(adapter.context, null));
        } else {
            Member member = adapter.members.get(position);
            if (!adapter.pickedMembers.contains(member)) {
                adapter.pickedMembers.add(member);
            } else {
                // At least one member stays picked. Clicking the only picked member shows a toast
                // and leaves the set unchanged.
                if (adapter.pickedMembers.size() == 1) {
                    Toast.makeText(adapter.context, "最少选择一个成员", Toast.LENGTH_SHORT).show();
                    return;
                } else {
                    adapter.pickedMembers.remove(member);
                }
            }
            // The listener gets a read-only view of the picked set, then only the clicked row is
            // rebound, which shows or hides its check mark.
            if (adapter.listener != null) adapter.listener.onMembersPicked(adapter.getPickedMembers());
            adapter.notifyItemChanged(position);
        }
    }
}
