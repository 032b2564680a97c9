/*
 * RxJava mapping step that emits a file path obtained from ImageTransforms.getPathFromIntent,
 * using the context and intent given at construction.
 */
package com.lormevio.accounting.ledger;

import android.content.Context;
import android.content.Intent;

import com.lormevio.accounting.util.ImageTransforms;

import rx.functions.Func1;

class ShareIntentFunc implements Func1 {
    final UserCenterActivity activity;
    final Context context;
    final Intent intent;

    ShareIntentFunc(UserCenterActivity activity, Context context, Intent intent) {
        this.activity = activity;
        this.context = context;
        this.intent = intent;
    }

    @Override
    public Object call(Object o) {
        return buildShareText((Intent) o);
    }

    public String buildShareText(Intent intent) {
        // The path comes from the intent held in the field; the emitted intent is only cast.
        return ImageTransforms.getPathFromIntent(context, this.intent);
    }
}
