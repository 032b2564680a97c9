/*
 * Declares an empty public class with no fields or methods.
 */
package com.lormevio.accounting.ledger;

public class EmptyPlaceholder2 {
}
