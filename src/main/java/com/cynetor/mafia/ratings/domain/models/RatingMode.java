/*
 * Enumerates the three rating periods, each with a string value and an integer index, and maps
 * either key back to a constant, falling back to Today when nothing matches.
 */
package com.cynetor.mafia.ratings.domain.models;

public enum RatingMode {
    Today("today", 0),
    Yesterday("yesterday", 1),
    AllTime("all_time", 2);

    private String mValue;
    private int mIndex;

    RatingMode(String value, int index) {
        mValue = value;
        mIndex = index;
    }

    /**
     * Scans linearly and calls equals on each constant's value, so a null argument matches nothing
     * and yields Today.
     */
    public static RatingMode getByValue(String value) {
        for (RatingMode ratingMode : RatingMode.values()) {
            if (ratingMode.getValue().equals(value)) {
                return ratingMode;
            }
        }
        return Today;
    }

    public static RatingMode getByIndex(int index) {
        for (RatingMode ratingMode : RatingMode.values()) {
            if (ratingMode.getIndex() == index) {
                return ratingMode;
            }
        }
        return Today;
    }

    public String getValue() {
        return mValue;
    }

    public int getIndex() {
        return mIndex;
    }
}
