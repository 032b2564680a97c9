/*
 * When a sound finishes loading, starts sound 1 at full volume without looping. It then schedules
 * StopSoundRunnable on the activity's handler to stop and release the pool three seconds later.
 */
package com.lormevio.accounting.ledger;

import android.media.SoundPool;

class SoundLoadCompleteListener implements SoundPool.OnLoadCompleteListener {

    final AccountTreeActivity activity;

    SoundLoadCompleteListener(final AccountTreeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onLoadComplete(final SoundPool sp, final int sampleId, final int status) {
        sp.play(1, 1, 1, 0, 0, 1);
        activity.handler.postDelayed(new StopSoundRunnable(this, sp, sampleId), 3000);
    }
}
