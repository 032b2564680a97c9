/*
 * Dismisses the first-launch hint on tap: it hides the tapped view and saves false under the
 * first-in preference key.
 */
package com.lormevio.accounting.ledger;

import android.view.View;

import com.lormevio.accounting.util.AppUtils;

class FundFragmentFirstInClickListener implements View.OnClickListener {
    final FundFragment fragment;

    FundFragmentFirstInClickListener(FundFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        view.setVisibility(View.GONE);
        AppUtils.saveBoolean(fragment.getActivity(), "mIsFirstIn_1.3", Boolean.valueOf(false));
    }

}
