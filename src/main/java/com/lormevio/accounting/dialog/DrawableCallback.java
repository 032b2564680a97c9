/*
 * Sets a Drawable emitted by an RxJava observable as the left compound drawable of the given
 * TextView.
 */
package com.lormevio.accounting.dialog;

import android.graphics.drawable.Drawable;
import android.widget.TextView;

class DrawableCallback implements rx.functions.Action1 {
    final TextView view;
    final FundAccountDialog owner;

    DrawableCallback(FundAccountDialog owner, TextView view) {
        this.owner = owner;
        this.view = view;
    }

    @Override
    public void call(Object o) {
        // The raw Action1 receives Object, which is cast, so the observable must emit Drawable
        // instances.
        applyDrawable((Drawable) o);
    }

    public void applyDrawable(Drawable drawable) {
        // Intrinsic bounds size the icon itself; the top, right and bottom slots are cleared.
        view.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
    }
}
