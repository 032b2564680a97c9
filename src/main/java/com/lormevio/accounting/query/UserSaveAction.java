/*
 * Updates one user row as a modification, as the mapping step of saveUser. The incoming Long is
 * the sync time, and the user gets a fresh update time, that value plus one as version, and
 * operation type 1.
 */
package com.lormevio.accounting.query;

import android.content.Context;

import com.lormevio.accounting.db.DBHelper;
import com.lormevio.accounting.db.User;

import java.sql.SQLException;
import java.util.Date;

import rx.functions.Func1;

class UserSaveAction implements Func1 {
    final UserRepositoryImpl repository;
    final Context context;
    final User user;

    UserSaveAction(UserRepositoryImpl repository, Context context, User user){
        this.repository = repository;
        this.context = context;
        this.user = user;
    }

    @Override
    public Object call(Object o) {
        return save((Long) o);
    }

    public Void save(Long o){
        DBHelper dbi = DBHelper.getInstance(context);
        try  {
            user.setUpdateTime(new Date());
            user.setVersion(o + 1);
            user.setOperationType(1);
            com.j256.ormlite.dao.Dao<User, String> userDao = dbi.getUserDao();
            userDao.update(user);
            return null;
        } catch (SQLException e) {
            repository.log.d("save user msg failed ->" + user, e);
            // The SQLException is logged with the user and rethrown unchecked, so the Observable
            // ends with onError.
            throw new RuntimeException(e);
        }
    }
}
