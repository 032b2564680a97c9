/*
 * Pairs a UserCharge that may be null (marked @Nullable) with a final int count; both are set at
 * construction.
 */
package com.lormevio.accounting.model;

import android.support.annotation.Nullable;

import com.lormevio.accounting.db.UserCharge;

public class UserChargeCount {
	@Nullable
	public final UserCharge charge;
	public final int count;

	public UserChargeCount(@Nullable UserCharge charge, int count) {
		this.charge = charge;
		this.count = count;
	}
}
