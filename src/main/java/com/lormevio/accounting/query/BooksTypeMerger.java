/*
 * Merges books types received from a sync into the local table; the repository runs it inside one
 * database transaction. First, every local row whose iversion is above newVersion is renumbered to
 * baseVersion plus one. Each incoming row is then inserted if its id is new and skipped if the
 * local row is already deleted. If it is itself a deletion it overwrites the local row; otherwise
 * it overwrites only with a higher version. The result is true, and any exception propagates so
 * the transaction is rolled back.
 */
package com.lormevio.accounting.query;

import com.lormevio.accounting.db.BooksType;
import com.lormevio.accounting.db.DBHelper;

import java.util.List;
import java.util.concurrent.Callable;

class BooksTypeMerger implements Callable<Boolean> {

    final long baseVersion;
    final long newVersion;
    final List<BooksType> books;
    final DBHelper dbHelper;

    final BooksTypeRepository repository;

    BooksTypeMerger(BooksTypeRepository repository, DBHelper dbHelper, long baseVersion, long newVersion, List<BooksType> books){
        this.repository = repository;
        this.dbHelper = dbHelper;
        this.baseVersion = baseVersion;
        this.newVersion = newVersion;
        this.books = books;
    }

    @Override
    public Boolean call() throws Exception {

        return merge();
    }

    public Boolean merge() throws Exception {
        com.j256.ormlite.dao.Dao<BooksType, String> booksTypeDao = dbHelper.getBooksTypeDao();

        // 先批量更新本地记录的版本号，再逐条合并传入的账本
        com.j256.ormlite.stmt.UpdateBuilder<BooksType, String> updateBuilder = booksTypeDao.updateBuilder();
        // For example, with baseVersion 50 and newVersion 40, a local row at version 45 becomes 51
        // while one at version 40 keeps 40.
        updateBuilder.updateColumnValue("iversion", baseVersion + 1);
        updateBuilder.where()
                .gt("iversion", newVersion);

        updateBuilder.update();

        for (BooksType booksType : books) {
            booksType.restoreForeignId();

            BooksType old = booksTypeDao.queryForId(booksType.getBooksId());
            if (old == null) {
                booksTypeDao.create(booksType);
                continue;
            }

            // A local deletion wins: once the stored row has operation type 2, no incoming change
            // is applied, not even a newer version.
            if (old.getOperationType() == 2) {
                continue;
            }

            if (booksType.getOperationType() == 2) {
                booksTypeDao.update(booksType);
                continue;
            }

            // Equal versions keep the local row: local 7 and incoming 7 leaves it unchanged, while
            // incoming 8 replaces it.
            if (old.getVersion() < booksType.getVersion()) {
                booksTypeDao.update(booksType);
            }
        }

        repository.logger.b("mergeBooksType check OperationType of add success");

        return true;
    }
}
