/*
 * Dialog button listener that closes the dialog and then hands the same dialog and button index to
 * a wrapped listener.
 */
package com.lormevio.accounting.ledger;

import android.content.DialogInterface;

/* 点击时先执行 dismiss 再执行目标监听 */
class ChainedClickListener implements DialogInterface.OnClickListener {

    final SetupMoreActivity activity;
    final DialogInterface.OnClickListener listener;

    ChainedClickListener(SetupMoreActivity setupMoreActivity, DialogInterface.OnClickListener onClickListener) {
        activity = setupMoreActivity;
        listener = onClickListener;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        // A null wrapped listener is allowed and gives a plain dismiss.
        if (listener != null) {
            listener.onClick(dialog, which);
        }
    }
}
