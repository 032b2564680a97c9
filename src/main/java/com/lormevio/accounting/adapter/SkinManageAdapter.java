/*
 * Lists skins on a management screen, each with a preview, name, size, a translucent rounded mask
 * and a marker on the skin in use. Every row's delete button goes to SkinDeleteClickListener,
 * which reads and removes entries of the public skins list directly and notifies this adapter.
 * There is no download or apply state here, unlike SkinDetailAdapter.
 */
package com.lormevio.accounting.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lormevio.accounting.R;
import com.lormevio.accounting.data.SkinDetailData;
import com.lormevio.accounting.util.AppUtils;
import com.lormevio.accounting.util.ImageTransforms;
import com.lormevio.accounting.util.Logger;
import com.skin.loader.SkinManager;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class SkinManageAdapter extends RecyclerView.Adapter {
	static class SkinManageViewHolder extends RecyclerView.ViewHolder {

		ImageView previewImage;
		ImageView currentLabel;
		TextView nameView;
		TextView sizeView;
		View deleteButton;
		ImageView maskImage;

		public SkinManageViewHolder(View itemView) {
			super(itemView);
			previewImage = (ImageView) itemView.findViewById(R.id.preview_image);
			currentLabel = (ImageView) itemView.findViewById(R.id.label_current);
			nameView = (TextView) itemView.findViewById(R.id.skin_name);
			sizeView = (TextView) itemView.findViewById(R.id.skin_size);
			deleteButton = itemView.findViewById(R.id.skin_delete);
			maskImage = (ImageView) itemView.findViewById(R.id.image_mask);
		}
	}

	Context context;
	/**
	 * Public and changed directly by SkinDeleteClickListener; any code that edits it must send the
	 * matching notify call itself.
	 */
	public List<SkinDetailData> skins = new ArrayList<>();
	Logger logger = new Logger();
	/**
	 * 5dp converted to pixels, used for both the preview's corner radius and the mask's, so the
	 * mask covers the rounded image exactly.
	 */
	private final int padding;

	public SkinManageAdapter(Context context) {
		this.context = context;
		padding = AppUtils.dpToPx(this.context, 5);
	}

	public void setSkins(List<SkinDetailData> skins) {
		// Cleared before the null check, so a null argument leaves the list empty.
		this.skins.clear();
		if (skins != null) {
			this.skins.addAll(skins);
		}
		notifyDataSetChanged();
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		return createSkinViewHolder(parent, viewType);
	}

	public SkinManageViewHolder createSkinViewHolder(ViewGroup parent, int viewType) {
		View view = LayoutInflater.from(context).inflate(R.layout.list_skin_manage, parent, false);
		SkinManageViewHolder holder = new SkinManageViewHolder(view);
		// One delete listener per holder; it resolves the row's position when tapped, so recycling
		// does not need a new one.
		holder.deleteButton.setOnClickListener(new SkinDeleteClickListener(this, holder));
		return holder;
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder1, int position) {
		bindSkinViewHolder((SkinManageViewHolder) holder1, position);
	}

	public void bindSkinViewHolder(SkinManageViewHolder holder, int position) {
		SkinDetailData skin = skins.get(position);
		holder.nameView.setText(skin.getName());
		holder.sizeView.setText(skin.getSize());
		Picasso.with(context)
				.load(Uri.parse(skin.getImgUrl()))
				.placeholder(R.drawable.bg_skin_image_placeholder)
				.fit()
				.transform(new ImageTransforms.RoundCornerTransform(padding))
				.into(holder.previewImage);
		// The mask is black with alpha (int)(255 * 0.3f) = 76, about 30% opacity, and has the
		// preview's corner radius; a new drawable is made on each bind.
		GradientDrawable shape = new GradientDrawable();
		shape.setCornerRadius(padding);
		shape.setColor(Color.BLACK);
		shape.setAlpha((int) (255 * 0.3f));
		holder.maskImage.setImageDrawable(shape);

		SkinManager skinManager = SkinManager.getInstance();
		// The skin is in use if it is downloaded and is either the built-in id 0 with no external
		// skin active, or the skin whose save path equals the active external skin path.
		boolean selected = skin.isHasDownload() &&
				((!skinManager.isExternalSkin() && skin.getId() == 0) ||
						(skinManager.isExternalSkin() && skin.getSavePos().equals(skinManager.getSkinPath())));
		if (selected) {
			holder.currentLabel.setVisibility(View.VISIBLE);
		} else {
			holder.currentLabel.setVisibility(View.GONE);
		}
	}

	@Override
	public int getItemCount() {
		return skins.size();
	}

}
