/*
 * Bridges the sync-time stream to the order save: for each version it returns a fresh Observable
 * whose subscription runs BooksTypeOrderSaver. The fields hold the list, user and application
 * context, which the saver and its task read back through this object.
 */
package com.lormevio.accounting.query;

import android.content.Context;

import com.lormevio.accounting.db.BooksType;
import com.lormevio.accounting.db.User;

import java.util.List;

/**
 * 取得同步版本后，按列表顺序保存账本排序
 */
class BooksTypeSyncSaver implements rx.functions.Func1<Long, rx.Observable<Integer>> {

    final Context context;
    /**
     * The position of each entry in this list decides the order number the task writes for it.
     */
    final List<BooksType> list;
    final User user;

    final BooksTypeRepository repository;

    BooksTypeSyncSaver(BooksTypeRepository repository, Context context, List<BooksType> list, User user){
        this.repository = repository;
        this.context = context;
        this.list = list;
        this.user = user;
    }

    @Override
    public rx.Observable<Integer> call(Long version) {
        return saveWithVersion(version);
    }

    public rx.Observable<Integer> saveWithVersion(Long version){
        return rx.Observable.create(new BooksTypeOrderSaver(this, version));
    }
}
