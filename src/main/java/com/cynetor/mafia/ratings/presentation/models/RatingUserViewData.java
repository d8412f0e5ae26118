/*
 * Holds one prepared row of the rating list: identity, update stamp, name, photo, sex and online
 * flags as ints, a ready-made rating label and a list number. Only the constructor sets the
 * values, and they are read back through getters, so a row does not change after it is built.
 */
package com.cynetor.mafia.ratings.presentation.models;

public class RatingUserViewData {

    private final String objectId;
    private final long updated;
    private final String username;
    private final String photo;
    /**
     * The view holder draws the male border colour when this is 0 and the female colour for any
     * other value.
     */
    private final int sex;
    /**
     * The view holder treats any nonzero value as online.
     */
    private final int isOnline;
    /**
     * Already carries the type prefix added by the mapper, so it is shown as is.
     */
    private String ratingValueText;
    private int number;

    public RatingUserViewData(String objectId, long updated, String username, String photo, int sex, int isOnline,
                              String ratingValueText, int number) {
        this.objectId = objectId;
        this.updated = updated;
        this.username = username;
        this.photo = photo;
        this.sex = sex;
        this.isOnline = isOnline;
        this.ratingValueText = ratingValueText;
        this.number = number;
    }

    public String getObjectId() {
        return objectId;
    }

    public long getUpdated() {
        return updated;
    }

    public String getUsername() {
        return username;
    }

    public String getPhoto() {
        return photo;
    }

    public int getSex() {
        return sex;
    }

    public int getIsOnline() {
        return isOnline;
    }

    public String getRatingValueText() {
        return ratingValueText;
    }

    public int getNumber() {
        return number;
    }
}
