/*
 * Wraps a single ChargeItemData in a final field set at construction.
 */
package com.lormevio.accounting.data;

public class ChargeItemWrapper {
    public final ChargeItemData item;

    public ChargeItemWrapper(ChargeItemData chargeItemData) {
        item = chargeItemData;
    }
}
