/*
 * Writes debug messages to the Android log under a shared tag, but only while enabled is true.
 */
package com.m2w.game;

import android.util.Log;

public final class Logger {
    public static String tag = "KingSugo";
    public static boolean enabled = true;

    public static void log(String message) {
        if (enabled) {
            Log.d(tag, message);
        }
    }
}
