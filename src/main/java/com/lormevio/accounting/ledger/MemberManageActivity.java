/*
 * Shows the current user's members in a vertical list, with an edit button that switches the
 * adapter in and out of manage mode. onCreate sets up the toolbar, button and adapter first. It
 * then starts the member query, whose result goes to MemberListSubscriber2, and subscribes
 * MemberChangeAction to the app event stream; both subscriptions are registered with
 * addSubscription.
 */
package com.lormevio.accounting.ledger;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import com.lormevio.accounting.R;
import com.lormevio.accounting.adapter.MemberAdapter;
import com.lormevio.accounting.dao.DaoProvider;
import com.lormevio.accounting.util.Logger;

public class MemberManageActivity extends BaseActivity implements View.OnClickListener {
    MemberAdapter memberAdapter;
    Logger memberHelper = new Logger();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_member_manage);
        applyActivityBackground();
        unsubscribeAll();
        addSubscription(JZApp.getAppState().toObservable().subscribe(new MemberChangeAction(this)));
    }
    private void applyActivityBackground() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        findViewById(R.id.member_edit).setOnClickListener(this);
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.member_list);
        memberAdapter = new MemberAdapter(this);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        recyclerView.setAdapter(memberAdapter);
    }

    final void unsubscribeAll() {
        // The query runs on the computation scheduler and its result is observed on the main
        // thread. Calling observeOn before subscribeOn does not change that in RxJava.
        addSubscription(DaoProvider.getInstance()
                .getMemberDao()
                .loadMembers(this, JZApp.fetchCurrentUser())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribeOn(rx.schedulers.Schedulers.computation())
                .subscribe(new MemberListSubscriber2(this)));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.member_edit: {
                TextView tv = (TextView) v;
                // The button text names what the next tap will do: leaving manage mode shows the
                // edit label, and entering it shows the done label.
                if (memberAdapter.getInManageMode()) {
                    tv.setText("编辑");
                    memberAdapter.setInManageMode(false);
                } else {
                    memberAdapter.setInManageMode(true);
                    tv.setText("完成");
                }
            }
            break;
        }
    }

}
