/*
 * Receives a skin preview bitmap and shows it in the holder's image view, widened to keep the
 * bitmap's aspect ratio at the view's current height. Errors and completion are ignored, so a
 * failed load leaves the view unchanged.
 */
package com.lormevio.accounting.adapter;

import android.graphics.Bitmap;
import android.view.ViewGroup;
import android.widget.ImageView;

import rx.Subscriber;

class ImageLoadSubscriber extends Subscriber<Bitmap>
{
    final SkinPreviewAdapter imageAdapter;
    final SkinPreviewAdapter.PreviewViewHolder holder;
    final int position;

    ImageLoadSubscriber(SkinPreviewAdapter adapter, SkinPreviewAdapter.PreviewViewHolder holder, int position)
    {
        this.imageAdapter = adapter;
        this.holder = holder;
        this.position = position;
    }

    @Override
    public void onNext(Bitmap bitmap)
    {
        showBitmap(bitmap);
    }

    @Override
    public void onCompleted()
    {

    }

    @Override
    public void onError(Throwable e)
    {

    }

    public void showBitmap(Bitmap bitmap)
    {
        // ViewHolder可能已经被重用
        if (holder.getAdapterPosition() == position)
        {
            // 先修改ImageView的大小，再设置Bitmap，这样可以防止图片被压缩
            int imageWidth = bitmap.getWidth() * holder.previewImage.getHeight() / bitmap.getHeight();
            ViewGroup.LayoutParams lp = holder.previewImage.getLayoutParams();
            if (lp != null)
            {
                lp.width = imageWidth;
                holder.previewImage.setLayoutParams(lp);
            }
            // FIT_XY stretches the bitmap to fill the view, which now has the bitmap's
            // proportions; e.g. a 400x200 bitmap in a 100-pixel-high view gets width 400*100/200 =
            // 200.
            holder.previewImage.setScaleType(ImageView.ScaleType.FIT_XY);
            holder.previewImage.setImageBitmap(bitmap);
        }
    }
}
