/*
 * Enumerates the four rating categories with their string keys; getByValue scans them and returns
 * Experience for any unmatched or null key.
 */
package com.cynetor.mafia.ratings.domain.models;

public enum RatingType {
    Experience("experience"),
    Authority("authority"),
    Wins("wins"),
    Games("games");

    private String mValue;

    RatingType(String value) {
        mValue = value;
    }

    public static RatingType getByValue(String value) {
        for (RatingType ratingType : RatingType.values()) {
            if (ratingType.getValue().equals(value)) {
                return ratingType;
            }
        }
        return Experience;
    }

    public String getValue() {
        return mValue;
    }
}
