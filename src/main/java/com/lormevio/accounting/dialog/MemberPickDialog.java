/*
 * Bottom sheet for picking one or more members from a list that ends with an add-member row. The
 * dialog owns a MemberAdapter that holds the member list and the picked set. Row clicks go through
 * MemberItemClickListener, which edits the picked set and notifies the OnMemberPickedListener.
 * setMembers replaces the list and drops picks that are gone, and after each show the height is
 * capped by MemberPickHeightAdjuster.
 */
package com.lormevio.accounting.dialog;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lormevio.accounting.R;
import com.lormevio.accounting.db.Member;
import com.lormevio.accounting.ledger.MemberManageActivity;
import com.lormevio.accounting.ui.JZImageView;
import com.skin.loader.SkinManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

public class MemberPickDialog extends BaseBottomSheetDialog implements View.OnClickListener {

    private OnMemberPickedListener listener;
    private MemberAdapter adapter;
    /**
     * Root dialog view whose height MemberPickHeightAdjuster caps at maxHeight.
     */
    View container;
    /**
     * Height limit in pixels, read from the bottom_dialog_max_height dimension.
     */
    int maxHeight;

    /**
     * Holds one row's name text, check mark and add icon; bindHolder decides which icon is
     * visible.
     */
    static class MemberViewHolder extends RecyclerView.ViewHolder {

        TextView nameView;
        ImageView pickedView;
        JZImageView addView;

        public MemberViewHolder(View itemView) {
            super(itemView);
            nameView = (TextView) itemView.findViewById(R.id.member_name);
            pickedView = (ImageView) itemView.findViewById(R.id.member_picked);
            addView = (JZImageView) itemView.findViewById(R.id.add_member);
        }
    }

    /**
     * Lists the members plus one trailing add row. Picked members are kept in a TreeSet, so Member
     * must be Comparable, and the set follows Member's natural ordering.
     */
    static class MemberAdapter extends RecyclerView.Adapter {

        Context context;
        List<Member> members = new ArrayList<>();
        Set<Member> pickedMembers = new TreeSet<>();
        OnMemberPickedListener listener;

        public MemberAdapter(Context context, OnMemberPickedListener listener) {
            this.context = context;
            this.listener = listener;
        }

        /**
         * Returns a read-only view backed by the current pickedMembers set; it does not follow a
         * new set installed later by setPickedMembers.
         */
        public Set<Member> getPickedMembers() {
            return Collections.unmodifiableSet(pickedMembers);
        }

        public MemberViewHolder createHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(context).inflate(R.layout.list_member_dialog_item, parent, false);
            MemberViewHolder holder = new MemberViewHolder(view);
            holder.itemView.setOnClickListener(new MemberItemClickListener(this, holder));
            return holder;
        }

        public void bindHolder(MemberViewHolder holder, int position) {
            // The add row hides the check mark and uses the secondary text color for both its
            // label and its icon.
            if (position == members.size()) {
                holder.addView.setVisibility(View.VISIBLE);
                holder.nameView.setText("添加新成员");
                holder.pickedView.setVisibility(View.GONE);
                int themeText = SkinManager.getInstance().getSkinResources().getColor("skin_color_text_second");
                holder.nameView.setTextColor(themeText);
                holder.addView.setImageColor(themeText);
            } else {
                Member member = members.get(position);
                holder.nameView.setText(member.getName());
                holder.addView.setVisibility(View.GONE);
                // The check mark follows membership in pickedMembers, so rebinding after a toggle
                // updates it.
                holder.pickedView.setVisibility(pickedMembers.contains(member) ? View.VISIBLE : View.GONE);
                int themeText = SkinManager.getInstance().getSkinResources().getColor("skin_color_text_primary");
                holder.nameView.setTextColor(themeText);
            }
        }

        @Override
        public int getItemCount() {
            // One extra item for the add row, so an empty member list still shows that row.
            return members.size() + 1;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindHolder((MemberViewHolder) holder, position);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createHolder(parent, viewType);
        }
    }

    public MemberPickDialog(Context context, OnMemberPickedListener listener) {
        super(context);
        this.listener = listener;
        setContentView(R.layout.view_member_pick);
        maxHeight = context.getResources().getDimensionPixelSize(R.dimen.bottom_dialog_max_height);
        findViewById(R.id.member_manage).setOnClickListener(this);
        findViewById(R.id.member_ok).setOnClickListener(this);
        container = findViewById(R.id.dialog_view);
        RecyclerView rvMember = (RecyclerView) findViewById(R.id.member_list);
        rvMember.setLayoutManager(new LinearLayoutManager(context));
        adapter = new MemberAdapter(context, listener);
        rvMember.setAdapter(adapter);
        rvMember.addItemDecoration(new MemberPickDivider(this));
    }


    @Override
    public void show() {
        super.show();
        // The height check is posted after showing, so it runs once the container has been laid
        // out.
        adjustHeight();
    }

    private void adjustHeight() {
        container.post(new MemberPickHeightAdjuster(this));
    }


    /**
     * Replaces the list and removes picks whose members are no longer in it (compared by equals).
     * If no pick remains, it picks the user's own member: the one whose id is the first member's
     * user id plus "-0", or the first member if none matches. For example, with picks {B} and a
     * new list [A, C], B is dropped and the own member is picked. A null list is ignored, and then
     * the listener is not called.
     */
    public void setMembers(List<Member> members) {
        if (members != null) {
            adapter.members.clear();
            adapter.members.addAll(members);
            adapter.notifyDataSetChanged();
            Iterator<Member> iterator = adapter.pickedMembers.iterator();
            while (iterator.hasNext()) {
                Member next = iterator.next();
                if (!adapter.members.contains(next)) {
                    iterator.remove();
                }
            }
            // Checking the size first keeps members.get(0) from running on an empty list.
            if (adapter.pickedMembers.size() == 0 && members.size() > 0) {
                Member self = adapter.members.get(0);
                String userId = self.getUser().getUserId();
                String selfId = userId + "-0";
                for (Member member : adapter.members) {
                    if (member.getMemberId().equals(selfId)) {
                        self = member;
                    }
                }
                adapter.pickedMembers.add(self);
            }
            // The listener is told even when the picks did not change.
            if (listener != null) {
                listener.onMembersPicked(getPickedMembers());
            }
        }
    }

    public List<Member> getMembers() {
        // Returns a read-only view of the adapter's list, so later setMembers calls show through
        // it.
        return Collections.unmodifiableList(adapter.members);
    }

    public Set<Member> getPickedMembers() {
        return adapter.getPickedMembers();
    }

    /**
     * Copies the given set into a new TreeSet, so later changes to the caller's set do not affect
     * the picks. A null set makes the TreeSet constructor throw. An empty set falls back to the
     * own member, matched here against each member's own user id. The listener is not called.
     */
    public void setPickedMembers(Set<Member> members) {
        adapter.pickedMembers = new TreeSet<>(members);
        if (adapter.pickedMembers.size() == 0 && adapter.members.size() != 0) {
            Member self = adapter.members.get(0);
            for (Member member : adapter.members) {
                if (member.getMemberId().equals(member.getUser().getUserId() + "-0")) {
                    self = member;
                }
            }
            adapter.pickedMembers.add(self);
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        // member_manage records an analytics event and opens member management. member_ok only
        // closes the dialog, because picks are reported as they change.
        switch (v.getId()) {
            case R.id.member_manage:
                com.umeng.analytics.MobclickAgent.onEvent(getContext().getApplicationContext(), "member_manage", "管理成员");
                Intent intent = new Intent(getContext(), MemberManageActivity.class);
                getContext().startActivity(intent);
                break;
            case R.id.member_ok:
                dismiss();
                break;
        }
    }

    /**
     * Receives a read-only view of the picked set after each change made by a click or by
     * setMembers.
     */
    public interface OnMemberPickedListener {
        public void onMembersPicked(Set<Member> members);
    }
}
