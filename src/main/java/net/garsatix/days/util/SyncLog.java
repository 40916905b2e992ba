/*
 * Forwards info and error messages to android.util.Log under the tag the caller passes; logDebug
 * writes nothing.
 */
package net.garsatix.days.util;

import android.util.Log;

/**
 * Thin wrappers around android.util.Log.
 */
public class SyncLog {

    private static final int prefixLength;
    static {
        prefixLength = "iosched_".length();
    }

    public static final void logDebug(final String name, final String message) {
    }

    public static final void logInfo(final String name, final String message) {
        Log.i(name, message);
    }

    public static final void logError(final String name, final String message) {
        Log.e(name, message);
    }

}
