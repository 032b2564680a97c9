/*
 * Declares no members; an instance carries nothing but its type.
 */
package com.lormevio.accounting.model;

public class UserMarker {
}
