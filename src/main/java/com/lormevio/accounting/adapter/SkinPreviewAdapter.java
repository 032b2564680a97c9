/*
 * Shows a skin's preview images, loading each off the main thread. Binding sets a placeholder,
 * then builds an Observable from BitmapLoadAction on the io scheduler. The result goes to
 * ImageLoadSubscriber on the main thread, and the subscription is kept in a CompositeSubscription.
 * releaseSubscriptions ends every pending load at once.
 */
package com.lormevio.accounting.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.lormevio.accounting.R;
import com.lormevio.accounting.data.SkinDetailData;
import com.lormevio.accounting.util.AppUtils;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

public class SkinPreviewAdapter extends RecyclerView.Adapter {

	Context context;
	/**
	 * Null until setImages is called; getItemCount treats null as zero rows.
	 */
	private SkinDetailData.Images[] images;
	private CompositeSubscription subscriptions;
	int padding;

	public SkinPreviewAdapter(Context context) {
		subscriptions = new CompositeSubscription();
		this.context = context;
		padding = AppUtils.dpToPx(context, 10);
	}

	public void setImages(SkinDetailData.Images[] images) {
		this.images = images;
		notifyDataSetChanged();
	}

	public void releaseSubscriptions() {
		// A CompositeSubscription that has been unsubscribed also unsubscribes anything added to
		// it later, so binds after this start no loads that deliver.
		subscriptions.unsubscribe();
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		return createPreviewViewHolder(parent, viewType);
	}

	public PreviewViewHolder createPreviewViewHolder(ViewGroup parent, int viewType) {
		View imageView = LayoutInflater.from(context).inflate(R.layout.list_skin_detail_preview, parent, false);
		return new PreviewViewHolder(imageView);
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		bindPreviewViewHolder((PreviewViewHolder) holder, position);
	}

	public void bindPreviewViewHolder(PreviewViewHolder holder, int position) {
		String url = images[position].getImgUrl();
		// The placeholder is set first because a recycled holder still shows its previous image
		// until the new load arrives.
		holder.previewImage.setImageResource(R.drawable.bg_skin_image_placeholder);
		holder.previewImage.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
		Subscription subscription = Observable.create(new BitmapLoadAction(this, url))
				.subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new ImageLoadSubscriber(this, holder, position));
		// Each bind adds one subscription; all of them are ended together by releaseSubscriptions.
		subscriptions.add(subscription);
	}

	@Override
	public int getItemCount() {
		return images == null ? 0 : images.length;
	}

	static class PreviewViewHolder extends RecyclerView.ViewHolder {

		ImageView previewImage;

		public PreviewViewHolder(View itemView) {
			super(itemView);
			// The inflated layout's root is the ImageView itself, so the item view is cast
			// directly.
			previewImage = (ImageView) itemView;
		}
	}
}
