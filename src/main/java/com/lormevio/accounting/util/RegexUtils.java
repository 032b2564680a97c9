/*
 * Holds a precompiled email pattern whose domain needs at least one dot.
 */
package com.lormevio.accounting.util;

import java.util.regex.Pattern;

public final class RegexUtils {
    public static final Pattern EMAIL_PATTERN = Pattern.compile("^[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+$");

    private RegexUtils() {
    }
}
