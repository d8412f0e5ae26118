/*
 * Holds one ranked user's data for the presentation layer: the profile fields are fixed at
 * construction, while the rank number stays mutable so the controller can assign positions after
 * the list arrives.
 */
package com.cynetor.mafia.ratings.domain.models;

public class RatingUser {

    private final String objectId;
    private final long updated;
    private final String username;
    private final String photo;
    private final int sex;
    private final int isOnline;
    /**
     * Boxed, so it may be null, and any caller that unboxes it has to handle that case.
     */
    private Long ratingValue;
    private int number;

    public RatingUser(String objectId, long updated, String username, String photo, int sex, int isOnline, Long ratingValue, int number) {
        this.objectId = objectId;
        this.updated = updated;
        this.username = username;
        this.photo = photo;
        this.sex = sex;
        this.isOnline = isOnline;
        this.ratingValue = ratingValue;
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

    public Long getRatingValue() {
        return ratingValue;
    }

    /**
     * RatingsController.onRatingReceived calls this with 1-based positions in list order.
     */
    public void setNumber(int number) {
        this.number = number;
    }

    public int getNumber() {
        return number;
    }
}
