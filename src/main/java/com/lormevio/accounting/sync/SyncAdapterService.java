/*
 * Binds the system sync framework to one SyncAdapter. The adapter is created in onCreate, which
 * the service lifecycle runs before onBind, and onBind returns its binder.
 */
package com.lormevio.accounting.sync;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.support.annotation.Nullable;

public class SyncAdapterService extends Service {

    private SyncAdapter syncAdapter;

    @Override
    public void onCreate() {
        super.onCreate();
        syncAdapter = new SyncAdapter(getApplicationContext(), true);
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return syncAdapter.getSyncAdapterBinder();
    }
}
