/*
 * Null-object view in which every method does nothing. RoomsPresenter holds one before a real view
 * is attached and after it is detached, so presenter calls made then are dropped rather than
 * needing null checks.
 */
package com.cynetor.mafia.rooms.presentation;

import androidx.annotation.NonNull;

import com.cynetor.mafia.room.domain.models.Room;
import com.cynetor.mafia.rooms.domain.RoomsContract;
import com.cynetor.mafia.rooms.domain.models.RoomInLobby;

import java.util.List;

/**
 * Any method added to RoomsContract.View needs a no-op here as well, or this class no longer
 * compiles.
 */
public class RoomsEmptyView implements RoomsContract.View {
    @Override
    public void showLoadingDialog() {
    }

    @Override
    public void closeLoadingDialog() {
    }

    @Override
    public void refreshRoomsList(@NonNull List<RoomInLobby> roomsInLobby) {
    }

    @Override
    public void navigateToRoomScreen(@NonNull Room room) {
    }

    @Override
    public void showTextInfoDialog(@NonNull String info) {
    }

    @Override
    public void showUserBlockedMessage(long blockedTime, @NonNull String blockedMessage) {
    }

    @Override
    public void showEmailNotVerifiedMessage() {
    }

    @Override
    public void showUsersInRoomDialog(@NonNull RoomInLobby roomInLobby) {
    }


    @Override
    public void closeUsersInRoomDialog() {
    }

    @Override
    public void showWrongRoomPasswordEnteredDialog() {
    }
}
