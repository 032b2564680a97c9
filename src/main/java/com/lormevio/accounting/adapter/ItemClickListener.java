/*
 * Forwards a tap on an account book row to its AccountBooksAdapter as the new current position,
 * taken from the holder at click time so it follows rows that have moved.
 */
package com.lormevio.accounting.adapter;

import android.view.View;

class ItemClickListener implements View.OnClickListener {

	final AccountBooksAdapter owner;
	final AccountBooksAdapter.AccountBookViewHolder holder;

	ItemClickListener(AccountBooksAdapter accountBooksAdapter, AccountBooksAdapter.AccountBookViewHolder holder) {
		owner = accountBooksAdapter;
		this.holder = holder;
	}

	@Override
	public void onClick(View v) {
		owner.setCurrentPosition(holder.getAdapterPosition());
	}

}
