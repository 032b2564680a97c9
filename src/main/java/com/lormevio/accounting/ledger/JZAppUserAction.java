/*
 * Action that makes each emitted User the application's current user through JZApp.setCurrentUser.
 */
package com.lormevio.accounting.ledger;

import rx.functions.Action1;
import com.lormevio.accounting.db.User;

final class JZAppUserAction implements Action1<User> {

    @Override
    public void call(User user) {
        setCurrentUser(user);
    }

    public void setCurrentUser(User user) {
        JZApp.setCurrentUser(user);
    }
}
