/*
 * Key-value storage contract for single String, Integer, Long, Float and Boolean values, with save
 * accepting any Object.
 */
package com.cynetor.mafia.utils;

public interface SharedPreferencesProvider {

    void save(String key, Object value);

    String getString(String key);

    Integer getInteger(String key);

    Integer getInteger(String key, int defaultValue);

    Long getLong(String key);

    Float getFloat(String key);

    Boolean getBoolean(String key);
}
