/*
 * Pairs a UserBill with an int index, both final and set once.
 */
package com.lormevio.accounting.model;

import com.lormevio.accounting.db.UserBill;

public class UserBillPosition {
	public final UserBill bill;
	public final int index;

	public UserBillPosition(UserBill bill, int index) {
		this.bill = bill;
		this.index = index;
	}
}
