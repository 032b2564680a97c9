/*
 * Fragment base that shows a loading placeholder and delays inflating its real content until the
 * fragment is told it has focus. onCreateView inflates a shell holding the loading views and a
 * ViewStub whose layout comes from onLoadMore. setNowHasFocus, or a restored focus flag, triggers
 * showContent, which inflates the stub once, hands the view to onContentInflated, fades it in and
 * removes the loading view. Both focus flags are saved and restored across recreation.
 */
package com.lormevio.accounting.ledger;

import android.animation.ObjectAnimator;
import android.os.Bundle;
import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;

import com.lormevio.accounting.R;

public abstract class BaseStateFragment extends BaseFragment {

    private View loadingView, loadingDescView;

    private ViewStub contentStub;

    /**
     * hadFocused is sticky: once focus has been set true, it stays true.
     */
    private boolean nowHasFocus = false, hadFocused = false;

    @Nullable
    @Override
    public final View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_state_base, container, false);
        loadingView = view.findViewById(R.id.loading);
        loadingDescView = view.findViewById(R.id.loading_desc);
        contentStub = (ViewStub) view.findViewById(R.id.fragment_content);
        // The layout must be set on the stub before showContent inflates it.
        contentStub.setLayoutResource(onLoadMore());
        if (savedInstanceState != null) {
            nowHasFocus = savedInstanceState.getBoolean("nowHasFocus");
            hadFocused = savedInstanceState.getBoolean("hadFocused");
        }
        // The flags are restored before this check, so a fragment that had focus when its state
        // was saved shows its content at once and receives the saved bundle.
        if (nowHasFocus) {
            showContent(savedInstanceState);
        }
        return view;
    }


    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putBoolean("nowHasFocus", nowHasFocus);
        outState.putBoolean("hadFocused", hadFocused);
        super.onSaveInstanceState(outState);
    }

    private void showContent(@Nullable Bundle savedInstanceState) {
        if (contentStub != null) {
            View content = contentStub.inflate();
            content.setAlpha(0.f);
            onContentInflated(content, savedInstanceState);
            // A ViewStub can only be inflated once, so clearing it makes every later call a no-op.
            contentStub = null;
            // Alpha stays 0 while the subclass sets up the content, then animates from 0.3 to 1.
            ObjectAnimator.ofFloat(content, "alpha", 0.3F, 1.F).start();
            loadingView.setVisibility(View.GONE);
            loadingDescView.setVisibility(View.GONE);
            ((ViewGroup) loadingView.getParent()).removeView(loadingView);
        }
    }

    public void setNowHasFocus(boolean nowHasFocus){
        this.nowHasFocus = nowHasFocus;
        hadFocused = hadFocused | nowHasFocus;
        // Focus given before the fragment is attached falls to the else branch and calls
        // onNotVisible. Later, onCreateView shows the content because nowHasFocus is already true.
        if (this.nowHasFocus && isAdded()) {
            showContent(null);
        } else {
            onNotVisible();
        }
    }

    public boolean getHadFocused(){
        return hadFocused;
    }

    public boolean getNowHasFocus(){
        return nowHasFocus;
    }

    protected void onNotVisible(){

    }

    @LayoutRes
    abstract int onLoadMore();

    abstract void onContentInflated(View contentView, @Nullable Bundle savedInstanceState);

}
