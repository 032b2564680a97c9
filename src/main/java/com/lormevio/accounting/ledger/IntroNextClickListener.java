/*
 * Forwards a click to the fragment's onButtonClickListener, read at click time, and does nothing
 * while that field is null.
 */
package com.lormevio.accounting.ledger;

import android.view.View;

class IntroNextClickListener implements View.OnClickListener {

    final IntroFragment fragment;

    IntroNextClickListener(IntroFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        if (fragment.onButtonClickListener != null) {
            fragment.onButtonClickListener.onClick(v);
        }
    }
}
