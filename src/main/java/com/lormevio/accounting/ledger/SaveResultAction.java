/*
 * Final step of saving a fund account, acting on the code that FundAccountCreateFunc produces.
 */
package com.lormevio.accounting.ledger;

import android.widget.EditText;

import com.lormevio.accounting.R;
import com.lormevio.accounting.adapter.ViewCache;
import com.lormevio.accounting.model.FundAccountPosition;

class SaveResultAction implements rx.functions.Action1<Integer> {
    final AddFundAccountActivity activity;

    SaveResultAction(AddFundAccountActivity activity) {
        this.activity = activity;
    }

    public void call(Integer integer) {
        this.handleSaveResult(integer);
    }

    public void handleSaveResult(Integer integer) {
        // -1 puts an error on the name field and keeps the screen open. A positive count shows a
        // toast, posts a FundAccountPosition with index 1 when editing or 0 when adding, and
        // closes the activity. Zero or any other value shows a failure toast.
        if (integer == -1) {
            EditText nameEdit = (EditText) ViewCache.findCachedView(activity.rootView, R.id.account_name);
            nameEdit.setError("账户名重复！");
        } else if (integer > 0) {
            activity.showToast("保存成功");
            JZApp.getAppState().post(new FundAccountPosition(activity.fundAccount, activity.isEditing ? 1 : 0));
            activity.finish();
        } else {
            activity.showToast("保存失败！");
        }
    }
}
