/*
 * Jackson model for one room in the lobby list, read from short JSON keys. Unknown keys are
 * ignored. Title and password default to empty strings and the room status defaults to
 * IS_NOT_CURRENT_ROOM, so a message that leaves those keys out gives non-null values. The getters
 * expose the minimum level, the room status and the role flags.
 */
package com.cynetor.mafia.rooms.domain.models;

import androidx.annotation.Keep;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * One room of the lobby list ("rs" and "add" messages).
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@Keep
public class RoomInLobby {
    @JsonProperty("o")
    public String objectId;

    @JsonProperty("tt")
    public String title = "";

    @JsonProperty("mnp")
    public int minPlayers;

    /**
     * Upper bound for playersNum; minPlayers and maxPlayers come straight from the message with no
     * check that min is at most max.
     */
    @JsonProperty("mxp")
    public int maxPlayers;

    /**
     * How many players are in the room now.
     */
    @JsonProperty("p")
    public int playersNum;

    @JsonProperty("mnl")
    public int minLevel;

    /**
     * Empty for an open room.
     */
    @JsonProperty("psw")
    public String password = "";

    @JsonProperty("gs")
    public int gameStatus;

    /**
     * Whether the current user plays in this room; sent as the constant's name.
     */
    @JsonProperty("rs")
    public RoomInLobbyStatus roomStatus = RoomInLobbyStatus.IS_NOT_CURRENT_ROOM;

    /**
     * One flag per optional role, doctor through spy; a key missing from the message leaves the
     * flag false, so that role counts as off.
     */
    @JsonProperty("dc")
    public boolean doctorEnabled;

    @JsonProperty("lv")
    public boolean loverEnabled;

    @JsonProperty("tr")
    public boolean terroristEnabled;

    @JsonProperty("jr")
    public boolean journalistEnabled;

    @JsonProperty("bd")
    public boolean bodyguardEnabled;

    @JsonProperty("br")
    public boolean barmanEnabled;

    @JsonProperty("sp")
    public boolean spyEnabled;

    /**
     * Jackson creates the object through this no-argument constructor and then fills the annotated
     * fields; removing it breaks parsing.
     */
    public RoomInLobby() {
    }

    public int getMinLevel() {
        return minLevel;
    }

    public RoomInLobbyStatus getRoomStatus() {
        return roomStatus;
    }

    public boolean isDoctorEnabled() {
        return doctorEnabled;
    }

    public boolean isLoverEnabled() {
        return loverEnabled;
    }

    public boolean isTerroristEnabled() {
        return terroristEnabled;
    }

    public boolean isJournalistEnabled() {
        return journalistEnabled;
    }

    public boolean isBodyguardEnabled() {
        return bodyguardEnabled;
    }

    public boolean isBarmanEnabled() {
        return barmanEnabled;
    }

    public boolean isSpyEnabled() {
        return spyEnabled;
    }
}
