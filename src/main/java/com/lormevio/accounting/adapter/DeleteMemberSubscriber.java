/*
 * Receives the result of the deletion started by MemberAdapter.deleteMember. A positive count
 * removes the member from the adapter's list and posts a MemberPosition on the app state; an error
 * is logged and its message is shown as a toast.
 */
package com.lormevio.accounting.adapter;

import android.widget.Toast;

import rx.Subscriber;

import com.lormevio.accounting.db.Member;
import com.lormevio.accounting.ledger.JZApp;
import com.lormevio.accounting.model.MemberPosition;

class DeleteMemberSubscriber extends Subscriber {

	final MemberAdapter adapter;
	final Member member;

	DeleteMemberSubscriber(MemberAdapter adapter, Member member) {
		this.adapter = adapter;
		this.member = member;
	}

	@Override
	public void onCompleted() {
	}

	@Override
	public void onError(Throwable e) {
		adapter.logger.d("deleteMember ->" + member.getName() + "failed!", e);
		Toast.makeText(adapter.context.getApplicationContext(), e.getMessage(), Toast.LENGTH_SHORT).show();
	}

	@Override
	public void onNext(Object o) {
		// The Subscriber is untyped, so the item is cast to Integer here; any other item type
		// would throw ClassCastException.
		onDeleteResult((Integer) o);
	}

	public void onDeleteResult(Integer result) {
		// A count of zero leaves the list and the app state untouched.
		if (result > 0) {
			adapter.members.remove(member);
			JZApp.getAppState().post(new MemberPosition(member, 2));
		}
	}
}
