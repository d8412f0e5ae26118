/*
 * A complaint filed by one user (the sender) about another, mapped to JSON with short keys.
 * Unknown keys are ignored when reading, and null fields are left out when writing. The reported
 * user can arrive either as an embedded User or as a bare object id, and getUserObjectId accepts
 * both forms.
 */
package com.cynetor.mafia.models;

import androidx.annotation.Keep;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
@Keep
public class Complaint {

    /**
     * Private and kept out of JSON, so it never comes from or goes to the server.
     */
    @JsonIgnore
    private Integer _id;

    @JsonProperty("o")
    public String objectId;

    /**
     * Kept out of JSON, so its value must be set through setCreated or the public field.
     */
    @JsonIgnore
    public Long created;

    @JsonProperty("r")
    public String reason;

    @JsonProperty("sc")
    public String screenshot;

    @JsonProperty("uu")
    public User user;

    @JsonProperty("uo")
    public String userObjectId;

    @JsonProperty("us")
    public User userSender;

    @JsonProperty("uso")
    public String userSenderObjectId;

    public Long getCreated() {
        return created;
    }

    public String getObjectId() {
        return objectId;
    }

    public String getReason() {
        return reason;
    }

    /**
     * Never returns null.
     */
    public String getScreenshot() {
        // A complaint made without a screenshot has none ("sc" null or left out).
        return screenshot != null ? screenshot : "";
    }

    public User getUser() {
        return user;
    }

    /**
     * Prefers the explicit "uo" id and otherwise uses the embedded user's id. If both are null,
     * this throws a NullPointerException.
     */
    public String getUserObjectId() {
        if (userObjectId != null)
        return userObjectId; else
            return user.getObjectId();
    }

    public User getUserSender() {
        return userSender;
    }

    public void setCreated(Long created) {
        this.created = created;
    }

    public void setObjectId(String objectId) {
        this.objectId = objectId;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    public void setUserObjectId(String userObjectId) {
        this.userObjectId = userObjectId;
    }
}
