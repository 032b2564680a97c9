/*
 * Immutable pairing of an int code with a String label, both final.
 */
package com.lormevio.accounting.model;

/**
 * Code label pair.
 */
public class CodeLabelPair {
	public final int code;
	public final String label;

	public CodeLabelPair(int code, String label) {
		this.code = code;
		this.label = label;
	}
}
