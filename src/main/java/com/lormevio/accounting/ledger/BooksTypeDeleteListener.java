/*
 * Dialog button listener that asks MainActivity to delete the ledger type captured at
 * construction; the which argument is ignored.
 */
package com.lormevio.accounting.ledger;

import android.content.DialogInterface;

import com.lormevio.accounting.db.BooksType;

class BooksTypeDeleteListener implements DialogInterface.OnClickListener {

    final MainActivity activity;
    final BooksType booksType;

    BooksTypeDeleteListener(MainActivity activity, BooksType booksType) {
        this.activity = activity;
        this.booksType = booksType;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.deleteBook(booksType);
    }
}
