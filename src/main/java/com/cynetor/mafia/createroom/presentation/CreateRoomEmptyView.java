/*
 * Implements the create-room View with every method empty. It can stand in wherever a View is
 * required but nothing should be drawn. Every call is accepted and ignored, and the class holds no
 * state.
 */
package com.cynetor.mafia.createroom.presentation;

import com.cynetor.mafia.createroom.domain.CreateRoomContract;
import com.cynetor.mafia.createroom.domain.models.RoomSettings;
import com.cynetor.mafia.room.domain.models.Room;

public class CreateRoomEmptyView implements CreateRoomContract.View {

    @Override
    public void setScreenWithSavedSettings(RoomSettings roomSettings) {

    }

    @Override
    public void setRoomLevelPin(int roomLevelTickIndex) {

    }

    @Override
    public void setRoomLevelIcon(int levelRankIcon) {

    }

    @Override
    public void setPlayersRangeTexts(String minPlayersText, String maxPlayersText) {

    }

    @Override
    public void setPlayersRange(int minPlayers, int maxPlayers) {

    }

    /**
     * Does nothing, so a room-created result sent to this view changes no screen.
     */
    @Override
    public void navigateToRoomScreen(Room room) {

    }

    @Override
    public void showTextInfoMessage(String text) {

    }

    /**
     * Both overloads, and every message method after them, drop their arguments, so no error is
     * shown to the user.
     */
    @Override
    public void showUserBlockedMessage(long remainingBlockingTimeSec) {

    }

    @Override
    public void showUserBlockedMessage(long remainingBlockingTimeSec, String blockMessage) {

    }

    @Override
    public void showEmailNotVerifiedMessage() {

    }

    @Override
    public void handleSignInError() {

    }
}
