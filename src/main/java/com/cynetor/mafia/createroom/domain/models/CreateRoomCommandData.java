/*
 * Holds everything one create-room command sends: the Room built from the settings plus the user's
 * object id and token, taken from CurrentUser at the moment createRoom runs.
 */
package com.cynetor.mafia.createroom.domain.models;

import com.cynetor.mafia.room.domain.models.Room;

/**
 * All fields are set only in the constructor and have no setters. The Room is kept by reference,
 * so later changes to that object are visible here.
 */
public class CreateRoomCommandData {

    private Room room;
    private String currentUserObjectId;
    private String currentUserToken;

    public CreateRoomCommandData(Room room, String currentUserObjectId, String currentUserToken) {
        this.room = room;
        this.currentUserObjectId = currentUserObjectId;
        this.currentUserToken = currentUserToken;
    }

    public Room getRoom() {
        return room;
    }

    public String getCurrentUserObjectId() {
        return currentUserObjectId;
    }

    public String getCurrentUserToken() {
        return currentUserToken;
    }
}
