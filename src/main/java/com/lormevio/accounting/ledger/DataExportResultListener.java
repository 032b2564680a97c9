/*
 * Handles the server reply to a data export request. Progress is dismissed first in either case. A
 * result code of 1 counts as success, shows a toast and closes the activity; any other code shows
 * the reply's description in a toast and logs it through the activity's export helper.
 */
package com.lormevio.accounting.ledger;

import com.lormevio.accounting.data.JsonResult;
import com.lormevio.accounting.util.ResultCallback;

class DataExportResultListener implements ResultCallback
{
    final DataExportActivity activity;

    DataExportResultListener(DataExportActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onResult(JsonResult result)
    {
        activity.dismissProgress();

        if (result.getCode() == 1) {
            activity.showToast("\u6570\u636e\u5df2\u5bfc\u51fa\uff0c\u8bf7\u7a0d\u540e\u68c0\u67e5\u60a8\u7684\u90ae\u7bb1\uff01");
            activity.finish();
        } else {
            activity.showToast("\u5bfc\u51fa\u51fa\u9519\uff1a" + result.getDesc());
            activity.exportHelper.d("\u5bfc\u51fa\u51fa\u9519\uff1a" + result.getDesc());
        }
    }
}
