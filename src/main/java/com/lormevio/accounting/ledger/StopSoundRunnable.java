/*
 * Runs once after the delay. It stops the given id in the pool and then releases the pool, so the
 * order matters: the pool cannot play anything after release.
 */
package com.lormevio.accounting.ledger;

import android.media.SoundPool;

class StopSoundRunnable implements Runnable {

    final SoundLoadCompleteListener owner;

    final SoundPool pool;

    final int soundId;

    StopSoundRunnable(final SoundLoadCompleteListener owner, final SoundPool pool, final int soundId) {
        this.owner = owner;
        this.pool = pool;
        this.soundId = soundId;
    }

    @Override
    public void run() {
        pool.stop(soundId);
        pool.release();
    }
}
