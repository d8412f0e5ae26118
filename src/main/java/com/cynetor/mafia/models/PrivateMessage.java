/*
 * Models one private message as Jackson reads it from JSON, keyed by short property names. The
 * text is the only field that has both a getter and a setter. The friendship id can be set after
 * parsing.
 */
package com.cynetor.mafia.models;

import androidx.annotation.Keep;

import com.fasterxml.jackson.annotation.JsonProperty;

@Keep
public class PrivateMessage {
    @JsonProperty("t")
    private Integer type;

    @JsonProperty("tx")
    public String text;

    @JsonProperty("c")
    public Long created;

    @JsonProperty("uo")
    public String userObjectId;

    /**
     * Has no accessor here, so only Jackson, through the annotation, can write it.
     */
    @JsonProperty("a")
    private Integer accepted;

    @JsonProperty("mstl")
    public Integer messageStyleId;

    /**
     * A primitive, so it reads false when the key is absent, unlike the boxed fields, which stay
     * null.
     */
    @JsonProperty("mstk")
    public boolean sticker;

    @JsonProperty("fp")
    public String friendshipObjectId;

    public Integer getType(){
        return this.type;
    }
    public String getUserObjectId(){
        return this.userObjectId;
    }
    public String getText(){
        return this.text;
    }
    public void setText(String text){
        this.text = text;
    }
    public Long getCreated(){
        return this.created;
    }
    public void setFriendshipObjectId(String friendshipObjectId){
        this.friendshipObjectId = friendshipObjectId;
    }
}
