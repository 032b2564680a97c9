/*
 * Implements UserService by handing each call to a small OnSubscribe or Func1 class in this
 * package. It passes itself so those classes can log through it, and it passes the application
 * context. Observable.create defers the database work until subscription and repeats it on each
 * one. saveUsers is the only method that writes synchronously.
 */
package com.lormevio.accounting.query;

import android.content.Context;
import android.text.TextUtils;

import com.lormevio.accounting.dao.UserDataDao;
import com.lormevio.accounting.dao.UserService;
import com.lormevio.accounting.db.DBHelper;
import com.lormevio.accounting.db.User;
import com.lormevio.accounting.ledger.JZApp;
import com.lormevio.accounting.util.Logger;

import java.sql.SQLException;
import java.util.List;

import rx.Observable;

public class UserRepositoryImpl implements UserService {

    private UserDataDao userConfig;
    /**
     * Left package-visible; the loader classes in this package log through it.
     */
    Logger log = new Logger();

    public UserRepositoryImpl(UserDataDao dataDao) {
        this.userConfig = dataDao;
    }

    @Override
    public Observable<User> getCurrentUser(Context context) {
        return Observable.create(new DefaultUserLoader(this, context.getApplicationContext()));
    }

    @Override
    public Observable<User> getDefaultUser(Context context) {
        // Each subscription inserts a new user, so subscribing twice creates two users.
        return Observable.create(new NewUserCreator(this, context.getApplicationContext()));
    }

    @Override
    public Observable<User> getUserById(Context context, String userId) {
        // A null or empty id gives a single null emission without touching the database.
        if (TextUtils.isEmpty(userId)) {
            return Observable.just((User) null);
        }

        return Observable.create(new UserByIdLoader(this, context.getApplicationContext(), userId));
    }

    @Override
    public Observable<User> getUserByName(Context context, String phoneNum) {
        return Observable.create(new UserByPhoneLoader(this, context.getApplicationContext(), phoneNum));
    }

    @Override
    public Observable<Void> saveUser(Context context, @android.support.annotation.NonNull final User userMsg) {
        Context appContext = context.getApplicationContext();
        // The user's stored sync time becomes the input of UserSaveAction, which saves it plus one
        // as the version. A sync time of 1000 gives a saved version of 1001.
        return userConfig.getSyncTime(appContext, userMsg.getUserId()).map(new UserSaveAction(this, appContext, userMsg));
    }

    @Override
    public Observable<Void> updateUser(Context context, @android.support.annotation.NonNull User user) {
        return saveUser(context, user);
    }

    @Override
    public Observable<List<User>> getUsersSince(Context context, User user, long version) {
        return Observable.create(new SyncUserLoader(this, context.getApplicationContext(), user, version));
    }

    @Override
    public boolean saveUsers(Context context, List<User> users) {
        // Having nothing to merge counts as success.
        if (context == null || users == null || users.size() == 0) {
            return true;
        }

        boolean isSuccess = false;
        DBHelper dbHelper = DBHelper.getInstance(context);
        try {
            com.j256.ormlite.dao.Dao<User, String> userDao = dbHelper.getUserDao();
            User cUser = JZApp.fetchCurrentUser();
            for (User u : users) {
                // When a row already exists, the incoming user keeps the stored fund password and
                // books type, so the merge does not overwrite these local fields.
                User oldUser = userDao.queryForId(u.getUserId());
                if (oldUser != null) {
                    u.setFundPwd(oldUser.getFundPwd());
                    u.setBooksType(oldUser.getBooksType());
                }
                userDao.createOrUpdate(u);
                // If the merged user is the app's current user, the in-memory current user is
                // replaced with the merged copy.
                if (cUser.getUserId().equals(u.getUserId())) {
                    JZApp.setCurrentUser(u);
                }
            }
            // Success is set only after every user is written. A failure midway leaves the earlier
            // users written and returns false.
            isSuccess = true;
        } catch (SQLException e) {
            log.d("mergeUserList failed!", e);
        }
        return isSuccess;
    }

    @Override
    public Observable<Boolean> queryUserAccount(Context context) {
        return Observable.create(new HasLoginUserChecker(this, context.getApplicationContext()));
    }

    @Override
    public Observable<Boolean> checkUnregisteredUser(Context context) {
        return queryUserAccount(context).map(new NoLoginUserFunc());
    }

    @Override
    public Observable<List<User>> getAllUsers(Context context) {
        return Observable.create(new AllUsersLoader(this, context.getApplicationContext()));
    }

    @Override
    public Observable<User> updateUserName(Context context, User user, String name) {
        // The name argument becomes the new user id handed to UserIdChanger.
        return Observable.create(new UserIdChanger(this, context.getApplicationContext(), user, name));
    }
}
