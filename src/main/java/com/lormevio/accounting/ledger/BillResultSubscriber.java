/*
 * Applies one month's reloaded BillFlowGroup to whichever adapter the activity is showing, chosen
 * by activity.showList. Once the adapter is updated, it closes the activity if nothing is left to
 * show. Errors are only logged with the month, so the screen keeps its old data.
 */
package com.lormevio.accounting.ledger;

import com.lormevio.accounting.data.ItemAmountData;

import java.util.ArrayList;
import java.util.List;

class BillResultSubscriber implements rx.Observer {
    final FormBillFlowActivity activity;
    /**
     * The month key this reload belongs to; it selects which group billAdapter updates.
     */
    final String month;

    BillResultSubscriber(FormBillFlowActivity activity, String month) {
        this.activity = activity;
        this.month = month;
    }

    @Override
    public void onNext(Object o) {
        FormBillFlowActivity.BillFlowGroup group = (FormBillFlowActivity.BillFlowGroup) o;
        applyMonthData(group);
    }

    @Override
    public void onCompleted() {
    }

    @Override
    public void onError(Throwable e) {
        activity.logger.d("updateMonthData failed！ month=" + month, e);
    }

    /**
     * When the list is not shown, the map's values are copied in map order into a list for
     * monthAdapter. The finish check runs only after the update, so it counts the new data.
     */
    public void applyMonthData(FormBillFlowActivity.BillFlowGroup group) {
        if (!activity.showList) {
            List<ItemAmountData> data = new ArrayList<>(group.dataByKey.size());
            for (ItemAmountData item : group.dataByKey.values()) {
                data.add(item);
            }
            activity.monthAdapter.updateData2(group.chargeItems, data, false);
            if (activity.monthAdapter.getCount() == 0) {
                activity.finish();
            }
        } else {
            // 当月的数据已重新加载 更新到Adapter
            activity.billAdapter.updateChildren(month, group.chargeItems, group.dataByKey);

            // 判断界面上是否有数据，如果都能没有记账流水的话直接关闭当前界面
            if (activity.billAdapter.getGroupCount() == 0) {
                activity.finish();
            }
        }
    }
}
