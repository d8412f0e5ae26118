package com.cynetor.mafia.utils;

import android.content.Context;

/**
 * Static access to the same "mafia_prefs" file that SharedPreferencesDefaultProvider uses, so a key
 * written through one is read back through the other.
 */
public class SharedPreferencesUtils {

    public static void save(Context context, String key, Object value) {
        // A new provider per call; this class keeps no state between calls.
        new SharedPreferencesDefaultProvider(context).save(key, value);
    }

    public static String getString(Context context, String key) {
        return new SharedPreferencesDefaultProvider(context).getString(key);
    }

    public static boolean getBoolean(Context context, String key) {
        return new SharedPreferencesDefaultProvider(context).getBoolean(key);
    }
}
