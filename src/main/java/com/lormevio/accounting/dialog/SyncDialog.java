/*
 * Shows a dialog with rounded corners and a loading animation that starts on show and stops on
 * dismiss.
 */
package com.lormevio.accounting.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.GradientDrawable;
import android.widget.ImageView;

import com.lormevio.accounting.R;
import com.lormevio.accounting.util.AppUtils;

public class SyncDialog extends Dialog {
    ImageView loadingImage;

    public SyncDialog(@android.support.annotation.NonNull Context context) {
        super(context, R.style.dialog2);
        setContentView(R.layout.view_main_sync_dialog);
        GradientDrawable shape = new GradientDrawable();
        // A corner radius of 10 dp is converted to pixels for the drawable.
        shape.setCornerRadius(AppUtils.dpToPx(context, 10.0F));
        shape.setColor(0xFFFF8080);
        findViewById(R.id.content).setBackgroundDrawable(shape);
        loadingImage = (ImageView) findViewById(R.id.loading_img);
    }

    @Override
    public void show() {
        super.show();
        // The loading image's background from the layout must be an AnimationDrawable, otherwise
        // this cast throws ClassCastException.
        AnimationDrawable animated = (AnimationDrawable) loadingImage.getBackground();
        animated.start();
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // Stopping the animation on each dismiss keeps it from running while the dialog is hidden,
        // and show restarts it.
        AnimationDrawable animated = (AnimationDrawable) loadingImage.getBackground();
        animated.stop();
    }
}
