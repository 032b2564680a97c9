/*
 * Swaps the background of a LinearLayout on the forgot password screen as focus changes: the
 * focused drawable when focus is gained, the unfocused drawable when it is lost. The view argument
 * is ignored, so the layout is fixed when the listener is built.
 */
package com.lormevio.accounting.ledger;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.LinearLayout;

class ForgotPwdFocusListener implements View.OnFocusChangeListener
{
    final ForgotPwdActivity activity;
    final LinearLayout layout;
    final Drawable focusedDrawable;
    final Drawable unfocusedDrawable;

    ForgotPwdFocusListener(ForgotPwdActivity activity, LinearLayout layout, Drawable focusedDrawable, Drawable unfocusedDrawable)
    {
        this.activity = activity;
        this.layout = layout;
        this.focusedDrawable = focusedDrawable;
        this.unfocusedDrawable = unfocusedDrawable;
    }

    @Override
    public void onFocusChange(View view, boolean focus)
    {
        if (focus) {
            layout.setBackgroundDrawable(focusedDrawable);
        } else {
            layout.setBackgroundDrawable(unfocusedDrawable);
        }
    }
}
