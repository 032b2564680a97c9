/*
 * Handles a long press on an account book row: it records an analytics event, then posts a
 * NavigationEvent carrying the pressed book through the app state.
 */
package com.lormevio.accounting.adapter;

import android.view.View;

import com.lormevio.accounting.ledger.JZApp;
import com.lormevio.accounting.model.NavigationEvent;

class BooksLongClickListener implements View.OnLongClickListener
{
    final AccountBooksAdapter adapter;
    final AccountBooksAdapter.AccountBookViewHolder holder;

    BooksLongClickListener(AccountBooksAdapter adapter, AccountBooksAdapter.AccountBookViewHolder holder)
    {
        this.adapter = adapter;
        this.holder = holder;
    }

    @Override
    public boolean onLongClick(View v)
    {
        // The event is recorded even for presses that are then ignored.
        com.umeng.analytics.MobclickAgent.onEvent(JZApp.getAppContext(), "edit_account_book", "编辑账本");

        // A press on a row that is being removed has no adapter position and is ignored.
        int position = holder.getAdapterPosition();
        if (position < 0)
        {
            return true;
        }
        JZApp.getAppState().post(new NavigationEvent(adapter.books.get(position)));
        // Returning true consumes the long press, so no click is also delivered.
        return true;
    }
}
