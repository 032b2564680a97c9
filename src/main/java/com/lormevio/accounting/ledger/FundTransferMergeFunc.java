/*
 * Rx mapping step that folds a flat list of FundInfoData into one FundTransferMergeData for a
 * transfer. Records are read in pairs: the even index is the outgoing side and the odd index is
 * the incoming side.
 */
package com.lormevio.accounting.ledger;

import com.lormevio.accounting.data.FundInfoData;
import com.lormevio.accounting.data.FundTransferMergeData;

import java.util.List;

import rx.functions.Func1;

class FundTransferMergeFunc implements Func1 {
    final ChargeDetailActivity activity;

    FundTransferMergeFunc(ChargeDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public Object call(Object o) {
        return buildMergeData((List<FundInfoData>) o);
    }

    public FundTransferMergeData buildMergeData(List<FundInfoData> records) {
        //每两条记录合并为一个FundTransferMergeData
        FundTransferMergeData mergeData = null;
        for (int i = 0; i < records.size(); i++) {
            // For records [A, B], index 0 builds the object from A's color, icon, amount, remark
            // and out fields, and index 1 adds B's in fields. With [A, B, C, D], only the C/D pair
            // is returned. With [A, B, C], the result has only C's out side.
            if (i % 2 == 0) {
                //记录的支出方
                mergeData = new FundTransferMergeData();
                mergeData.setColor(records.get(i).getColor());
                mergeData.setIcon(records.get(i).getIcon());
                mergeData.setMoney(records.get(i).getAmount());
                mergeData.setMemo(records.get(i).getRemark());
                mergeData.setOutType(records.get(i).getType());
                mergeData.setOutCode(records.get(i).getCode());
                mergeData.setOutStatus(records.get(i).getStatus());
                mergeData.setOutName(records.get(i).getName());
            } else {
                //记录的转入方
                mergeData.setInType(records.get(i).getType());
                mergeData.setInCode(records.get(i).getCode());
                mergeData.setInStatus(records.get(i).getStatus());
                mergeData.setInName(records.get(i).getName());
            }
        }
        return mergeData;
    }
}
