package com.lormevio.accounting.ledger;

import android.content.Context;
import android.widget.ImageView;

import com.lormevio.accounting.db.UserCharge;
import com.lormevio.accounting.util.ImageTransforms;
import com.lormevio.accounting.util.ImageUtils;
import com.squareup.a.ae;
import com.squareup.a.l;

/**
 * Image callback: a() loads the charge image again with rounded corners, and b() does nothing.
 */
class ChargeDetailImageCallback implements l {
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
     * Loads from the local path for the charge's image URL, rounded by the given radius, into the
     * stored view.
     */
    @Override
    public void a() {
        // 重新加载图片
        // 设置圆角
        ae.a(context).a(ImageUtils.getImagePath(context, charge.getImgUrl()))
                .a(new ImageTransforms.RoundCornerTransform(radius))
                .a()
                .a(imageView);
    }

    @Override
    public void b() {

    }
}
