/*
 * Handles the result of saving a ledger type. An emitted 0 means a ledger with the same name
 * exists, and only a toast is shown. Otherwise the book adapter adds or updates the entry,
 * depending on isNew. If the saved ledger is the current user's active one, it replaces the user's
 * ledger type and a NavigationEvent(5) is posted. Completion schedules JZApp's delayed task, and
 * errors show a toast and are logged.
 */
package com.lormevio.accounting.ledger;

import rx.Subscriber;
import com.lormevio.accounting.db.BooksType;
import com.lormevio.accounting.model.NavigationEvent;

class BooksTypeSaveSubscriber extends Subscriber<Integer> {

    final MainActivity activity;
    final boolean isNew;
    final BooksType booksType;

    BooksTypeSaveSubscriber(MainActivity activity, boolean isNew, BooksType booksType) {
        this.activity = activity;
        this.isNew = isNew;
        this.booksType = booksType;
    }

    @Override
    public void onCompleted() {
        JZApp.scheduleDelayedTask();
    }

    @Override
    public void onError(Throwable e) {
        activity.showToast("保存账本失败！");
        activity.logger.error("addOrModifyBookType failed！", e);
    }

    @Override
    public void onNext(Integer integer) {
        onSaved(integer);
    }

    public void onSaved(Integer integer) {
        if (integer == 0) {
            activity.showToast("已存在同名的账本");
        } else {
            if (isNew) {
                activity.bookAdapter.addBook(booksType);
            } else {
                activity.bookAdapter.updateBook(booksType);
            }
            if (booksType.getBooksId().equals(JZApp.fetchCurrentUser().getBooksType().getBooksId())) {
                JZApp.fetchCurrentUser().setBooksType(booksType);
                JZApp.getAppState().post(new NavigationEvent(5));
            }
        }
    }
}
