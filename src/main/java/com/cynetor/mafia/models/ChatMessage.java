/*
 * A chat message exchanged as JSON through Jackson, with short keys such as "o" and "tx" mapping
 * to the readable fields. It carries a sender and an optional receiver. It can be copied with
 * clone and written with Java serialization. Keep stops code shrinking from removing or renaming
 * the class, which the mapping relies on.
 */
package com.cynetor.mafia.models;

import androidx.annotation.Keep;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

@Keep
public class ChatMessage implements Cloneable, Serializable {

    @JsonProperty("o")
    public String objectId;

    @JsonProperty("c")
    public Long created;

    @JsonProperty("t")
    public Integer type;

    @JsonProperty("tx")
    public String text;

    @JsonProperty("uu")
    public User user;

    @JsonProperty("ur")
    public User userReceiver;

    public Long getCreated() {
        return created;
    }

    public String getObjectId() {
        return objectId;
    }

    public String getText() {
        return text;
    }

    public Integer getType() {
        return type;
    }

    public User getUser() {
        return user;
    }

    public User getUserReceiver() {
        return userReceiver;
    }

    public void setCreated(Long created) {
        this.created = created;
    }

    public void setObjectId(String objectId) {
        this.objectId = objectId;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setType(Integer type) {
        this.type = type;
    }

    public void setUser(User user) {
        this.user = user;
    }

    public void setUserReceiver(User userReceiver) {
        this.userReceiver = userReceiver;
    }

    @Override
    public String toString() {
        return "ChatMessage{" +
                "objectId='" + objectId + '\'' +
                ", created=" + created +
                ", type=" + type +
                ", text='" + text + '\'' +
                ", userReceiver=" + userReceiver +
                ", user=" + user +
                '}';
    }

    /**
     * The copy is shallow, so the clone shares its user, userReceiver and other object references
     * with the original. Since the class implements Cloneable, the catch branch is not reached in
     * practice; if it were, it would return a blank message.
     */
    @Override
    public ChatMessage clone() {
        try {
            return (ChatMessage) super.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
            return new ChatMessage();
        }
    }

    /**
     * A primitive, so a message without "mstk" reads as false.
     */
    @JsonProperty("mstk")
    public boolean sticker;

    @JsonProperty("mstl")
    public Integer messageStyleId;

    /**
     * Excluded from JSON and from Java serialization. Jackson builds through the constructor and
     * so gets true, but Java deserialization skips field initializers and leaves it false.
     */
    @JsonIgnore
    public transient boolean showCreatedDate = true;
}
