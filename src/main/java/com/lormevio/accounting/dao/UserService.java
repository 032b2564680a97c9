package com.lormevio.accounting.dao;

import android.content.Context;
import android.support.annotation.NonNull;

import c.bi;

import com.lormevio.accounting.db.User;

import java.util.List;

/**
 * User operations; all but saveUsers return a deferred bi stream.
 */
public interface UserService {

    bi<User> getCurrentUser(Context context);

    bi<Void> saveUser(Context context, @NonNull User user);

    bi<List<User>> getUsersSince(Context context, User curUser, long version);

    bi<User> updateUserName(Context context, User mUser, String nickName);

    bi<User> getUserById(Context context, String userId);

    /**
     * Synchronous batch save; the boolean reports success.
     */
    boolean saveUsers(Context context, List<User> users);

    bi<User> getDefaultUser(Context context);

    bi<User> getUserByName(Context context, String username);

    bi<Boolean> hasLocalUser(Context context);

    bi<List<User>> getAllUsers(Context context);
}
