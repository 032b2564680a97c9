/*
 * Leaves the account list's sort mode when the back key is released, and consumes the key only
 * when it acted.
 */
package com.lormevio.accounting.ledger;

import android.view.KeyEvent;
import android.view.View;

import com.lormevio.accounting.R;
import com.lormevio.accounting.adapter.ViewCache;

class FundFragmentKeyListener implements View.OnKeyListener {
    final FundFragment fragment;

    FundFragmentKeyListener(FundFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        // Only the key-up of back is handled; its key-down and all other keys return false and
        // reach default handling.
        if (event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK) {
            if (fragment.accountAdapter != null && fragment.rootView != null) {
                fragment.accountAdapter.setSortMode(0);
                // INVISIBLE rather than GONE keeps the button's space in the layout.
                ViewCache.findCachedView(fragment.rootView, R.id.complete_delete).setVisibility(View.INVISIBLE);
                // Removing focusability from the root view stops it holding focus, so it no longer
                // receives these key events.
                fragment.rootView.setFocusable(false);
                return true;
            }
        }
        return false;
    }

}
