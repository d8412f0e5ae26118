/*
 * Wraps android Log under the single tag MAFIA, gated by BuildConfig.LOGS_ENABLE. When logging is
 * disabled, info, debug, verbose and warning messages are dropped. Errors are instead recorded in
 * Firebase Crashlytics as non-fatal RuntimeExceptions carrying the message.
 */
package com.cynetor.mafia.utils;

import android.util.Log;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.cynetor.mafia.BuildConfig;

public class Logs {
    private final static String TAG = "MAFIA";

    public static void i(String message) {
        if (BuildConfig.LOGS_ENABLE)
            Log.i(TAG, message);
    }

    public static void e(String message) {
        if (BuildConfig.LOGS_ENABLE) {
            Log.e(TAG, message);
        }
        else{
            // A new exception is built here, so its stack trace starts in this method and its
            // callers.
            FirebaseCrashlytics
                    .getInstance()
                    .recordException(new RuntimeException(message));
        }
    }

    public static void d(String message) {
        if (BuildConfig.LOGS_ENABLE)
            Log.d(TAG, "" + message);
    }

    public static void v(String message) {
        if (BuildConfig.LOGS_ENABLE)
            Log.v(TAG, message);
    }

    public static void w(String message) {
        if (BuildConfig.LOGS_ENABLE)
            Log.w(TAG, message);
    }
}
