/*
 * Immutable holder pairing a room's object id with its password string; both are set once in the
 * constructor and only read back afterward.
 */
package com.cynetor.mafia.rooms.presentation.models;

public class LastRoomPassword {
    private String roomObjectId;
    private String roomPassword;

    public LastRoomPassword(String roomObjectId, String roomPassword) {
        this.roomObjectId = roomObjectId;
        this.roomPassword = roomPassword;
    }

    public String getRoomObjectId() {
        return roomObjectId;
    }

    public String getRoomPassword() {
        return roomPassword;
    }
}
