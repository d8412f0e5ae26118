/*
 * Immutable pair tying a room object id to an integer game status, both set once in the
 * constructor and exposed only through getters.
 */
package com.cynetor.mafia.rooms.domain.models;

/** Holds information about room game status */

public class RoomGameStatus {
    private String roomObjectId;
    private int gameStatus;

    public RoomGameStatus(String roomObjectId, int gameStatus) {
        this.roomObjectId = roomObjectId;
        this.gameStatus = gameStatus;
    }

    public String getRoomObjectId() {
        return roomObjectId;
    }

    public int getGameStatus() {
        return gameStatus;
    }
}
