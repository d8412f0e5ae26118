/*
 * Provider that stores nothing: save discards its input, and every getter returns a fixed value
 * whatever the key, with getString giving a fixed message and getInteger ignoring the default it
 * is passed.
 */
package com.cynetor.mafia.utils;

public class SharedPreferencesEmptyProvider implements SharedPreferencesProvider {

    @Override
    public void save(String key, Object value) {
        // leave it empty
    }

    @Override
    public String getString(String key) {
        return "This string is returned from Empty SharedPrefs provider";
    }

    @Override
    public Integer getInteger(String key) {
        return 0;
    }

    @Override
    public Integer getInteger(String key, int defaultValue) {
        return 0;
    }

    @Override
    public Long getLong(String key) {
        return 0L;
    }

    @Override
    public Float getFloat(String key) {
        return 0f;
    }

    @Override
    public Boolean getBoolean(String key) {
        return false;
    }
}
