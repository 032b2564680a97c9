/*
 * Contract for an item with an int id and a text label. TaskCallback bounds its result type by
 * this interface.
 */
package com.lormevio.accounting.util;

public interface SelectableItem {

    int getId();

    String getLabel();
}
