/*
 * Saves the adapter's current book list through saveBooks, handing over a read-only view so
 * saveBooks cannot modify the list.
 */
package com.lormevio.accounting.adapter;

import java.util.Collections;

class UpdateListRunnable implements Runnable
{
    final AccountBooksAdapter adapter;

    UpdateListRunnable(AccountBooksAdapter adapter)
    {
        this.adapter = adapter;
    }

    @Override
    public void run()
    {
        adapter.saveBooks(Collections.unmodifiableList(adapter.books));
    }
}
