/*
 * Lists the selectable server languages, each with a wire value and a list position, and converts
 * either one back to a constant.
 */
package com.cynetor.mafia.serverlanguage.domain.models;

public enum ServerLanguage {
    Empty("", 0),
    Russian("ru", 1),
    English("en", 2);

    private String mValue;
    private int mIndex;

    ServerLanguage(final String value, final int index) {
        mValue = value;
        mIndex = index;
    }

    /**
     * Scans values() in order; an index with no match, such as 3 or -1, returns Empty rather than
     * null.
     */
    public static ServerLanguage getByIndex(final int index) {
        for (ServerLanguage lang : ServerLanguage.values()) {
            if (lang.getIndex() == index) {
                return lang;
            }
        }

        return Empty;
    }

    /**
     * Compares with equals against each constant's value, so "en" gives English while unknown or
     * null input gives Empty.
     */
    public static ServerLanguage getByValue(final String value) {
        for (ServerLanguage lang : ServerLanguage.values()) {
            if (lang.getValue().equals(value)) {
                return lang;
            }
        }

        return Empty;
    }

    public String getValue() {
        return mValue;
    }

    public int getIndex() {
        return mIndex;
    }
}
