/*
 * Public class with no fields or methods; only the type itself exists.
 */
package com.lormevio.accounting.ledger;

public class EmptyPlaceholder {
}
