/*
 * Renumbers books types in list order inside the transaction opened by BooksTypeOrderSaver,
 * reading the list and user through that saver's parent BooksTypeSyncSaver. Each entry except the
 * user's current books type gets the shared version and timestamp, operation type 1 and the next
 * order number, and is then updated.
 */
package com.lormevio.accounting.query;

import com.lormevio.accounting.db.BooksType;

import java.util.Date;
import java.util.concurrent.Callable;

class BooksTypeOrderTask implements Callable<Void> {

    final long version;
    final Date date;
    final com.j256.ormlite.dao.Dao dao;

    final BooksTypeOrderSaver parent;

    BooksTypeOrderTask(BooksTypeOrderSaver parent, long version, Date date, com.j256.ormlite.dao.Dao dao){
        this.parent = parent;
        this.version = version;
        this.date = date;
        this.dao = dao;
    }

    @Override
    public Void call() throws Exception {
        return updateOrders();
    }

    public Void updateOrders() throws Exception {
        int order = 1;

        for (BooksType booksType : parent.parent.list) {
            // 用户当前账本不参与排序
            if (parent.parent.user.getBooksType().getBooksId().equals(booksType.getBooksId())) {
                continue;
            }

            booksType.setVersion(version);
            booksType.setOperationType(1);
            booksType.setUpdateTime(date);
            // Numbering starts at 1 and advances only for written rows, so for the list [A,
            // current, B] A gets 1 and B gets 2, with no gap.
            booksType.setOrder(order++);

            dao.update(booksType);
        }

        return null;
    }
}
