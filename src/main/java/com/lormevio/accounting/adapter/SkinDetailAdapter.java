/*
 * Lists downloadable skins with a preview, a size and a status area. The status area shows one of
 * four states: in use, an enable button for other downloaded skins, a download button, or a
 * progress bar for the one download being tracked. Download progress arrives through
 * updateDownloadProgress, which updates the matching skin, then either moves the bound progress
 * bar directly or rebinds the row. The click listeners made in createSkinViewHolder and
 * bindSkinViewHolder work back through skins, downloadingPosition and applySkin.
 */
package com.lormevio.accounting.adapter;

import android.content.Context;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lormevio.accounting.R;
import com.lormevio.accounting.data.SkinDetailData;
import com.lormevio.accounting.ledger.DownloadService;
import com.lormevio.accounting.ledger.JZApp;
import com.lormevio.accounting.ui.CHProgressBar;
import com.lormevio.accounting.util.AppUtils;
import com.lormevio.accounting.util.ImageTransforms;
import com.skin.loader.SkinManager;
import com.squareup.picasso.Picasso;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SkinDetailAdapter extends RecyclerView.Adapter {
	static class SkinDetailViewHolder extends RecyclerView.ViewHolder {

		TextView nameView;
		ImageView previewImage;
		TextView sizeView;
		TextView statusView;
		TextView statusButton;
		CHProgressBar progressBar;
		View deleteButton;

		public SkinDetailViewHolder(View itemView) {
			super(itemView);
			nameView = (TextView) itemView.findViewById(R.id.skin_name);
			previewImage = (ImageView) itemView.findViewById(R.id.preview_image);
			sizeView = (TextView) itemView.findViewById(R.id.skin_size);
			statusView = (TextView) itemView.findViewById(R.id.skin_status);
			statusButton = (TextView) itemView.findViewById(R.id.skin_status_btn);
			progressBar = (CHProgressBar) itemView.findViewById(R.id.skin_progress);
			deleteButton = itemView.findViewById(R.id.delete_skin);
		}
	}

	Context context;
	List<SkinDetailData> skins = new ArrayList<>();
	/**
	 * Index of the skin whose download is being tracked, or -1 when none; only that row shows the
	 * determinate progress bar.
	 */
	int downloadingPosition = -1;
	/**
	 * Latest progress for the row at downloadingPosition, passed as is to
	 * CHProgressBar.setProgress.
	 */
	private float downloadProgress = 0;
	/**
	 * Holder last bound at downloadingPosition. It can be recycled for another row later, so
	 * updateDownloadProgress compares its adapter position before using it.
	 */
	private SkinDetailViewHolder currentHolder;
	/**
	 * 5dp converted to pixels, used as the preview's corner radius.
	 */
	final int padding;

	public SkinDetailAdapter(Context context) {
		this.context = context;
		padding = AppUtils.dpToPx(this.context, 5);
	}

	public void setSkins(List<SkinDetailData> skins) {
		// The list is cleared before the null check, so a null argument leaves it empty.
		this.skins.clear();
		if (skins != null) {
			this.skins.addAll(skins);
		}
		notifyDataSetChanged();
	}

	/**
	 * Matches by id rather than by instance; only the first match is marked not downloaded, which
	 * makes its row show the download button again.
	 */
	public void deselectSkin(SkinDetailData skin) {
		if (skin != null) {
			for (int i = 0; i < skins.size(); i++) {
				SkinDetailData data = skins.get(i);
				if (data.getId() == skin.getId()) {
					data.setHasDownload(false);
					notifyItemChanged(i);
					break;
				}
			}
		}
	}

	/**
	 * The built-in skin, id 0, is never counted, even though it can be marked downloaded.
	 */
	public int countInstalledSkins() {
		int count = 0;
		for (SkinDetailData skin : skins) {
			if (skin.getId() != 0 && skin.isHasDownload()) {
				count++;
			}
		}
		return count;
	}

	public void updateDownloadProgress(final DownloadService.DownloadProgress progress) {
		// Only the first skin whose URL equals the request URL is touched; the loop breaks after
		// it.
		for (int i = 0, total = skins.size(); i < total; i++) {
			final SkinDetailData skin = skins.get(i);
			if (!progress.request.url.equals(skin.getUrl())) {
				 continue;
			}
			// States 1, 2 and 3 set the download flag (true for 1, false for 2 and 3) and clear
			// the tracked slot. State 0 records this index and the progress value. Any other state
			// changes no field, but the row is still rebound below.
			switch (progress.state) {
				case 1:
					skin.setHasDownload(true);
					downloadingPosition = -1;
					downloadProgress = 0;
					break;
				case 2:
				case 3:
					skin.setHasDownload(false);
					downloadingPosition = -1;
					downloadProgress = 0;
					break;
				case 0:
					downloadingPosition = i;
					downloadProgress = progress.progress;
					break;
			}
			// A state 0 update for the row still bound to currentHolder only moves the bar, so
			// each progress tick avoids a full rebind; every other case rebinds row i.
			if (progress.state == 0
					&& currentHolder != null
					&& currentHolder.getAdapterPosition() == i) {
				onDownloadProgress(currentHolder);
			} else {
				notifyItemChanged(i);
			}
			break;
		}
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		return createSkinViewHolder(parent, viewType);
	}

	public SkinDetailViewHolder createSkinViewHolder(ViewGroup parent, int viewType) {
		View view = LayoutInflater.from(context).inflate(R.layout.list_skin_data, parent, false);
		SkinDetailViewHolder holder = new SkinDetailViewHolder(view);
		// Listeners get the holder, not a position, so they look up the current adapter position
		// when tapped.
		holder.progressBar.setOnClickListener(new SkinDownloadPauseClickListener(this, holder));
		holder.itemView.setOnClickListener(new SkinDetailClickListener(this, holder));
		return holder;
	}

	@Override
	public int getItemCount() {
		return skins.size();
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder1, int position) {
		bindSkinViewHolder((SkinDetailViewHolder) holder1, position);
	}

	public void bindSkinViewHolder(SkinDetailViewHolder holder, int position) {
		SkinDetailData skin = skins.get(position);
		holder.nameView.setText(skin.getName());
		holder.sizeView.setText(skin.getSize());
		// The built-in skin hides its size as INVISIBLE, keeping the space so rows stay aligned.
		holder.sizeView.setVisibility(skin.getId() == 0 ? View.INVISIBLE : View.VISIBLE);
		Picasso.with(context)
				.load(Uri.parse(skin.getImgUrl()))
				.placeholder(R.drawable.bg_skin_image_placeholder)
				.fit()
				.transform(new ImageTransforms.RoundCornerTransform(padding))
				.into(holder.previewImage);

		SkinManager skinManager = SkinManager.getInstance();
		// The skin is in use if it is downloaded and is either the built-in id 0 with no external
		// skin active, or the skin whose save path equals the active external skin path.
		boolean selected = skin.isHasDownload() &&
				((!skinManager.isExternalSkin() && skin.getId() == 0) ||
						(skinManager.isExternalSkin() && skin.getSavePos().equals(skinManager.getSkinPath())));
		if (skin.isHasDownload()) {
			if (selected) {
				holder.statusView.setVisibility(View.VISIBLE);
				holder.progressBar.setVisibility(View.GONE);
				holder.statusButton.setVisibility(View.GONE);
				holder.statusView.setText("使用中");
			} else {
				holder.statusView.setVisibility(View.GONE);
				holder.progressBar.setVisibility(View.GONE);
				holder.statusButton.setVisibility(View.VISIBLE);
				holder.statusButton.setText("启用");
				// A new listener on each bind, because a recycled holder can show a different
				// skin.
				holder.statusButton.setOnClickListener(new SkinApplyClickListener(this, skin));
			}
		} else {
			// Only a skin not yet downloaded at downloadingPosition shows the determinate bar; the
			// holder is saved so later progress can reach it without a rebind.
			if (position == downloadingPosition) {
				currentHolder = holder;
				holder.statusView.setVisibility(View.GONE);
				holder.progressBar.setVisibility(View.VISIBLE);
				holder.statusButton.setVisibility(View.GONE);
				holder.progressBar.setIndeterminate(false);
				holder.progressBar.setProgress(downloadProgress);
			} else {
				holder.statusView.setVisibility(View.GONE);
				holder.progressBar.setVisibility(View.GONE);
				holder.statusButton.setVisibility(View.VISIBLE);
				holder.statusButton.setText("下载");
				holder.statusButton.setOnClickListener(new SkinDownloadClickListener(this, holder));
			}
		}
		// The delete button is hidden for every row in this list.
		holder.deleteButton.setVisibility(View.GONE);
	}

	/**
	 * The load is asynchronous; SkinApplyCallback posts the SkinMarker or reports the failure.
	 */
	void applySkin(String dirPath) {
		SkinManager.getInstance().loadSkin(dirPath, new SkinApplyCallback(this));
	}

	/**
	 * Records a counted event carrying the skin name and a plain enable event;
	 * SkinApplyClickListener calls it for built-in and external skins alike.
	 */
	public static void trackSkinEnabled(SkinDetailData skin) {
		HashMap<String, String> params = new HashMap<>();
		params.put("skin_name", skin.getName());
		MobclickAgent.onEventValue(JZApp.getAppContext(), "open_skin_value", params, 1);
		MobclickAgent.onEvent(JZApp.getAppContext(), "open_skin", "启用皮肤");
	}

	private void onDownloadProgress(SkinDetailViewHolder holder) {
		holder.progressBar.setProgress(downloadProgress);
	}
}
