/*
 * Swaps the background of a RelativeLayout on the forgot password screen as focus changes: the
 * focused drawable when focus is gained, the unfocused drawable when it is lost. The view argument
 * is not checked, so the layout chosen at construction changes for any view using this listener.
 */
package com.lormevio.accounting.ledger;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.RelativeLayout;

class ForgotPwdRelativeFocusListener implements View.OnFocusChangeListener
{
    final ForgotPwdActivity activity;
    final RelativeLayout layout;
    final Drawable focusedDrawable;
    final Drawable unfocusedDrawable;

    ForgotPwdRelativeFocusListener(ForgotPwdActivity activity, RelativeLayout layout, Drawable focusedDrawable, Drawable unfocusedDrawable)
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
