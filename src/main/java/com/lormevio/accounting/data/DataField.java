/*
 * Marker annotation for types, methods and fields that is kept in class files but cannot be seen
 * through runtime reflection.
 */
package com.lormevio.accounting.data;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.CLASS)
@Target({ElementType.TYPE, ElementType.METHOD, ElementType.FIELD})
public @interface DataField {
}
