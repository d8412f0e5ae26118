/*
 * Stores and reads single typed values in one private SharedPreferences file through the given
 * Context. Writes go through save, which picks the editor call by the value's runtime type. Reads
 * go through getValue, which returns null for a missing key or a failed read, and each public
 * getter turns that null into its type's default.
 */
package com.cynetor.mafia.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedPreferencesDefaultProvider implements SharedPreferencesProvider{

    private Context mContext;
    /**
     * Every read and write opens this same file name, so all keys share one namespace.
     */
    private final String PREFS = "mafia_prefs";
    private final int PREFS_MODE = Context.MODE_PRIVATE;

    public SharedPreferencesDefaultProvider(Context context) {
        mContext = context;
    }

    @Override
    public void save(String key, Object value) {
        SharedPreferences prefs = mContext.getSharedPreferences(PREFS, PREFS_MODE);
        SharedPreferences.Editor editor = prefs.edit();

        // Only String, Integer, Long, Float and Boolean are written, and a null value deletes the
        // key; any other type, such as a Double, changes nothing, though apply still runs.
        if (value instanceof String) {
            editor.putString(key, (String) value);
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value == null) {
            editor.remove(key);
        }

        // apply updates memory at once and writes to disk in the background, so no result or error
        // reaches the caller.
        editor.apply();
    }

    @Override
    public String getString(String key) {
        String result = (String) getValue(key, String.class);
        return result == null ? "" : result;
    }

    @Override
    public Integer getInteger(String key) {
        Integer result = (Integer) getValue(key, Integer.class);
        return result == null ? 0 : result;
    }

    @Override
    public Integer getInteger(String key, int defaultValue) {
        Integer result = (Integer) getValue(key, Integer.class);
        return result != null ? result : defaultValue;
    }

    @Override
    public Long getLong(String key) {
        Long result = (Long) getValue(key, Long.class);
        return result == null ? 0 : result;
    }

    @Override
    public Float getFloat(String key) {
        Float result = (Float) getValue(key, Float.class);
        return result == null ? 0 : result;
    }

    @Override
    public Boolean getBoolean(String key) {
        Boolean result = (Boolean) getValue(key, Boolean.class);
        return result == null ? false : result;
    }

    private Object getValue(String key, Class clazz) {
        try {
            SharedPreferences prefs = mContext.getSharedPreferences(PREFS, PREFS_MODE);
            // Without this check the typed getters below would return their fallbacks, and a
            // missing key would look like a stored zero, false or empty string.
            if (!prefs.contains(key)) {
                return null;
            }

            // The class is matched by simple name; a key stored as another type, such as an int
            // read as a String, makes SharedPreferences throw ClassCastException, which is logged
            // before null is returned.
            switch (clazz.getSimpleName()) {
                case "String":
                    return prefs.getString(key, "");

                case "Integer":
                    return prefs.getInt(key, 0);

                case "Long":
                    return prefs.getLong(key, 0);

                case "Float":
                    return prefs.getFloat(key, 0);

                case "Boolean":
                    return prefs.getBoolean(key, false);

                default:
                    return null;
            }
        } catch (Exception e) {
            Logs.d(e.getMessage());
        }

        return null;
    }
}
