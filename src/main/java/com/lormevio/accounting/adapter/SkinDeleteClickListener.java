/*
 * Removes a skin row from the management list when its delete button is tapped. It cancels any
 * download of the skin's URL in the skin directory, and restores the default skin if the removed
 * one is in use. It then removes the row with an item-removed notification and posts a
 * SkinDetailHolder for the skin on the app state.
 */
package com.lormevio.accounting.adapter;

import android.view.View;

import com.lormevio.accounting.data.SkinDetailData;
import com.lormevio.accounting.ledger.DownloadService;
import com.lormevio.accounting.ledger.JZApp;
import com.lormevio.accounting.model.SkinDetailHolder;
import com.lormevio.accounting.util.AppUtils;
import com.skin.loader.SkinManager;

class SkinDeleteClickListener implements View.OnClickListener {

	final SkinManageAdapter adapter;
	final SkinManageAdapter.SkinManageViewHolder holder;

	SkinDeleteClickListener(SkinManageAdapter adapter, SkinManageAdapter.SkinManageViewHolder holder) {
		this.adapter = adapter;
		this.holder = holder;
	}

	@Override
	public void onClick(View v) {
		// The position is read at click time; -1 during removal or rebinding, or an index past the
		// list, is only logged.
		int adapterPosition = holder.getAdapterPosition();
		if (adapterPosition >= 0 && adapterPosition < adapter.skins.size()) {
			SkinDetailData skin = adapter.skins.get(adapterPosition);

			DownloadService.Request request = new DownloadService.Request(skin.getUrl());
			request.setCacheDir(AppUtils.getSkinDir(adapter.context));
			DownloadService.cancelDownload(adapter.context.getApplicationContext(), request);

			SkinManager skinManager = SkinManager.getInstance();
			// The skin is in use if it is downloaded and is either the built-in id 0 while no
			// external skin is active, or its save path equals the active external skin path.
			boolean selected = skin.isHasDownload() &&
					((!skinManager.isExternalSkin() && skin.getId() == 0) ||
							(skinManager.isExternalSkin() && skin.getSavePos().equals(skinManager.getSkinPath())));
			if (selected) {
				SkinManager.getInstance().restoreDefaultSkin();
			}
			// The list is shortened before notifyItemRemoved so the adapter's count already
			// matches the removal it announces.
			adapter.skins.remove(adapterPosition);
			adapter.notifyItemRemoved(adapterPosition);
			JZApp.getAppState().post(new SkinDetailHolder(skin));
		} else {
			adapter.logger.d("error adapter position");
		}
	}

}
