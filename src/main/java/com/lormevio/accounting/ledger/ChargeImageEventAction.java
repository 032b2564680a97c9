/*
 * Routes events for the charge image activity by type. A TextHolder goes to its image handler, a
 * UserSelfItem whose self flag is set makes the activity unsubscribe everything, and any other
 * object is ignored.
 */
package com.lormevio.accounting.ledger;

import com.lormevio.accounting.model.TextHolder;
import com.lormevio.accounting.model.UserSelfItem;

import rx.functions.Action1;

class ChargeImageEventAction implements Action1<Object>
{
    final ChargeImageActivity activity;

    ChargeImageEventAction(ChargeImageActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void call(Object o)
    {
        if (o instanceof TextHolder) {
            activity.onImageEvent((TextHolder) o);
        } else if (o instanceof UserSelfItem && ((UserSelfItem) o).self) {
            activity.unsubscribeAll();
        }
    }
}
