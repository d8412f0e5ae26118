/*
 * Passes each interactor callback, unchanged, to whichever view is attached. The view starts as a
 * RoomsEmptyView and goes back to one on detach, so callbacks that arrive while no fragment view
 * exists do nothing.
 */
package com.cynetor.mafia.rooms.presentation;

import androidx.annotation.NonNull;

import com.cynetor.mafia.room.domain.models.Room;
import com.cynetor.mafia.rooms.domain.RoomsContract;
import com.cynetor.mafia.rooms.domain.models.RoomInLobby;

import java.util.List;

public class RoomsPresenter implements RoomsContract.Presenter {

    /**
     * Never null: initialised to the empty view, and detachView puts a new one back.
     */
    private RoomsContract.View mView = new RoomsEmptyView();

    @Override
    public void attachView(final RoomsContract.View view) {
        // Replaces the current view, whatever it was; the presenter holds only one view at a time.
        mView = view;
    }

    @Override
    public void detachView() {
        // Called from RoomsFragment.onDestroyView, so the presenter no longer refers to a fragment
        // whose view is gone.
        mView = new RoomsEmptyView();
    }

    @Override
    public void onShowLoadingDialog() {
        mView.showLoadingDialog();
    }

    @Override
    public void onCloseLoadingDialog() {
        mView.closeLoadingDialog();
    }

    @Override
    public void onRefreshRoomsList(@NonNull List<RoomInLobby> roomsInLobby) {
        mView.refreshRoomsList(roomsInLobby);
    }

    @Override
    public void onNavigateToRoomScreen(@NonNull Room room) {
        mView.navigateToRoomScreen(room);
    }

    @Override
    public void onShowInfoMessage(@NonNull String info) {
        mView.showTextInfoDialog(info);
    }

    @Override
    public void onShowUserBlockedMessage(long blockedTime, @NonNull String blockedMessage) {
        mView.showUserBlockedMessage(blockedTime, blockedMessage);
    }

    @Override
    public void onShowEmailNotVerifiedMessage() {
        mView.showEmailNotVerifiedMessage();
    }

    @Override
    public void onShowPlayersInRoomScreen(@NonNull RoomInLobby roomInLobby) {
        mView.showUsersInRoomDialog(roomInLobby);
    }

    @Override
    public void onClosePlayersInRoomScreen() {
        mView.closeUsersInRoomDialog();
    }

    @Override
    public void onWrongRoomPasswordEntered() {
        mView.showWrongRoomPasswordEnteredDialog();
    }
}
