package com.lormevio.accounting.dao;

import android.content.Context;

import c.bi;

import com.lormevio.accounting.db.AccountRemind;
import com.lormevio.accounting.db.User;

import java.util.List;

/**
 * Queries return bi-wrapped results. Nothing here runs the work itself.
 */
public interface AccountRemindDao {

    bi<List<AccountRemind>> getAll(Context mContext);

    bi<Integer> insert(Context mContext, AccountRemind remind);

    bi<List<AccountRemind>> getByUser(Context mContext, User user);

}
