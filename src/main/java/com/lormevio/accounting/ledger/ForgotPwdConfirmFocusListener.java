/*
 * Swaps the background of one LinearLayout as focus changes, applying the focused drawable on gain
 * and the unfocused one on loss. The view argument is not checked, so the layout fixed at
 * construction changes for whichever view the listener is attached to.
 */
package com.lormevio.accounting.ledger;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.LinearLayout;

class ForgotPwdConfirmFocusListener implements View.OnFocusChangeListener
{
    final ForgotPwdConfirmActivity activity;
    final LinearLayout layout;
    final Drawable focusedDrawable;
    final Drawable unfocusedDrawable;

    ForgotPwdConfirmFocusListener(ForgotPwdConfirmActivity activity, LinearLayout layout, Drawable focusedDrawable, Drawable unfocusedDrawable)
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
