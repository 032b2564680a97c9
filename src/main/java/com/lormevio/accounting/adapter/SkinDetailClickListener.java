/*
 * Opens SkinDetailActivity for the skin at the tapped row, after recording a skin_detail analytics
 * event.
 */
package com.lormevio.accounting.adapter;

import android.content.Intent;
import android.view.View;

import com.lormevio.accounting.ledger.JZApp;
import com.lormevio.accounting.ledger.SkinDetailActivity;
import com.umeng.analytics.MobclickAgent;

class SkinDetailClickListener implements View.OnClickListener {

	final SkinDetailAdapter adapter;
	final SkinDetailAdapter.SkinDetailViewHolder holder;

	SkinDetailClickListener(SkinDetailAdapter adapter, SkinDetailAdapter.SkinDetailViewHolder holder) {
		this.adapter = adapter;
		this.holder = holder;
	}

	@Override
	public void onClick(View v) {
		int adapterPosition = holder.getAdapterPosition();
		// A position of -1, held by a row that is being removed or rebound, is rejected here.
		if (adapterPosition >= 0 && adapterPosition <= adapter.skins.size()) {
			MobclickAgent.onEvent(JZApp.getAppContext(), "skin_detail", "皮肤详情");
			Intent intent = SkinDetailActivity.newIntent(adapter.context, adapter.skins.get(adapterPosition));
			adapter.context.startActivity(intent);
		}
	}

}
