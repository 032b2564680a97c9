package com.lormevio.accounting.data;

/**
 * Holds one charge item as a final reference.
 */
public class ChargeItemWrapper {
    public final ChargeItemData chargeItem;

    public ChargeItemWrapper(ChargeItemData chargeItemData) {
        chargeItem = chargeItemData;
    }
}
