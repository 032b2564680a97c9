/*
 * Starts a skin download from a row's download button while the network is available, and shows a
 * toast otherwise. It enqueues a DownloadService request for the skin's URL, cached under the
 * app's external "skins" directory, and records two analytics events. It then switches the row to
 * an indeterminate progress bar, which stays until updateDownloadProgress supplies real progress
 * and the row is rebound.
 */
package com.lormevio.accounting.adapter;

import android.view.View;
import android.widget.Toast;

import com.lormevio.accounting.data.SkinDetailData;
import com.lormevio.accounting.ledger.DownloadService;
import com.lormevio.accounting.ledger.JZApp;
import com.lormevio.accounting.util.AppUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

class SkinDownloadClickListener implements View.OnClickListener {

	final SkinDetailAdapter adapter;
	final SkinDetailAdapter.SkinDetailViewHolder holder;

	SkinDownloadClickListener(SkinDetailAdapter adapter, SkinDetailAdapter.SkinDetailViewHolder holder) {
		this.adapter = adapter;
		this.holder = holder;
	}

	@Override
	public void onClick(View v) {
		if (AppUtils.isNetworkAvailable(adapter.context)) {
			// A click on a row that is being removed or rebound has no position and is ignored.
			int position = holder.getAdapterPosition();
			if (position < 0) {
				return;
			}
			// The skin is looked up by the position at click time, so a row that has moved
			// downloads the skin it now shows.
			SkinDetailData skin = adapter.skins.get(position);
			DownloadService.Request request = new DownloadService.Request(skin.getUrl());
			request.setCacheDir(adapter.context.getExternalFilesDir("skins"));
			DownloadService.enqueueDownload(adapter.context, request);
			HashMap<String, String> params = new HashMap<>();
			params.put("skin_name", skin.getName());
			MobclickAgent.onEventValue(JZApp.getAppContext(), "download_skin_value", params, 1);
			MobclickAgent.onEvent(JZApp.getAppContext(), "download_skin", "下载皮肤");

			// This is only immediate feedback on the row; the next bind redraws the status area
			// from the adapter's state.
			holder.progressBar.setVisibility(View.VISIBLE);
			holder.statusButton.setVisibility(View.GONE);
			holder.progressBar.setIndeterminate(true);
		} else {
			Toast.makeText(adapter.context.getApplicationContext(), "请检查网络连接...", Toast.LENGTH_SHORT).show();
		}
	}

}
