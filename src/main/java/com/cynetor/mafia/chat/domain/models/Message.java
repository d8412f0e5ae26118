/*
 * Chat message read from and written as JSON with short keys; unknown keys are ignored when
 * reading and null fields are skipped when writing, so any field may be null.
 */
package com.cynetor.mafia.chat.domain.models;

import androidx.annotation.Keep;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.cynetor.mafia.models.User;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
@Keep
public class Message {

    @JsonProperty("t")
    public Integer type;

    @JsonProperty("tx")
    public String text;

    @JsonProperty("mstl")
    public Integer messageStyleId;

    @JsonProperty("uu")
    public User user;

    @JsonProperty("c")
    public Long created;
}
