/*
 * Sends messages to android.util.Log under one tag (JZApp unless given); each public method
 * formats the message, picks out a trailing Throwable and calls Log at its level: d, debug, log
 * and b go to debug; i, info and logInfo go to info; warn goes to warn; error and logError go to
 * error.
 */
package com.lormevio.accounting.util;

import android.util.Log;

/**
 * The app log, written to android.util.Log. With arguments other than a lone Throwable the message
 * is a String.format pattern; a Throwable as the last argument is logged with its stack trace.
 */
public class Logger {
    private final String tag;

    public Logger() {
        this("JZApp");
    }

    public Logger(String tag) {
        this.tag = tag;
    }

    public void d(String msg, Object... args) {
        Log.d(tag, format(msg, args), throwableOf(args));
    }

    public void debug(String msg, Object... args) {
        Log.d(tag, format(msg, args), throwableOf(args));
    }

    public void log(String msg, Object... args) {
        Log.d(tag, format(msg, args), throwableOf(args));
    }

    public void b(String msg, Object... args) {
        Log.d(tag, format(msg, args), throwableOf(args));
    }

    public void i(String msg, Object... args) {
        Log.i(tag, format(msg, args), throwableOf(args));
    }

    public void info(String msg, Object... args) {
        Log.i(tag, format(msg, args), throwableOf(args));
    }

    public void logInfo(String msg, Object... args) {
        Log.i(tag, format(msg, args), throwableOf(args));
    }

    public void warn(String msg, Object... args) {
        Log.w(tag, format(msg, args), throwableOf(args));
    }

    public void error(String msg, Object... args) {
        Log.e(tag, format(msg, args), throwableOf(args));
    }

    public void logError(String msg, Object... args) {
        Log.e(tag, format(msg, args), throwableOf(args));
    }

    private static String format(String msg, Object... args) {
        // A lone Throwable is not a format argument, so msg is kept verbatim; with ("id %s", "7",
        // ex), String.format puts "7" in for %s and ignores the extra ex.
        return args.length == 0 || args.length == 1 && args[0] instanceof Throwable ? msg : String.format(msg, args);
    }

    private static Throwable throwableOf(Object... args) {
        // Only the last argument counts; otherwise null is passed on.
        return args.length > 0 && args[args.length - 1] instanceof Throwable ? (Throwable) args[args.length - 1] : null;
    }
}
