package com.cynetor.mafia.api;

import androidx.annotation.Keep;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * The body of a REST reply that carries no data: a message for the user, which on an error status
 * says what went wrong.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@Keep
public class ApiResponse {
    /**
     * Null when the reply has no "m"; callers then fall back to a generic error text.
     */
    @JsonProperty("m")
    private String message;

    public ApiResponse() {
    }

    public String getMessage() {
        return message;
    }
}
