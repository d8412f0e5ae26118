/*
 * Sits between the view and the rest of the screen. View start and stop subscribe and unsubscribe
 * the interactor from the socket, and taps on a room's players area are passed to the presenter to
 * show that room's users.
 */
package com.cynetor.mafia.rooms.presentation;

import androidx.annotation.NonNull;

import com.cynetor.mafia.rooms.domain.RoomsContract;
import com.cynetor.mafia.rooms.domain.models.RoomInLobby;

public class RoomsController implements RoomsContract.Controller {

    private RoomsContract.Interactor mRoomsInteractor;
    private RoomsContract.Presenter mRoomsPresenter;

    RoomsController(
            @NonNull RoomsContract.Interactor roomsInteractor,
            @NonNull RoomsContract.Presenter roomsPresenter) {
        mRoomsInteractor = roomsInteractor;
        mRoomsPresenter = roomsPresenter;
    }

    @Override
    public void onViewStart() {
        // Called from RoomsFragment.onStart, so socket messages reach the interactor only while
        // the fragment is started.
        mRoomsInteractor.subscribeForSocket();
    }

    @Override
    public void onViewStop() {
        mRoomsInteractor.unsubscribeFromSocket();
    }

    @Override
    public void onPlayersInRoomClick(RoomInLobby roomInLobby) {
        mRoomsPresenter.onShowPlayersInRoomScreen(roomInLobby);
    }
}
