package com.cynetor.mafia.room.domain.models;

import androidx.annotation.Keep;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A game room as the server sends it under "rr"; the same keys are sent when a room is created.
 * Serializable so it can travel in fragment arguments.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
@Keep
public class Room implements Serializable {
    /**
     * A room being created has no objectId yet; NON_NULL leaves it out of the JSON instead of
     * sending null.
     */
    @JsonProperty("o")
    public String objectId;

    @JsonProperty("tt")
    public String title = "";

    /**
     * Empty for an open room, otherwise the salted hash of the password.
     */
    @JsonProperty("psw")
    public String password = "";

    @JsonProperty("mnp")
    public int minPlayers;

    @JsonProperty("mxp")
    public int maxPlayers;

    @JsonProperty("mnl")
    public int minLevel;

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
     * Config.GAME_REGISTRATION, GAME_START, GAME_STARTED or GAME_FINISHED.
     */
    @JsonProperty("gs")
    public int gameStatus;

    /**
     * Config.GAME_NIGHT_MAFIA_IN_CHAT ... GAME_DAY_CIVILIANS_IN_ACTION.
     */
    @JsonProperty("d")
    public int daytime;

    /**
     * Seconds left in the current phase.
     */
    @JsonProperty("t")
    public int timer;

    /**
     * Lists start empty, so a room without "pls" or "ms" still iterates. Player and RoomMessage
     * must stay Serializable too, or a Room cannot go into fragment arguments.
     */
    @JsonProperty("pls")
    public ArrayList<Player> players = new ArrayList<>();

    @JsonProperty("ms")
    public ArrayList<RoomMessage> roomMessages = new ArrayList<>();

    /**
     * Jackson fills the public fields directly after this constructor.
     */
    public Room() {
    }
}
