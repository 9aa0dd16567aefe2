/*
 * Forwards every message to android.util.Log under one fixed tag; the tag argument of the
 * overloads becomes a "tag: " prefix inside the message.
 */
package com.taltator.ibpct.tools;

import android.util.Log;

/**
 * The app's log: one tag for every message.
 */
public class KLog {
    private static final String TAG = "ibpct";

    public static void d(String msg) {
        Log.d(TAG, msg);
    }

    public static void e(String msg) {
        Log.e(TAG, msg);
    }

    /**
     * With two plain strings this overload wins over the varargs ones, so msg is never passed
     * through String.format.
     */
    public static void d(String tag, String msg) {
        Log.d(TAG, tag + ": " + msg);
    }

    public static void d(String tag, String fmt, Object... args) {
        Log.d(TAG, tag + ": " + String.format(fmt, args));
    }

    public static void d(String fmt, Object... args) {
        Log.d(TAG, String.format(fmt, args));
    }

    public static void e(String tag, String msg) {
        Log.e(TAG, tag + ": " + msg);
    }

    public static void e(String tag, String msg, Throwable throwable) {
        Log.e(TAG, tag + ": " + msg, throwable);
    }
}
