/*
 * Holds one friendship between two users and maps it to JSON through Jackson with short keys,
 * leaving out null fields and skipping unknown keys on read. The local id, creation time and
 * message never go into the JSON. Equality and hashing treat the two user ids as an unordered
 * pair, so a friendship matches its mirror image. The getFriendUser helpers pick which embedded
 * User to show.
 */
package com.cynetor.mafia.models;

import androidx.annotation.Keep;
import androidx.annotation.Nullable;

import com.cynetor.mafia.userprofile.models.RoomUserPlaying;

import java.io.Serializable;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonIgnore;

@JsonIgnoreProperties(ignoreUnknown = true)
@Keep
@JsonInclude(JsonInclude.Include.NON_NULL)
public class Friendship implements Serializable {
    @JsonIgnore
    private Integer _id;

    @JsonProperty("o")
    public String objectId;

    @JsonProperty("uo")
    private String userObjectId;

    @JsonProperty("f")
    public String friendUserObjectId;

    @JsonProperty("uu")
    public User user;

    @JsonProperty("ff")
    public User friend;

    /**
     * Nullable Integer; callers of getAccepted must handle null, since no default is applied.
     */
    @JsonProperty("a")
    private Integer accepted;

    @JsonProperty("up")
    private Long updated;

    /**
     * Kept out of JSON, so it is filled only through setCreated.
     */
    @JsonIgnore
    private Long created;

    public Friendship() {
    }

    @Override
    public int hashCode() {
        // Both user and friend ids must be set before hashing, because a null id throws here.
        // The sum does not depend on which side is the user, as equals does not.
        int result = getUserObjectId().hashCode();
        result = result + getFriendUserObjectId().hashCode();
        return result;
    }

    // A friendship matches regardless of which side is the user and which the friend
    @Override
    public boolean equals(@Nullable Object obj) {
        if(this == obj)
            return true;
        else if(!(obj instanceof Friendship))
            return false;
        else {
            // Only this object's ids must be non-null; a null id on the other side just fails to
            // match.
            Friendship friendship = (Friendship)obj;

            // The first clause matches the same order and the second the swapped order, so (A, B)
            // equals (B, A) through the second clause.
            return  ( getUserObjectId().equals(friendship.getUserObjectId()) &&
                    getFriendUserObjectId().equals((friendship.getFriendUserObjectId()))
                    ) ||
                    (
                            getUserObjectId().equals(friendship.getFriendUserObjectId()) &&
                                    getFriendUserObjectId().equals((friendship.getUserObjectId()))
                    );
        }
    }

    public String getFriendUserObjectId() {
        return friendUserObjectId;
    }

    public Integer getAccepted() {
        return accepted;
    }

    public void setAccepted(Integer accepted) {
        this.accepted = accepted;
    }

    public String getObjectId() {
        return objectId;
    }

    public void setObjectId(String objectId) {
        this.objectId = objectId;
    }

    public Long getCreated() {
        return created;
    }

    public User getUser() {
        return user;
    }

    public void setUser(User user) {
        this.user = user;
    }

    public User getFriend() {
        return friend;
    }

    public void setFriend(User friend) {
        this.friend = friend;
    }

    public void setCreated(Long created) {
        this.created = created;
    }

    public Long getUpdated() {
        return updated;
    }

    public String getUserObjectId() {
        return userObjectId;
    }

    public void setUserObjectId(String userObjectId) {
        this.userObjectId = userObjectId;
    }

    @JsonIgnore
    private String message;

    @JsonProperty("nm")
    private Integer newMessages;

    @JsonProperty("rr")
    private RoomUserPlaying roomUserPlaying;

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public int getNewMessages() {
        // A missing count reads as 0, so callers get a plain int.
        return newMessages == null ? 0 : newMessages;
    }

    @Nullable
    public RoomUserPlaying getRoomUserPlaying() {
        return roomUserPlaying;
    }

    public User getFriendUser() {
        // Ignores who is signed in: user wins whenever it is set, and friend is used only as a
        // fallback.
        return getUser() == null ? getFriend() : getUser();
    }

    public User getFriendUser(User currentUser) {
        if(currentUser == null) {
            return null;
        } else {
            // With user A and friend B, current A gives B and current B gives A. A set user must
            // have a non-null object id here.
            return (getUser() != null && !getUser().getObjectId().equals(currentUser.getObjectId())) ? getUser() : getFriend();
        }
    }
}
