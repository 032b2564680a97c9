/*
 * Swaps the background of the verification-code row, a RelativeLayout, between focused and
 * unfocused drawables as focus moves, so the row container mirrors the code field's focus.
 */
package com.lormevio.accounting.ledger;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.RelativeLayout;

class RegisterVerifyFocusListener implements View.OnFocusChangeListener {

    final RelativeLayout layout;
    /**
     * Both drawables come from the caller and are reused on every change; only the layout given
     * here is repainted, whichever view reports focus.
     */
    final Drawable focusedBackground;
    final Drawable unfocusedBackground;
    final RegisterVerifyCodeActivity activity;

    RegisterVerifyFocusListener(RegisterVerifyCodeActivity verifyCodeActivity, RelativeLayout verifyLayout,
                                Drawable focused, Drawable unfocused) {
        activity = verifyCodeActivity;
        layout = verifyLayout;
        focusedBackground = focused;
        unfocusedBackground = unfocused;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (hasFocus) {
            // 获得焦点更改布局背景
            layout.setBackgroundDrawable(focusedBackground);
        } else {
            // 失去焦点更改布局背景
            layout.setBackgroundDrawable(unfocusedBackground);
        }

    }
}
