/*
 * Prepares the skin list for display. Each entry is marked as downloaded or not by looking for its
 * file in the app's skin directory, and that file's path is recorded. A default skin is placed
 * first, and the result is emitted once before completion.
 */
package com.lormevio.accounting.ledger;

import com.lormevio.accounting.data.SkinDetailData;
import com.lormevio.accounting.util.AppUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.Subscriber;

class SkinListFileCheckAction implements Observable.OnSubscribe {
    final List skinList;
    final SkinListActivity activity;

    SkinListFileCheckAction(SkinListActivity activity, List skinList) {
        this.activity = activity;
        this.skinList = skinList;
    }

    @Override
    public void call(Object object) {
        prepareSkinList((Subscriber<? super List<SkinDetailData>>) object);
    }

    //穿一个默认的进去
    @SuppressWarnings("unchecked")
    public void prepareSkinList(Subscriber<? super List<SkinDetailData>> subscriber) {
        // The new list holds the same entry objects, so setHasDownload and setSavePos below also
        // change the caller's entries.
        List<SkinDetailData> list = new ArrayList<>();
        if (skinList != null) {
            list.addAll(skinList);
            for (SkinDetailData skinDetailData : list) {
                final String skinFileName = DownloadService.buildFileName(skinDetailData.getUrl());
                File savePos = new File(AppUtils.getSkinDir(activity), skinFileName);
                skinDetailData.setHasDownload(savePos.exists() && savePos.isFile());
                skinDetailData.setSavePos(savePos.getAbsolutePath());
            }
            // A first entry with id 0 is kept as the supplied default. An empty list, or any other
            // first id, gets SkinDetailData.createDefault() inserted at index 0, just as a null
            // input does.
            if (list.size() > 0 && list.get(0).getId() == 0) {
                //后台下发了默认皮肤
            } else {
                //插入默认皮肤
                list.add(0, SkinDetailData.createDefault());
            }
        } else {
            //插入默认皮肤
            list.add(0, SkinDetailData.createDefault());
        }
        subscriber.onNext(list);
        subscriber.onCompleted();
    }
}
