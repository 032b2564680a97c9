/*
 * Swaps the background of the password row between a focused and an unfocused drawable as focus
 * moves, so the row container reflects the field's focus state.
 */
package com.lormevio.accounting.ledger;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.LinearLayout;

class RegisterPwdFocusListener implements View.OnFocusChangeListener {

    final LinearLayout layout;
    /**
     * Both drawables come from the caller and are set again on each change; the layout given here
     * is the one changed, whichever view reports focus.
     */
    final Drawable focusedBackground;
    final Drawable unfocusedBackground;
    final RegisterPwdActivity activity;

    RegisterPwdFocusListener(RegisterPwdActivity pwdActivity, LinearLayout pwdLayout,
                             Drawable focused, Drawable unfocused) {
        activity = pwdActivity;
        layout = pwdLayout;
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
