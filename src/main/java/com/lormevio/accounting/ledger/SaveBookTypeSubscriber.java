package com.lormevio.accounting.ledger;

import com.lormevio.accounting.db.BooksType;

class SaveBookTypeSubscriber extends rx.Subscriber<Integer> {
    private final MainActivity activity;
    private final BooksType bookType;

    SaveBookTypeSubscriber(MainActivity activity, BooksType bookType) {
        this.activity = activity;
        this.bookType = bookType;
    }

    @Override
    public void onCompleted() {
        // RxJava never calls both onCompleted and onError, so a failed save skips the scheduled
        // task.
        JZApp.scheduleDelayedTask();
    }

    @Override
    public void onError(Throwable e) {
        activity.showToast("保存账本失败！");
        activity.logger.d("addOrModifyBookType failed！", e);
    }

    @Override
    public void onNext(Integer newCount) {
        if (newCount == 0) {
            activity.showToast("必须至少保留一个账本！");
        } else if (activity.bookAdapter.isSelected(bookType)) {
            activity.bookAdapter.select(0);
        } else {
            activity.loadAccountBooks();
        }
    }
}
