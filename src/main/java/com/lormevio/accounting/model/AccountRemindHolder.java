/*
 * Wraps one AccountRemind in a final field set once by the constructor.
 */
package com.lormevio.accounting.model;

import com.lormevio.accounting.db.AccountRemind;

public class AccountRemindHolder {
	public final AccountRemind reminder;

	public AccountRemindHolder(AccountRemind reminder) {
		this.reminder = reminder;
	}
}
