/*
 * Declares lookup, save and update operations on User records, most returned as rx Observables
 * that run on subscription. saveUsers is the one synchronous call, returning a boolean for a whole
 * list.
 */
package com.lormevio.accounting.dao;

import android.content.Context;
import android.support.annotation.NonNull;

import rx.Observable;

import com.lormevio.accounting.db.User;

import java.util.List;

/**
 * User operations; all but saveUsers return a deferred Observable stream.
 */
public interface UserService {

    Observable<User> getCurrentUser(Context context);

    /**
     * saveUser and updateUser emit Void, so subscribers learn of success only through completion
     * or an error.
     */
    Observable<Void> saveUser(Context context, @NonNull User user);

    Observable<Void> updateUser(Context context, @NonNull User user);

    Observable<List<User>> getUsersSince(Context context, User curUser, long version);

    Observable<User> updateUserName(Context context, User mUser, String nickName);

    Observable<User> getUserById(Context context, String userId);

    boolean saveUsers(Context context, List<User> users);

    Observable<User> getDefaultUser(Context context);

    Observable<User> getUserByName(Context context, String username);

    Observable<Boolean> queryUserAccount(Context context);

    Observable<Boolean> checkUnregisteredUser(Context context);

    Observable<List<User>> getAllUsers(Context context);
}
