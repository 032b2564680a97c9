/*
 * Handles a tap on the progress bar of the download being tracked. It hands the skin's URL to
 * DownloadService.claimRequest, records a pause event and rebinds the row so its status is
 * redrawn.
 */
package com.lormevio.accounting.adapter;

import android.view.View;

import com.lormevio.accounting.ledger.DownloadService;
import com.lormevio.accounting.ledger.JZApp;
import com.umeng.analytics.MobclickAgent;

class SkinDownloadPauseClickListener implements View.OnClickListener {

	final SkinDetailAdapter adapter;
	final SkinDetailAdapter.SkinDetailViewHolder holder;

	SkinDownloadPauseClickListener(SkinDetailAdapter adapter, SkinDetailAdapter.SkinDetailViewHolder holder) {
		this.adapter = adapter;
		this.holder = holder;
	}

	@Override
	public void onClick(View v) {
		int adapterPosition = holder.getAdapterPosition();
		// Only the row at downloadingPosition reacts; the >= 0 check also stops a -1 position from
		// matching a -1 downloadingPosition when nothing is tracked.
		if (adapter.downloadingPosition == adapterPosition && adapterPosition >= 0 && adapterPosition <= adapter.skins.size()) {
			DownloadService.claimRequest(adapter.skins.get(adapterPosition).getUrl());
			MobclickAgent.onEvent(JZApp.getAppContext(), "skin_download_pause", "皮肤下载暂停");
			adapter.notifyItemChanged(adapterPosition);
		}
	}

}
