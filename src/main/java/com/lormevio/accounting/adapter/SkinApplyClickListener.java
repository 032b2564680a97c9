/*
 * Applies the skin bound to a row's enable button. Id 0 is the built-in skin, restored directly
 * with a SkinMarker posted at once; any other skin is loaded from its saved directory through the
 * adapter's applySkin. Both paths record the enable analytics.
 */
package com.lormevio.accounting.adapter;

import android.view.View;

import com.lormevio.accounting.data.SkinDetailData;
import com.lormevio.accounting.ledger.JZApp;
import com.lormevio.accounting.model.SkinMarker;
import com.skin.loader.SkinManager;

class SkinApplyClickListener implements View.OnClickListener {

	final SkinDetailAdapter adapter;
	final SkinDetailData skin;

	SkinApplyClickListener(SkinDetailAdapter adapter, SkinDetailData skin) {
		this.adapter = adapter;
		this.skin = skin;
	}

	@Override
	public void onClick(View v) {
		// Here the marker is posted directly; for other skins SkinApplyCallback posts it only
		// after a successful load.
		if (skin.getId() == 0) {
			SkinManager.getInstance().restoreDefaultSkin();
			JZApp.getAppState().post(new SkinMarker());
		} else {
			adapter.applySkin(skin.getSavePos());
		}
		SkinDetailAdapter.trackSkinEnabled(skin);
	}

}
