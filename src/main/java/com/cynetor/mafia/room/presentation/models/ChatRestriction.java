/*
 * Three restriction states that a room chat can be in.
 */
package com.cynetor.mafia.room.presentation.models;

public enum ChatRestriction {
    ONLY_MAFIA_CAN_CHAT,
    CHAT_UNAVAILABLE_NOW,
    GAME_FINISHED;
}
