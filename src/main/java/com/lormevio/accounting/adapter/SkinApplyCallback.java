/*
 * Receives the outcome of an external skin load started by SkinDetailAdapter.applySkin. Success
 * posts a SkinMarker on the app state so listeners can refresh; failure shows a toast and logs the
 * exception.
 */
package com.lormevio.accounting.adapter;

import android.widget.Toast;

import com.lormevio.accounting.ledger.JZApp;
import com.lormevio.accounting.model.SkinMarker;
import com.lormevio.accounting.util.Logger;
import com.skin.loader.listener.SkinLoadListener;

class SkinApplyCallback implements SkinLoadListener {

	final SkinDetailAdapter adapter;

	SkinApplyCallback(SkinDetailAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public void onStart() {
	}

	@Override
	public void onSuccess() {
		JZApp.getAppState().post(new SkinMarker());
	}

	@Override
	public void onFailed(Exception e) {
		Toast.makeText(JZApp.getAppContext(), "皮肤启用失败", Toast.LENGTH_SHORT).show();
		new Logger().d("apply skin failed!", e);
	}

}
