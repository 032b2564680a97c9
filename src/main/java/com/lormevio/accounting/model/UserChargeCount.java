package com.lormevio.accounting.model;

import android.support.annotation.aa;

import com.lormevio.accounting.db.UserCharge;

public class UserChargeCount {
	@aa
	public final UserCharge charge;
	public final int count;

	public UserChargeCount(@aa UserCharge charge, int count) {
		this.charge = charge;
		this.count = count;
	}
}
