package com.cynetor.mafia.rooms.domain.models;

import androidx.annotation.Keep;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * A player as listed in a room of the lobby ("pin" message).
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@Keep
public class PlayerInLobby {
    @JsonProperty("uo")
    public String userObjectId;

    /**
     * Empty, not null, when "u" is missing. This field and alive have no getter and are read
     * directly.
     */
    @JsonProperty("u")
    public String username = "";

    /**
     * 0 male, 1 female, 2 unknown.
     */
    @JsonProperty("s")
    public int sex;

    /**
     * Empty when the user has no photo.
     */
    @JsonProperty("ph")
    public String photo = "";

    @JsonProperty("up")
    public long updated;

    @JsonProperty("a")
    public boolean alive;

    /**
     * Jackson sets the public fields after this constructor.
     */
    public PlayerInLobby() {
    }

    public String getUserObjectId() {
        return userObjectId;
    }

    public int getSex() {
        return sex;
    }

    public String getPhoto() {
        return photo;
    }

    public long getUpdated() {
        return updated;
    }
}
