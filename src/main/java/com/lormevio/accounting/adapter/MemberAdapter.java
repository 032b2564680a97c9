/*
 * Shows the members followed by one extra add-new-member row, and routes taps to the listener
 * classes in this package. Member rows are view type 0 and get edit and remove listeners; the
 * single type 1 row sits at index members.size() and opens the add screen. Manage mode decides
 * whether remove buttons show. A deletion runs through the member DAO on the io scheduler, and
 * DeleteMemberSubscriber updates the list from the result.
 */
package com.lormevio.accounting.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lormevio.accounting.R;
import com.lormevio.accounting.dao.DaoProvider;
import com.lormevio.accounting.db.Member;
import com.lormevio.accounting.util.Logger;
import com.skin.loader.SkinManager;

import java.util.ArrayList;
import java.util.List;

import rx.schedulers.Schedulers;

public class MemberAdapter extends RecyclerView.Adapter {
	static class MemberViewHolder extends RecyclerView.ViewHolder {

		TextView memberNameView;
		View removeButton;
		ImageView addIcon;
		TextView defaultLabel;

		public MemberViewHolder(View itemView) {
			super(itemView);
			addIcon = (ImageView) itemView.findViewById(R.id.ic_add);
			memberNameView = (TextView) itemView.findViewById(R.id.member_name);
			removeButton = itemView.findViewById(R.id.member_remove);
			defaultLabel = (TextView) itemView.findViewById(R.id.member_default);
		}
	}

	Context context;

	/**
	 * Copy of the list given to setMembers; the click listeners and DeleteMemberSubscriber read
	 * and change it directly.
	 */
	List<Member> members = new ArrayList<>();

	/**
	 * When true, non-default members show a remove button and DeleteMemberClickListener acts on
	 * taps.
	 */
	boolean inManageMode = false;

	Logger logger = new Logger();

	public MemberAdapter(Context context) {
		this.context = context;
	}

	public boolean getInManageMode() {
		return inManageMode;
	}

	public void setInManageMode(boolean manageMode) {
		// Only an actual change rebinds all rows, so repeated calls with the same value cost
		// nothing.
		if (inManageMode != manageMode) {
			inManageMode = manageMode;
			notifyDataSetChanged();
		}
	}

	public void setMembers(List<Member> members) {
		// A null argument is ignored and keeps the current members rather than clearing them.
		if (members != null) {
			this.members.clear();
			this.members.addAll(members);
			notifyDataSetChanged();
		}
	}

	@Override
	public int getItemViewType(int position) {
		// Example: with 3 members, positions 0 to 2 are type 0 and position 3 is the add row, type
		// 1.
		return position == members.size() ? 1 : 0;
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		return createMemberViewHolder(parent, viewType);
	}

	public MemberViewHolder createMemberViewHolder(ViewGroup parent, int viewType) {
		View view = LayoutInflater.from(context).inflate(R.layout.list_member_manage_item, parent, false);
		MemberViewHolder holder = new MemberViewHolder(view);
		// The add row is styled once here, at creation; view types keep its holder from being
		// reused for member rows.
		if (viewType == 1) {
			holder.addIcon.setVisibility(View.VISIBLE);
			int textSecondColor = SkinManager.getInstance().getSkinResources().getColor("skin_color_text_second");
			holder.memberNameView.setTextColor(textSecondColor);
			holder.memberNameView.setText("添加新成员");
			holder.removeButton.setVisibility(View.GONE);
			holder.itemView.setOnClickListener(new AddMemberClickListener(this));
		} else {
			holder.addIcon.setVisibility(View.GONE);
			holder.removeButton.setOnClickListener(new DeleteMemberClickListener(this, holder));
			holder.itemView.setOnClickListener(new EditMemberClickListener(this, holder));
		}

		return holder;
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder1, int position) {
		bindMemberViewHolder((MemberViewHolder) holder1, position);
	}

	public void bindMemberViewHolder(MemberViewHolder holder, int position) {
		// The add row's index fails this check, so binding it keeps the text set at creation.
		if (position < members.size()) {
			Member m = members.get(position);
			holder.memberNameView.setText(m.getName());
			// A member is the default when its id is its user's id followed by "-0", e.g. user
			// "42" gives "42-0"; default members never get a remove button.
			boolean defaultFlag = m.getMemberId().equals(m.getUser().getUserId() + "-0");
			holder.defaultLabel.setVisibility(defaultFlag ? View.VISIBLE : View.GONE);
			holder.removeButton.setVisibility((defaultFlag || !inManageMode) ? View.GONE : View.VISIBLE);
		}
	}

	@Override
	public int getItemCount() {
		// One more than the member count for the add row, so an empty list still shows one row.
		return members.size() + 1;
	}

	/**
	 * The DAO deletion runs on the io scheduler and its result is delivered to
	 * DeleteMemberSubscriber.
	 */
	void deleteMember(Member member) {
		DaoProvider.getInstance().getMemberDao().deleteMember(context, member)
				.subscribeOn(Schedulers.io())
				.subscribe(new DeleteMemberSubscriber(this, member));
	}

}
