/*
 * Only the nested user under "uu" is read; any other key in an entry is ignored on parsing.
 */
package com.cynetor.mafia.models;

import androidx.annotation.Keep;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * One entry of the blocked users list ("bus").
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@Keep
public class BlockedUser {
    @JsonProperty("uu")
    private User user;

    public BlockedUser() {
    }

    public User getUser() {
        return user;
    }
}
