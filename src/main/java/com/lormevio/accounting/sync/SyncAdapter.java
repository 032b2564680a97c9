/*
 * Android sync adapter that, on each sync the platform runs, looks up the local user matching the
 * sync account's name and hands the work to SyncService through UserSyncSubscriber.
 */
package com.lormevio.accounting.sync;

import android.accounts.Account;
import android.annotation.TargetApi;
import android.content.AbstractThreadedSyncAdapter;
import android.content.ContentProviderClient;
import android.content.Context;
import android.content.SyncResult;
import android.os.Build;
import android.os.Bundle;
import android.os.PowerManager;

import com.lormevio.accounting.dao.DaoProvider;
import com.lormevio.accounting.dao.UserService;
import com.lormevio.accounting.util.AppUtils;

public class SyncAdapter extends AbstractThreadedSyncAdapter{

    public SyncAdapter(Context context, boolean autoInitialize) {
        super(context, autoInitialize);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public SyncAdapter(Context context, boolean autoInitialize, boolean allowParallelSyncs) {
        super(context, autoInitialize, allowParallelSyncs);
    }

    @Override
    public void onPerformSync(Account account, Bundle bundle, String s, ContentProviderClient contentProviderClient, SyncResult syncResult) {
        PowerManager powerManager = (PowerManager) getContext().getSystemService(Context.POWER_SERVICE);
        PowerManager.WakeLock wakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "AutoAccountHelper");
        // acquire with a 1000 ms timeout makes the lock release itself after one second, so no
        // release call is needed; the sync itself runs later in SyncService, which holds its own
        // lock.
        wakeLock.acquire(1000);

        // Account names that fail AppUtils.matchesFirstRule are replaced by null before the
        // lookup; UserSyncSubscriber then starts a sync only if a non-null user comes back.
        String userName = AppUtils.matchesFirstRule(account.name) ? account.name : null;

        UserService userService = DaoProvider.getInstance().getUserAccountDao();
        userService.getUserByName(getContext(), userName).subscribe(new UserSyncSubscriber(this,account));

    }
}
