/*
 * Delayed task posted by CategoryAdapter.scheduleOrderSave. It saves the current order through a
 * read-only view of the live row list.
 */
package com.lormevio.accounting.adapter;

import java.util.Collections;

class RefreshRunnable implements Runnable {
    final CategoryAdapter adapter;

    RefreshRunnable(CategoryAdapter owner) {
        this.adapter = owner;
    }

    @Override
    public void run() {
        adapter.saveOrder(Collections.unmodifiableList(adapter.billTypes));
    }
}
