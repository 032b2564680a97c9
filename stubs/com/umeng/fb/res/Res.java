package com.umeng.fb.res;

/**
 * Stand-in for the Umeng feedback resource helper: remembers the app's package name.
 */
public class Res {
    private static String packageName;

    public static void setPackageName(String name) {
        packageName = name;
    }
}
