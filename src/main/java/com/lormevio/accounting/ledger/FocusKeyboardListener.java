/*
 * When the watched view gains focus, hides the system soft keyboard for it, shows the app's
 * numeric keyboard and expands the bottom sheet that holds it. Losing focus changes nothing.
 */
package com.lormevio.accounting.ledger;

import android.support.design.widget.BottomSheetBehavior;
import android.view.View;

import com.lormevio.accounting.R;
import com.lormevio.accounting.adapter.ViewCache;
import com.lormevio.accounting.util.AppUtils;

class FocusKeyboardListener implements View.OnFocusChangeListener {
    final AddRecordActivity activity;

    FocusKeyboardListener(AddRecordActivity activity) {
        this.activity = activity;
    }

    public void onFocusChange(View v, boolean hasFocus) {
        if(hasFocus) {
            // The soft input is hidden first so that the system keyboard and the numeric keyboard
            // do not show together.
            AppUtils.hideSoftInputForView(v);
            View view = ViewCache.findCachedView(activity.rootView, R.id.numKeyboard);
            view.setVisibility(View.VISIBLE);
            // Expands the bottom sheet that holds the keyboard.
            activity.bottomSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
        }

    }
}
