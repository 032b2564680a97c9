package com.lormevio.accounting.ledger;

import android.view.View;

import com.lormevio.accounting.db.BooksType;

/**
 * Closes the edit dialog before deleting the book, then reports an analytics event.
 */
class DeleteBookTypeClickListener implements View.OnClickListener {
    private final MainActivity activity;
    private final BooksType bookType;

    DeleteBookTypeClickListener(MainActivity activity, BooksType bookType) {
        this.activity = activity;
        this.bookType = bookType;
    }

    @Override
    public void onClick(View v) {
        activity.updateDialog.dismiss();
        activity.deleteBook(bookType);
        com.umeng.analytics.MobclickAgent.onEvent(JZApp.getAppContext(), "delete_account_book", "删除账本");
    }
}
