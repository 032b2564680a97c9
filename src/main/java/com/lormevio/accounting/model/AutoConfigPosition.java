/*
 * Pairs an AutoConfig with an int position; both are final and fixed at construction.
 */
package com.lormevio.accounting.model;

import com.lormevio.accounting.db.AutoConfig;

public class AutoConfigPosition {
	public final AutoConfig autoConfig;
	public final int position;

	public AutoConfigPosition(AutoConfig autoConfig, int position) {
		this.autoConfig = autoConfig;
		this.position = position;
	}
}
