/*
 * Lists the current user's recurring bookkeeping configurations and lets the user add a new one.
 * onCreate sets up the toolbar and list adapter, then starts an asynchronous load that pairs the
 * user's configs with their names. It also subscribes to app-wide state events through
 * AutoConfigCallAction. onConfigEvent and onRefreshEvent reload the list, and updateEmptyState
 * uses the adapter's count to choose between the empty view and the list, and which of the two add
 * controls shows.
 */
package com.lormevio.accounting.ledger;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ListView;

import com.lormevio.accounting.R;
import com.lormevio.accounting.adapter.AutoConfigAdapter;
import com.lormevio.accounting.adapter.ViewCache;
import com.lormevio.accounting.dao.AutoConfigDao;
import com.lormevio.accounting.dao.DaoProvider;
import com.lormevio.accounting.db.AutoConfig;
import com.lormevio.accounting.model.AutoConfigPosition;
import com.lormevio.accounting.model.UserSelfItem;

import java.util.List;

public class AutoAccountConfigActivity extends BaseActivity implements View.OnClickListener {

    private View rootView;
    AutoConfigAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_auto_account_config);
        applyActivityBackground();
        unsubscribeAll();
        // Events from the app state observable go to AutoConfigCallAction, which gets this
        // activity. The subscription is registered so the base class can manage it.
        addSubscription(JZApp.getAppState().toObservable().subscribe(new AutoConfigCallAction(this)));
    }

    private void applyActivityBackground() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        rootView = findViewById(R.id.rootView);
        ListView autoAccList = (ListView) ViewCache.findCachedView(rootView, R.id.auto_list);
        adapter = new AutoConfigAdapter(this);
        autoAccList.setAdapter(adapter);
        ViewCache.findCachedView(rootView, R.id.tv_add_auto_account).setOnClickListener(this);
        ViewCache.findCachedView(rootView, R.id.iv_add_auto_account).setOnClickListener(this);
    }


    private void unsubscribeAll() {
        // The progress indicator is shown on the main thread before the query moves to the
        // computation scheduler.
        showProgress();
        // zipWith emits only after both queries have emitted, pairing the configs result with the
        // names result in order. subscribeOn runs the queries on the computation pool, and
        // observeOn delivers to AutoConfigSubscriber2 on the main thread, where views may be
        // touched.
        AutoConfigDao dao = DaoProvider.getInstance().getAutoConfigDao();
        // combine the configs with their names
        dao.getByUser(this, JZApp.getCurrentUser())
                .zipWith(dao.getNamesByUser(this, JZApp.getCurrentUser()), new AutoConfigZipFunc(this))
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribeOn(rx.schedulers.Schedulers.computation())
                .subscribe(new AutoConfigSubscriber2(this));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_add_auto_account:
            case R.id.tv_add_auto_account:
                // Both add controls share this branch. An analytics event is logged, then the add
                // screen starts with a null second argument.
                com.umeng.analytics.MobclickAgent.onEvent(JZApp.getAppContext(), "auto_account_add", "添加周期记账");
                startActivity(AddAutoAccountActivity.createIntent(this, null));
                break;
        }
    }

    final void updateEmptyState() {
        View empty = ViewCache.findCachedView(rootView, R.id.empty_list);
        View tvAdd = ViewCache.findCachedView(rootView, R.id.tv_add_auto_account);
        View ivAdd = ViewCache.findCachedView(rootView, R.id.iv_add_auto_account);
        // Exactly one of the two add controls is visible at a time. With 0 items the text control
        // shows beside the empty view; otherwise only the icon control shows.
        if (adapter.getCount() == 0) {
            empty.setVisibility(View.VISIBLE);
            tvAdd.setVisibility(View.VISIBLE);
            ivAdd.setVisibility(View.GONE);
        } else {
            empty.setVisibility(View.GONE);
            tvAdd.setVisibility(View.GONE);
            ivAdd.setVisibility(View.VISIBLE);
        }
    }

    void onConfigEvent(AutoConfigPosition position) {
        // For position 2 the empty state is updated right after the reload starts. The reload's
        // result reaches the main thread later, so this check reads the adapter's count from
        // before the new data arrives.
        if (position.position == 2) {
            unsubscribeAll();
            updateEmptyState();
        } else {
            unsubscribeAll();
        }
    }

    void onRefreshEvent(UserSelfItem selfItem) {
        // Events whose self flag is false are ignored and leave the list unchanged.
        if (selfItem.self) {
            unsubscribeAll();
        }
    }

    /**
     * Holds a config list and a name list together. The constructor stores the references it is
     * given without copying them.
     */
    static class AutoConfigBundle {
        final List<AutoConfig> autoConfigs;
        final List<String> names;

        public AutoConfigBundle(List<AutoConfig> autoConfigs, List<String> names) {
            this.autoConfigs = autoConfigs;
            this.names = names;
        }
    }
}
