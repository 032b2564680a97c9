/*
 * Immutable pairing of an int id with a String name.
 */
package com.lormevio.accounting.model;

public class IdNamePair {
	public final int id;
	public final String name;

	public IdNamePair(int id, String name) {
		this.id = id;
		this.name = name;
	}
}
