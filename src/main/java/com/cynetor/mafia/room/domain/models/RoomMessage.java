/*
 * Chat message model that Jackson maps to short JSON keys. Unknown keys are ignored when reading,
 * and null fields are left out when writing, so a message with no receiver sends no "ur" key. The
 * fields are public and also have accessors, and both routes reach the same values.
 */
package com.cynetor.mafia.room.domain.models;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.cynetor.mafia.models.User;

import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class RoomMessage implements Serializable {

    /**
     * Keys are short codes: tx holds the text, uu the sender, ur the receiver, t the type and ro
     * the room id.
     */
    @JsonProperty("tx")
    public String text;

    @JsonProperty("uu")
    public User user;

    @JsonProperty("ur")
    public User userReceiver;

    /**
     * Integer rather than int, so a missing type stays null and is left out of the JSON.
     */
    @JsonProperty("t")
    public Integer type;

    @JsonProperty("ro")
    public String roomObjectId;

    public Integer getType() {
        return type;
    }

    public void setType(Integer type) {
        this.type = type;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getRoomObjectId() {
        return roomObjectId;
    }

    public void setRoomObjectId(String roomObjectId) {
        this.roomObjectId = roomObjectId;
    }

    public User getUserReceiver() {
        return userReceiver;
    }

    public void setUserReceiver(User userReceiver) {
        this.userReceiver = userReceiver;
    }

    public User getUser() {
        return user;
    }

    public void setUser(User user) {
        this.user = user;
    }
}
