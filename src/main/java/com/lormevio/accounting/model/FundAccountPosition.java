/*
 * Pairs a FundAccount with an int index; both are final and fixed at construction.
 */
package com.lormevio.accounting.model;

import com.lormevio.accounting.db.FundAccount;

public class FundAccountPosition {
	public final FundAccount account;
	public final int index;

	public FundAccountPosition(FundAccount account, int index) {
		this.account = account;
		this.index = index;
	}
}
