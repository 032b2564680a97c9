/*
 * Handles the network reply for the skin management screen. parseResponse reads the response body
 * into a SkinConfigResponse with Gson, and onSuccess routes it to handleSkinList. Only id 1 sets
 * loaded, records the list time on the activity and hands the skins to the activity; any other id
 * is only logged with the reply's label.
 */
package com.lormevio.accounting.ledger;

import com.lormevio.accounting.data.SkinConfigResponse;
import com.lormevio.accounting.data.SkinDetailData;
import com.lormevio.accounting.util.SelectableItem;
import com.lormevio.accounting.util.TaskCallback;
import com.google.gson.Gson;

import java.io.InputStreamReader;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

class SkinManageNetCallback implements TaskCallback {
    final AtomicBoolean loaded;
    final AtomicBoolean failed;
    final SkinManageActivity activity;

    SkinManageNetCallback(SkinManageActivity activity, AtomicBoolean loaded, AtomicBoolean failed) {
        this.activity = activity;
        this.loaded = loaded;
        this.failed = failed;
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
            loaded.set(true);
            activity.recordSkinListTime(configResponse);
            // The list is handed over as the response holds it, possibly null, with no copy made.
            List<SkinDetailData> skinList = configResponse.getResults().getSkins();
            activity.handleSkinList(skinList);
        } else {
            activity.log.d("loadSkinList from net failed! desc=%s", configResponse.getLabel());
        }
    }

    @Override
    public void onError(Exception ex) {
        // Shown and logged only while failed is false; this class sets loaded but never sets
        // failed.
        if (!failed.get()) {
            activity.showError("读取皮肤列表失败！\n" + ex.getMessage());
            activity.log.d("loadSkinList from net failed!", ex);
        }
    }
}
