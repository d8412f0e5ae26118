/*
 * Where a lobby room stands for the current user: alive player, killed player, or neither.
 */
package com.cynetor.mafia.rooms.domain.models;

public enum RoomInLobbyStatus {
    IS_CURRENT_ROOM_ALIVE_PLAYER,
    IS_CURRENT_ROOM_KILLED_PLAYER,
    IS_NOT_CURRENT_ROOM
}
