package com.tencent.open.utils;

import android.content.Context;

/**
 * Stand-in for the QQ SDK's global context holder; Tencent.createInstance sets it.
 */
public class Global {
    private static Context context;

    public static Context getContext() {
        return context;
    }

    public static void setContext(Context c) {
        context = c;
    }
}
