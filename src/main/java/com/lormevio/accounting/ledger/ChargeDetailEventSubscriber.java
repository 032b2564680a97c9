/*
 * Handles app events on the charge detail screen by runtime type. A UserSelfItem whose self flag
 * is true tears down the activity's subscriptions. A UserChargeCount goes to onChargeEvent. A
 * TextHolder redraws the charge when it names the image being shown.
 */
package com.lormevio.accounting.ledger;

import com.lormevio.accounting.model.TextHolder;
import com.lormevio.accounting.model.UserChargeCount;
import com.lormevio.accounting.model.UserSelfItem;

import rx.functions.Action1;

class ChargeDetailEventSubscriber implements Action1<Object> {
    final ChargeDetailActivity activity;

    ChargeDetailEventSubscriber(ChargeDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void call(Object o) {
        if (o instanceof UserSelfItem) {
            if (((UserSelfItem) o).self) {
                activity.unsubscribeAll();
            }
        } else if (o instanceof UserChargeCount) {
            activity.onChargeEvent((UserChargeCount) o);
        } else if (o instanceof TextHolder) {
            if (activity.charge != null) {
                TextHolder holder = (TextHolder) o;
                // A null text acts as a wildcard and always redraws; otherwise it must equal the
                // displayed charge's image URL. Nothing happens until the charge has been loaded.
                if (holder.text == null || holder.text.equals(activity.charge.getImgUrl())) {
                    //当前显示的即为更新的图片
                    activity.showCharge(activity.charge);
                }
            }
        }
    }
}
