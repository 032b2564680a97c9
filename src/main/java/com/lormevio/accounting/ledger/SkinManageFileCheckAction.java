/*
 * Marks each skin in the given list as downloaded or not by checking for its file in the app's
 * skin directory. It stores that file's absolute path on the entry and emits the same list once to
 * an RxJava subscriber before completing.
 */
package com.lormevio.accounting.ledger;

import com.lormevio.accounting.data.SkinDetailData;
import com.lormevio.accounting.util.AppUtils;

import java.io.File;
import java.util.List;

import rx.Observable;
import rx.Subscriber;

class SkinManageFileCheckAction implements Observable.OnSubscribe {
    final List list;
    final SkinManageActivity activity;

    SkinManageFileCheckAction(SkinManageActivity activity, List list) {
        this.activity = activity;
        this.list = list;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void call(Object subscriber) {
        checkDownloadedFiles((Subscriber<? super List<SkinDetailData>>) subscriber);
    }

    public void checkDownloadedFiles(Subscriber<? super List<SkinDetailData>> s) {
        // Entries are changed in place and no default skin is inserted; an empty list is emitted
        // unchanged.
        for (SkinDetailData skinDetailData : (List<SkinDetailData>) list) {
            final String skinFileName = DownloadService.buildFileName(skinDetailData.getUrl());
            File dir = AppUtils.getSkinDir(activity);
            File savePos = new File(dir, skinFileName);
            skinDetailData.setHasDownload(savePos.exists() && savePos.isFile());
            skinDetailData.setSavePos(savePos.getAbsolutePath());
        }
        s.onNext((List<SkinDetailData>) list);
        s.onCompleted();
    }
}
