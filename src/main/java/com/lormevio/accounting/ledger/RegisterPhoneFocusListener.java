/*
 * Swaps the background of the phone-number row between a focused and an unfocused drawable as
 * focus moves, so the whole row, not only the focused view, shows the state.
 */
package com.lormevio.accounting.ledger;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.LinearLayout;

class RegisterPhoneFocusListener implements View.OnFocusChangeListener {

    final LinearLayout layout;
    /**
     * The same two drawables are set again on each focus change; the layout changed is the one
     * given here, whichever view reports focus.
     */
    final Drawable focusedBackground;
    final Drawable unfocusedBackground;
    final RegisterPhoneActivity activity;

    RegisterPhoneFocusListener(RegisterPhoneActivity phoneActivity, LinearLayout phoneLayout,
                               Drawable focused, Drawable unfocused) {
        activity = phoneActivity;
        layout = phoneLayout;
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
