/*
 * Computes MD5 digests and converts bytes to and from lowercase hex strings; it also has two
 * helpers that join name=value pairs with "&".
 */
package com.lormevio.accounting.util;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Md5Utils {
    private static final String hexDigits = "0123456789abcdef";

    /**
     * MD5 is a required JCA algorithm, so the checked exception is wrapped as unchecked rather
     * than declared by every caller.
     */
    static MessageDigest newMd5Digest() {
        try {
            return java.security.MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException ex) {
            throw new RuntimeException(ex);
        }
    }

    public static byte[] md5(byte[] upstrream) {
        MessageDigest alg = newMd5Digest();

        return alg.digest(upstrream);
    }

    public static byte[] md5(String upstream) {
        // getBytes() uses the platform default charset, so the digest depends on it for non-ASCII
        // text.
        return (md5(upstream.getBytes()));
    }

    public static String md5Hex(byte[] upstream) {
        return (toHex(md5(upstream)));
    }

    public static String md5Hex(String upstream) {
        return (toHex(md5(upstream)));
    }

    public static String toHex(byte[] md5Bin) {
        StringBuilder sb = new StringBuilder();
        for (byte b : md5Bin) {
            // Adding 0x100 always gives three hex digits, and substring(1) drops the leading 1 to
            // keep two digits with a leading zero. For example, byte 0x0a gives 266, which is
            // "10a", then "0a"; byte -1 gives 511, which is "1ff", then "ff".
            String hex = Integer.toString((b & 0xff) + 0x100, 16).substring(1);
            sb.append(hex);
        }
        return (sb.toString());
    }

    public static byte[] fromHex(String s) {
        // The length is divided by two with truncation, so a trailing odd character is ignored;
        // "abc" yields one byte, 0xab.
        byte[] b = new byte[s.length() / 2];
        int i, y = 0;

        for (i = 0; i < b.length; i++) {
            int r = Character.digit(s.charAt(y++), 16) << 4;

            r |= Character.digit(s.charAt(y++), 16);

            b[i] = (byte) r;
        }
        return (b);
    }

    //拼接url参数的辅助方法。
    public static String appendQueryParam(String currentUrl, String parameterName, String parameterValue) {
        // A pair with an empty value is skipped. Otherwise it is appended after "&", or becomes
        // the whole string when the current one is empty. For example, ("a=1", "b", "2") gives
        // "a=1&b=2", and ("", "b", "") gives "".
        if (!currentUrl.equals("")) {
            if (!parameterValue.equals("")) {
                currentUrl += "&" + parameterName + "=" + parameterValue;
            }
        } else {
            if (!parameterValue.equals("")) {
                currentUrl = parameterName + "=" + parameterValue;
            }
        }
        return currentUrl;
    }

    public static String joinQueryParam(String url, String name, String value) {
        // Unlike appendQueryParam, this always adds the pair, even when the value is empty.
        return !url.equals("") ? url + "&" + name + "=" + value : name + "=" + value;
    }
}
