/*
 * Storage contract for the last-used room settings.
 */
package com.cynetor.mafia.createroom.domain;

import com.cynetor.mafia.createroom.domain.models.RoomSettings;

/**
 * The interactor reads settings through this and saves them before each create command.
 */
public interface CreateRoomRepository {

    RoomSettings getSavedRoomSettings();

    void saveRoomSettingsLocally(RoomSettings roomSettings);
}
