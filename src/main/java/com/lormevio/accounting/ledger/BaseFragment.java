/*
 * Base fragment that records Rx subscriptions through weak references. When its view is destroyed
 * it unsubscribes those still reachable, and in onDestroy it passes itself to the leak watcher
 * when one is available.
 */
package com.lormevio.accounting.ledger;

import android.os.Bundle;
import android.support.annotation.CallSuper;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.View;

import com.squareup.leakcanary.RefWatcher;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class BaseFragment extends Fragment {
    /**
     * Created lazily on the first addSubscription call. Weak references let a subscription be
     * garbage-collected without this list keeping it alive.
     */
    private List<WeakReference<rx.Subscription>> subscriptions;

    @Override
    @CallSuper
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    protected void onLazyLoad() {
    }


    @Override
    public void onDestroyView() {
        // Subscriptions are cancelled before the superclass handles the view's destruction.
        clearSubscriptions();
        super.onDestroyView();
    }

    protected void addSubscription(rx.Subscription subscription) {
        if (subscriptions == null) {
            subscriptions = new ArrayList<>(2);
        }
        subscriptions.add(new WeakReference<>(subscription));
    }


    private void clearSubscriptions() {
        if (subscriptions != null) {
            for (WeakReference<rx.Subscription> subscriptionWeakReference : subscriptions) {
                // A reference already cleared by the garbage collector is skipped.
                if (subscriptionWeakReference.get() != null) {
                    subscriptionWeakReference.get().unsubscribe();
                }
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        RefWatcher watcher = JZApp.getRefWatcher(getContext());
        // When the watcher is null, nothing is watched.
        if (watcher != null) {
            watcher.watch(this);
        }
    }


}
