/*
 * Dispatches app events to the add-record activity by runtime type. It tests each class in turn
 * and calls only the first matching handler. Events of any other type are ignored.
 */
package com.lormevio.accounting.ledger;

import com.lormevio.accounting.db.MemberCharge;
import com.lormevio.accounting.model.BillTypeHolder;
import com.lormevio.accounting.model.ChargeMarker;
import com.lormevio.accounting.model.FundAccountPosition;
import com.lormevio.accounting.model.MemberPosition;
import com.lormevio.accounting.model.UserBillPosition;
import com.lormevio.accounting.model.UserSelfItem;

class RecordEventAction implements rx.functions.Action1<Object> {
    final AddRecordActivity activity;

    RecordEventAction(AddRecordActivity activity) {
        this.activity = activity;
    }

    public void call(Object event) {
        if(event instanceof BillTypeHolder) {
            activity.onBillTypeSelected((BillTypeHolder)event);
        } else if(event instanceof FundAccountPosition) {
            activity.onFundAccountChanged((FundAccountPosition)event);
        } else if(event instanceof UserBillPosition) {
            activity.onBillUpdated((UserBillPosition)event);
        } else if(event instanceof UserSelfItem) {
            activity.onRefreshEvent((UserSelfItem)event);
        } else if(event instanceof ChargeMarker) {
            activity.onEditModeChanged((ChargeMarker)event);
        } else if(event instanceof MemberPosition) {
            // A MemberPosition with index 0, which AddMemberSubscriber posts after adding rather
            // than editing, appends a zero-amount member charge for that member to the current
            // charge. Any index then reloads the member list.
            MemberPosition pos = (MemberPosition)event;
            if(pos.index == 0) {
                activity.charge.getMemberCharges().add(new MemberCharge(null, pos.member, 0.0D));
            }

            activity.loadMembers();
        }

    }
}
