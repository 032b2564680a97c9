/*
 * Holds a single String in a final field set at construction.
 */
package com.lormevio.accounting.model;

public class TextHolder {
	public final String text;

	public TextHolder(String text) {
		this.text = text;
	}
}
