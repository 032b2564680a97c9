/*
 * Bundles a User with a position and a title. The self flag is computed once in the constructor by
 * comparing the user's id with the id from JZApp.fetchCurrentUser(), and it is final, so it never
 * updates afterwards.
 */
package com.lormevio.accounting.model;

import com.lormevio.accounting.db.User;
import com.lormevio.accounting.ledger.JZApp;

/**
 * user with position.
 */
public class UserPositionItem {
	public final User user;
	public final boolean self;
	public final int position;
	public final String title;

	public UserPositionItem(User user, int pos, String title) {
		this.user = user;
		this.position = pos;
		this.title = title;
		self = user.getUserId().equals(JZApp.fetchCurrentUser().getUserId());

	}
}
