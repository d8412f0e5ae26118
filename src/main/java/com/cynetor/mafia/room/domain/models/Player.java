/*
 * Holds one player's state in a room as Jackson-mapped JSON plus Java-serializable data. The role
 * is stored as an enum but read and written as an int id. The boxed Boolean flags are read through
 * Boolean.TRUE.equals, so a null flag counts as false. What other roles did to the player is not
 * stored as separate flags: it lives in the affectedByRoles set, and each paired getter and setter
 * checks, adds or removes one role there.
 */
package com.cynetor.mafia.room.domain.models;

import androidx.annotation.Keep;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.cynetor.mafia.models.User;
import com.cynetor.mafia.role.domain.models.Role;
import com.cynetor.mafia.user_profile_decorations.domain.models.DecorationParameterType;
import com.cynetor.mafia.user_profile_decorations.domain.models.DecorationType;

import java.io.Serializable;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

@Keep
public class Player implements Serializable {
    @JsonProperty("o")
    public String objectId = "";
    @JsonProperty("v")
    public Integer votes = 0;
    @JsonProperty("r")
    public Role role = Role.UNKNOWN;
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
    @JsonProperty("dcrs")
    public Map<DecorationType, Map<DecorationParameterType, String>> decorations;

    public Set<Role> affectedByRoles;

    public Player() {
        affectedByRoles = new HashSet<>();
    }

    public String getObjectId() {
        return objectId;
    }

    public User getUser() {
        return user;
    }

    /**
     * Returns the boxed value as stored, so it can be null if the JSON gave null; setVotes
     * autoboxes its int.
     */
    public Integer getVotes() {
        return votes;
    }

    public void setVotes(int votes) {
        this.votes = votes;
    }

    /**
     * The role as its int id (Config.ROLE_*), 0 when unknown.
     */
    public int getRole() {
        return role == null ? Role.UNKNOWN.getId() : role.getId();
    }

    public void setRole(int roleId) {
        this.role = Role.fromId(roleId);
    }

    public boolean getAlive() {
        return Boolean.TRUE.equals(isAlive);
    }

    public void setAlive(boolean alive) {
        this.isAlive = alive;
    }

    public boolean getUsedLastMessage() {
        return Boolean.TRUE.equals(usedLastMessage);
    }

    public void setUsedLastMessage(boolean usedLastMessage) {
        this.usedLastMessage = usedLastMessage;
    }

    /**
     * The action of the current phase: the night action or the day vote.
     */
    public boolean getUsedAction() {
        // True if either flag is set: a night action used with no day action used still gives
        // true.
        return Boolean.TRUE.equals(isNightActionUsed) || Boolean.TRUE.equals(isDayActionUsed);
    }

    /**
     * Writes both flags together, so setUsedAction(false) clears the night and day flags at once.
     */
    public void setUsedAction(boolean usedAction) {
        this.isNightActionUsed = usedAction;
        this.isDayActionUsed = usedAction;
    }

    // The flags below are what other roles did to this player, kept in affectedByRoles.

    public boolean getLoverVisited() {
        return affectedByRoles.contains(Role.LOVER);
    }

    public void setLoverVisited(boolean loverVisited) {
        setAffectedByRole(Role.LOVER, loverVisited);
    }

    public boolean getSheriffChecked() {
        return affectedByRoles.contains(Role.SHERIFF);
    }

    public void setSheriffChecked(boolean sheriffChecked) {
        setAffectedByRole(Role.SHERIFF, sheriffChecked);
    }

    public boolean getDoctorCured() {
        return affectedByRoles.contains(Role.DOCTOR);
    }

    public void setDoctorCured(boolean doctorCured) {
        setAffectedByRole(Role.DOCTOR, doctorCured);
    }

    public boolean getJournalistChecked() {
        return affectedByRoles.contains(Role.JOURNALIST);
    }

    public void setJournalistChecked(boolean journalistChecked) {
        setAffectedByRole(Role.JOURNALIST, journalistChecked);
    }

    public boolean getBodyguardSaved() {
        return affectedByRoles.contains(Role.BODYGUARD);
    }

    public void setBodyguardSaved(boolean bodyguardSaved) {
        setAffectedByRole(Role.BODYGUARD, bodyguardSaved);
    }

    public boolean getBarmanDeactivated() {
        return affectedByRoles.contains(Role.BARMAN);
    }

    public void setBarmanDeactivated(boolean barmanDeactivated) {
        setAffectedByRole(Role.BARMAN, barmanDeactivated);
    }

    /**
     * Adding a role that is already present, or removing one that is absent, leaves the set
     * unchanged. For example, calling setDoctorCured(true) twice still stores DOCTOR once, and one
     * setDoctorCured(false) then makes getDoctorCured return false.
     */
    private void setAffectedByRole(Role role, boolean affected) {
        if (affected) {
            affectedByRoles.add(role);
        } else {
            affectedByRoles.remove(role);
        }
    }
}
