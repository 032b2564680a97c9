/*
 * Handles the network reply for the skin list. parseResponse turns the response body into a
 * SkinConfigResponse with Gson, and onSuccess passes it to handleSkinList. A reply with id 1 sets
 * loadSuccess, records the list time on the activity and passes the skins, or null, to
 * handleLatestSkinList. Any other id is only logged with the reply's label.
 */
package com.lormevio.accounting.ledger;

import com.lormevio.accounting.data.SkinConfigResponse;
import com.lormevio.accounting.data.SkinDetailData;
import com.lormevio.accounting.util.SelectableItem;
import com.lormevio.accounting.util.TaskCallback;
import com.google.gson.Gson;

import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

class SkinListNetCallback implements TaskCallback {
    final AtomicBoolean loadFail;
    final AtomicBoolean loadSuccess;
    final SkinListActivity activity;

    SkinListNetCallback(SkinListActivity activity, AtomicBoolean loadSuccess, AtomicBoolean loadFail) {
        this.activity = activity;
        this.loadSuccess = loadSuccess;
        this.loadFail = loadFail;
    }

    @Override
    public void onSuccess(SelectableItem result) {
        handleSkinList((SkinConfigResponse) result);
    }

    @Override
    public SkinConfigResponse parseResponse(okhttp3.ResponseBody response) throws Exception {
        return new Gson().fromJson(new InputStreamReader(response.byteStream()), SkinConfigResponse.class);
    }

    public void handleSkinList(SkinConfigResponse configResponse) {
        if (configResponse.getId() == 1) {
            loadSuccess.set(true);
            activity.recordSkinListTime(configResponse);
            if (configResponse.getResults().getSkins() != null) {
                // Copying into a new ArrayList keeps later changes to the displayed list apart
                // from the list inside the response object.
                List<SkinDetailData> skinList = new ArrayList<SkinDetailData>(configResponse.getResults().getSkins());
                //读取不为空，则更新adapter
                activity.handleLatestSkinList(skinList);
            } else {
                //返回的列表为空
                activity.handleLatestSkinList(null);
            }
        } else {
            activity.log.d("loadSkinList from net failed! desc=%s", configResponse.getLabel());
        }
    }

    @Override
    public void onError(Exception ex) {
        // The error is shown and logged only while loadFail is false; this class reads that flag
        // but never sets it.
        if (!loadFail.get()) {
            activity.showError("读取皮肤列表失败！\n" + ex.getMessage());
            activity.log.d("loadSkinList from net failed!", ex);
        }
    }
}
