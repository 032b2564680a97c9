/*
 * Feeds image URLs emitted by an RxJava stream to the user-center activity's upload method, and on
 * error shows a short toast and logs the throwable.
 */
package com.lormevio.accounting.ledger;

import android.widget.Toast;

import com.lormevio.accounting.util.Logger;

import rx.Subscriber;

class AvatarUrlSubscriber extends Subscriber {
    final UserCenterActivity activity;

    AvatarUrlSubscriber(UserCenterActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onNext(Object o) {
        // Unchecked cast: a non-String emission throws here.
        applyAvatarUrl((String) o);
    }

    @Override
    public void onCompleted() {
    }

    @Override
    public void onError(Throwable e) {
        Toast.makeText(activity, "获取图片失败！", Toast.LENGTH_SHORT).show();
        new Logger().error("获取图片失败！", e);
    }

    public void applyAvatarUrl(String imageUrl) {
        activity.uploadHeadImage(imageUrl);
    }
}
