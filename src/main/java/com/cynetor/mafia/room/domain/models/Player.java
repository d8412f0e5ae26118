package com.cynetor.mafia.room.domain.models;

import androidx.annotation.Keep;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.cynetor.mafia.models.User;
import com.cynetor.mafia.role.domain.models.Role;
import com.cynetor.mafia.user_profile_decorations.domain.models.DecorationParameterType;
import com.cynetor.mafia.user_profile_decorations.domain.models.DecorationType;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;

@Keep
public class Player {
    @JsonProperty("o")
    public String objectId = "";
    @JsonProperty("v")
    public Integer votes = 0;
    @JsonProperty("r")
    public Role role = Role.UNKNOWN;
    /**
     * Boxed Booleans default to false but become null if the JSON sends an explicit null.
     */
    @JsonProperty("a")
    public Boolean isAlive = false;
    @JsonProperty("um")
    public Boolean usedLastMessage = false;
    @JsonProperty("inau")
    public Boolean isNightActionUsed = false;
    @JsonProperty("inaa")
    public Boolean isNightActionAlternative = false;
    @JsonProperty("idau")
    public Boolean isDayActionUsed = false;
    @JsonProperty("ro")
    public String roomObjectId = "";
    @JsonProperty("uu")
    public User user = null;
    @JsonProperty("ac")
    public Integer activity = 0;
    /**
     * Unlike the other fields this has no default, so it is null when "dcrs" is absent.
     */
    @JsonProperty("dcrs")
    public Map<DecorationType, Map<DecorationParameterType, String>> decorations;

    /**
     * Has no short key, so it is not tied to any server field; the constructor keeps it non-null.
     */
    public Set<Role> affectedByRoles;

    public Player() {
        affectedByRoles = new HashSet<>();
    }
}
