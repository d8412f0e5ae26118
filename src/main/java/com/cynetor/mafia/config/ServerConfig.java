/*
 * Holds server-supplied settings that Jackson fills from a JSON object with short keys: prices,
 * minimum levels for room and profile actions, timing values and a UI flag. Any key missing from
 * the JSON leaves that field at its initializer default. Only some values have getters; the rest
 * are public fields read directly.
 */
package com.cynetor.mafia.config;

import androidx.annotation.Keep;

import com.fasterxml.jackson.annotation.JsonProperty;

@Keep
public class ServerConfig {
    @JsonProperty("kup")
    public int kickUserPrice = 0;
    @JsonProperty("pus")
    public int usernameSetPrice = 0;
    @JsonProperty("srtml")
    public int roomTitleMinLevel = 0;
    @JsonProperty("srpml")
    public int roomPasswordMinLevel = 0;
    @JsonProperty("sppml")
    public int setProfilePhotoMinLevel = 0;
    @JsonProperty("slct")
    public long serverLanguageChangeTimeMillis = 0L;
    @JsonProperty("sprib")
    public boolean showPasswordRoomInfoButton = false;
    @JsonProperty("ccp")
    public long connectionCheckerPeriodMillis = 3000L;
    @JsonProperty("cit")
    public long connectionInactiveTimeoutMillis = 10000L;
    @JsonProperty("mmguiqik")
    public long getMatchMakingUsersInQueueIntervalMillis = -1L;

    /**
     * The authority a user needs to set a room password.
     */
    @JsonProperty("srpma")
    public int roomPasswordMinAuthority = 0;

    /**
     * Despite the name, this returns the same kickUserPrice value that the "kup" key sets.
     */
    public int getKickUserAuthorityPrice() {
        return kickUserPrice;
    }

    public int getUsernameSetPrice() {
        return usernameSetPrice;
    }

    public int getRoomPasswordMinAuthority() {
        return roomPasswordMinAuthority;
    }

    public long getServerLanguageChangeTimeMillis() {
        return serverLanguageChangeTimeMillis;
    }

    public boolean getShowPasswordRoomInfoButton() {
        return showPasswordRoomInfoButton;
    }
}
