package com.cynetor.mafia.userprofile.models;

import androidx.annotation.Keep;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

/**
 * The room a user is playing in, as shown on a profile or a friend's row ("rr").
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@Keep
public class RoomUserPlaying implements Serializable {
    /**
     * Only the keys the card needs are read; ignoreUnknown drops the rest of "rr".
     */
    @JsonProperty("o")
    public String objectId;

    /**
     * Empty for an open room.
     */
    @JsonProperty("psw")
    public String password = "";

    /**
     * 0 registration, 1 countdown, 2 running, 3 finished.
     */
    @JsonProperty("gs")
    public int gameStatus;

    public RoomUserPlaying() {
    }
}
