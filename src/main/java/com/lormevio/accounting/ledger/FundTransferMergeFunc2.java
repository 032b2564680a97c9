/*
 * Turns a flat list of fund records into transfer entries by pairing consecutive records. Each
 * even-index record supplies the colour, icon, amount, remark and out-side fields. The odd record
 * after it supplies the in-side fields and completes the entry.
 */
package com.lormevio.accounting.ledger;

import rx.functions.Func1;
import com.lormevio.accounting.data.FundInfoData;
import com.lormevio.accounting.data.FundTransferMergeData;

import java.util.ArrayList;
import java.util.List;

class FundTransferMergeFunc2 implements Func1<List<FundInfoData>, List<FundTransferMergeData>> {

    final FundTransferHistoryActivity activity;
    FundTransferMergeData currentMerge;
    /**
     * Created once in the constructor and never cleared, so a second call on the same instance
     * appends to, and returns, the same list.
     */
    List<FundTransferMergeData> mergedList;

    FundTransferMergeFunc2(FundTransferHistoryActivity activity) {
        this.activity = activity;
        mergedList = new ArrayList<>();
    }

    @Override
    public List<FundTransferMergeData> call(List<FundInfoData> fundInfoDatas) {
        return mergeRecords(fundInfoDatas);
    }

    // Records come in pairs: the even one starts a merged entry, the odd one completes it.
    public List<FundTransferMergeData> mergeRecords(List<FundInfoData> list) {
        // With five records, indices 0–1 and 2–3 become two entries, while index 4 builds an entry
        // that is never added.
        for (int i = 0; i < list.size(); i++) {
            if (i % 2 == 0) {
                currentMerge = new FundTransferMergeData();
                currentMerge.setColor(list.get(i).getColor());
                currentMerge.setIcon(list.get(i).getIcon());
                currentMerge.setAmount(list.get(i).getAmount());
                currentMerge.setRemark(list.get(i).getRemark());
                currentMerge.setOutType(list.get(i).getType());
                currentMerge.setOutCode(list.get(i).getCode());
                currentMerge.setOutStatus(list.get(i).getStatus());
                currentMerge.setOutName(list.get(i).getName());
            } else {
                currentMerge.setInType(list.get(i).getType());
                currentMerge.setInCode(list.get(i).getCode());
                currentMerge.setInStatus(list.get(i).getStatus());
                currentMerge.setInName(list.get(i).getName());
                mergedList.add(currentMerge);
            }
        }
        return mergedList;
    }
}
