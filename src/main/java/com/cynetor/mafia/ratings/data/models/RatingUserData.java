package com.cynetor.mafia.ratings.data.models;

import androidx.annotation.Keep;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * One user entry of a rating list ("rul").
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@Keep
public class RatingUserData {
    /**
     * Defaults to empty, not null, when "u" is missing; an explicit null from the server still
     * overwrites it.
     */
    @JsonProperty("o")
    private String objectId;

    @JsonProperty("up")
    private long updated;

    @JsonProperty("u")
    private String username = "";

    /**
     * Empty when the user has no photo.
     */
    @JsonProperty("ph")
    private String photo = "";

    @JsonProperty("s")
    private int sex;

    /**
     * 0 when offline.
     */
    @JsonProperty("on")
    private int isOnline;

    /**
     * The value the list is ranked by; null when the server leaves it out.
     */
    @JsonProperty("rv")
    private Long ratingValue;

    /**
     * Jackson builds each entry through this constructor and fills the private fields by their
     * keys, as there are no setters.
     */
    public RatingUserData() {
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
}
