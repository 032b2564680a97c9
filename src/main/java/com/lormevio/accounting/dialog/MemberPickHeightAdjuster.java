/*
 * Caps the member dialog's container height at the dialog's maxHeight once the container's
 * laid-out height is known.
 */
package com.lormevio.accounting.dialog;

import android.view.ViewGroup;

class MemberPickHeightAdjuster implements Runnable {

    final MemberPickDialog dialog;

    MemberPickHeightAdjuster(MemberPickDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void run() {
        int height = dialog.container.getHeight();
        // This only shrinks the container: with a maxHeight of 600, a height of 900 becomes 600,
        // and a height of 400 is left alone.
        if (height > dialog.maxHeight) {
            ViewGroup.LayoutParams params = dialog.container.getLayoutParams();
            params.height = dialog.maxHeight;
            dialog.container.setLayoutParams(params);
        }
    }
}
