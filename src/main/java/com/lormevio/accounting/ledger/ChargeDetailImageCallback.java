/*
 * Picasso callback for a charge image. After the load it is attached to succeeds, it starts a
 * second load of the same image with a RoundCornerTransform of the stored radius and no
 * placeholder, so the plain image stays in the ImageView until the rounded one replaces it.
 */
package com.lormevio.accounting.ledger;

import android.content.Context;
import android.widget.ImageView;

import com.lormevio.accounting.db.UserCharge;
import com.lormevio.accounting.util.ImageTransforms;
import com.lormevio.accounting.util.ImageUtils;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Callback;

/**
 * Image callback: onSuccess() loads the charge image again with rounded corners, and onError() does nothing.
 */
class ChargeDetailImageCallback implements Callback {
    final ChargeDetailActivity activity;
    final Context context;
    final UserCharge charge;
    final float radius;
    final ImageView imageView;

    ChargeDetailImageCallback(ChargeDetailActivity activity, Context context, UserCharge charge, float radius, ImageView imageView) {
        this.activity = activity;
        this.context = context;
        this.charge = charge;
        this.radius = radius;
        this.imageView = imageView;
    }

    /**
     * The path is recomputed from charge.getImgUrl when success arrives. The second load has no
     * callback, so it cannot trigger this method again.
     */
    @Override
    public void onSuccess() {
        // 重新加载图片
        // 设置圆角
        Picasso.with(context).load(ImageUtils.getImagePath(context, charge.getImgUrl()))
                .transform(new ImageTransforms.RoundCornerTransform(radius))
                .noPlaceholder()
                .into(imageView);
    }

    /**
     * A failed first load is ignored, and no rounded reload is attempted.
     */
    @Override
    public void onError() {

    }
}
