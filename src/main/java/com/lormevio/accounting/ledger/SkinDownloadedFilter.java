/*
 * Narrows a skin list to the entries whose downloaded flag is set, as an RxJava mapping step for
 * the skin management screen.
 */
package com.lormevio.accounting.ledger;

import com.lormevio.accounting.data.SkinDetailData;

import java.util.ArrayList;
import java.util.List;

import rx.functions.Func1;

class SkinDownloadedFilter implements Func1<List<SkinDetailData>, List<SkinDetailData>> {
    final SkinManageActivity activity;

    SkinDownloadedFilter(SkinManageActivity activity) {
        this.activity = activity;
    }

    @Override
    public List<SkinDetailData> call(List<SkinDetailData> list) {
        return filterDownloaded(list);
    }

    //过滤一下已下载了的皮肤
    public List<SkinDetailData> filterDownloaded(List<SkinDetailData> list) {
        // Collecting into a new list leaves the caller's list untouched and keeps the original
        // order; an empty input gives an empty result.
        List<SkinDetailData> downloaded = new ArrayList<>();
        for (SkinDetailData detailData : list) {
            if (detailData.isHasDownload()) {
                downloaded.add(detailData);
            }
        }
        return downloaded;
    }
}
