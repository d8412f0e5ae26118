/*
 * Immutable pair tying a room object id to a player count, both set once in the constructor and
 * exposed only through getters.
 */
package com.cynetor.mafia.rooms.domain.models;

/** Holds information about number of players in room */

public class RoomPlayersNum {
    private String roomObjectId;
    private int playersNum;

    public RoomPlayersNum(String roomObjectId, int playersNum) {
        this.roomObjectId = roomObjectId;
        this.playersNum = playersNum;
    }

    public String getRoomObjectId() {
        return roomObjectId;
    }

    public int getPlayersNum() {
        return playersNum;
    }
}
