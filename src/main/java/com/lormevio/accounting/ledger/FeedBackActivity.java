/*
 * Hosts the feedback library's conversation screen under a toolbar that shows an up button.
 * onCreate starts a background check through FeedBackCheckOnSubscribe on the IO scheduler. It then
 * adds a FeedbackFragment for the conversation id taken from the intent, or for the library's
 * default conversation. After recreation it finds the existing fragment instead of adding a second
 * one. A new intent only refreshes that fragment, and onDestroy removes the fragment and then
 * clears the window's views.
 */
package com.lormevio.accounting.ledger;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.lormevio.accounting.R;
import com.umeng.fb.FeedbackAgent;
import com.umeng.fb.fragment.FeedbackFragment;

import rx.Observable;
import rx.Subscription;
import rx.schedulers.Schedulers;

public class FeedBackActivity extends BaseActivity {
    private FeedbackFragment feedbackFragment;

    @Override
    protected boolean isSkinBackgroundEnabled() {
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final Window window = this.getWindow();
        // Clearing the fullscreen flag before the layout is set makes the status bar visible on
        // this screen.
        window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_feedback);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        FeedbackAgent fbMgr = new FeedbackAgent(getApplicationContext());
        // subscribeOn moves the check onto the IO scheduler, away from the main thread.
        Subscription s = Observable.create(new FeedBackCheckOnSubscribe(this, fbMgr)).subscribeOn(Schedulers.io())
                .subscribe();
        addSubscription(s);

        // The fragment is added only on a fresh start. After recreation the fragment manager
        // restores it, so it is looked up by container id instead.
        if (savedInstanceState == null) {
            Intent intent = getIntent();
            String conversationId = intent.getStringExtra("conversation_id");
            if (conversationId == null) {
                conversationId = fbMgr.getDefaultConversation().getId();
            }
            feedbackFragment = FeedbackFragment.newInstance(conversationId);
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.container, feedbackFragment)
                    .commit();
        } else {
            feedbackFragment = (FeedbackFragment) getSupportFragmentManager().findFragmentById(R.id.container);
        }
    }

    @Override
    public void setSupportActionBar(@android.support.annotation.Nullable android.support.v7.widget.Toolbar toolbar) {
        // The toolbar is set through the delegate, and the up arrow and title colour are applied
        // only when that yields an action bar.
        getDelegate().setSupportActionBar(toolbar);
        final ActionBar actionBar = this.getSupportActionBar();
        if (null != actionBar) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            toolbar.setTitleTextColor(ContextCompat.getColor(this, R.color.text_primary));
        }
    }

    @Override
    protected void onDestroy() {
        try {
            // Committing this late can throw, for example after the state has been saved, so any
            // failure to remove the fragment is ignored.
            getSupportFragmentManager().beginTransaction().remove(feedbackFragment).commit();
        } catch (Exception ignored) {
        }
        super.onDestroy();
        final View decorView = getWindow().getDecorView();
        ((ViewGroup) decorView).removeAllViews();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // The fragment is refreshed in place rather than replaced.
        if (feedbackFragment != null) {
            feedbackFragment.refresh();
        }
    }
}
