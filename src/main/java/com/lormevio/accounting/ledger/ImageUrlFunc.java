/*
 * RxJava mapping step that passes each emitted string through ImageTransforms.processImage with
 * the context given at construction and emits the result.
 */
package com.lormevio.accounting.ledger;

import android.content.Context;

import com.lormevio.accounting.util.ImageTransforms;

import rx.functions.Func1;

class ImageUrlFunc implements Func1 {
    final UserCenterActivity activity;
    final Context context;

    ImageUrlFunc(UserCenterActivity activity, Context context) {
        this.activity = activity;
        this.context = context;
    }

    @Override
    public Object call(Object o) {
        // A non-String emission fails this cast.
        return resolveImageUrl((String) o);
    }

    public String resolveImageUrl(String url) {
        return ImageTransforms.processImage(context, url);
    }
}
