/*
 * Holds a single int count, which is final and set at construction.
 */
package com.lormevio.accounting.model;

public class CountHolder {
	public final int count;

	public CountHolder(int count) {
		this.count = count;
	}
}
