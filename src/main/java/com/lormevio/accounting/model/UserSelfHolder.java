package com.lormevio.accounting.model;

import com.lormevio.accounting.db.User;
import com.lormevio.accounting.ledger.JZApp;

/**
 * user with a flag telling whether it is the current user.
 */
public class UserSelfHolder {
	public final User user;
	public final boolean self;

	public UserSelfHolder(User user) {
		this.user = user;
		// Set once when constructed; user and its id must be non-null or this line throws.
		self = user.getUserId().equals(JZApp.fetchCurrentUser().getUserId());
	}
}
