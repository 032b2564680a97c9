/*
 * Swaps the password layout's background as the field gains or loses focus, using the focused or
 * unfocused drawable given at construction. A null drawable leaves the current background in
 * place, so the layout keeps whichever one was set last. The activity field is never read.
 */
package com.lormevio.accounting.ledger;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.LinearLayout;

class LoginPasswordFocusListener implements View.OnFocusChangeListener {

    final LoginActivity activity;
    final Drawable focusedDrawable;
    final LinearLayout layout;
    final Drawable unfocusedDrawable;

    LoginPasswordFocusListener(LoginActivity activity, Drawable focusedDrawable, LinearLayout layout, Drawable unfocusedDrawable) {
        this.activity = activity;
        this.focusedDrawable = focusedDrawable;
        this.layout = layout;
        this.unfocusedDrawable = unfocusedDrawable;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (hasFocus) {
            if (focusedDrawable != null) {
                layout.setBackgroundDrawable(focusedDrawable);
            }
        } else {
            if (unfocusedDrawable != null) {
                layout.setBackgroundDrawable(unfocusedDrawable);
            }
        }
    }
}
