/*
 * Declares the four roles of the rooms lobby and how they hand off work. The socket handler
 * decodes server messages into Interactor callbacks. The interactor keeps the room list and turns
 * events into Presenter calls, and the presenter drives the View. Controller carries view start,
 * stop and click events inward. In RoomsInteractor most server error events close the loading
 * dialog first, then show a message through the presenter.
 */
package com.cynetor.mafia.rooms.domain;

import com.cynetor.mafia.room.domain.models.Room;
import com.cynetor.mafia.rooms.domain.models.RoomGameStatus;
import com.cynetor.mafia.rooms.domain.models.RoomInLobby;
import com.cynetor.mafia.rooms.domain.models.RoomPlayersNum;

import java.util.List;

public interface RoomsContract {

    interface View {

        void showLoadingDialog();

        void closeLoadingDialog();

        /**
         * blockTime is seconds left; blockMessage is null for the block for inactivity, which
         * carries no message.
         */
        void showUserBlockedMessage(long blockTime, String blockMessage);

        void showEmailNotVerifiedMessage();

        void showUsersInRoomDialog(RoomInLobby room);

        void closeUsersInRoomDialog();

        void refreshRoomsList(List<RoomInLobby> roomsInLobby);

        void navigateToRoomScreen(Room room);

        void showTextInfoDialog(String message);

        void showWrongRoomPasswordEnteredDialog();

    }

    /**
     * Each on...Event method corresponds to one server message type decoded by
     * RoomsDefaultSocketHandler.
     */
    interface Interactor {

        void subscribeForSocket();

        void unsubscribeFromSocket();

        /**
         * Called on each socket connect. RoomsInteractor answers by requesting the room list
         * again, which also shows the loading dialog.
         */
        void onSocketConnected();

        /**
         * RoomsInteractor removes finished games from the passed list in place, so callers must
         * pass a modifiable list.
         */
        void onRoomsInLobbyReceived(List<RoomInLobby> roomsInLobby);

        void onEmailNotVerifiedEvent();

        void onRoomEnterEvent(Room room);

        void onUserLevelNotEnoughEvent();

        void onGameStartedEvent();

        void onRoomIsFullEvent();

        void onUserInAnotherRoomEvent();

        void onUserKickedEvent();

        void onUserUsingDoubleAccountEvent();

        /**
         * Called with a null blockMessage for the block for inactivity.
         */
        void onUserInactiveBlockedEvent(long blockTime, String blockMessage);

        void onRoomAddToListEvent(RoomInLobby room);

        /**
         * The status replaces gameStatus on every listed room with the same object id.
         */
        void onGameStatusChangedEvent(RoomGameStatus roomGameStatus);

        void onRoomPlayersNumChangedEvent(RoomPlayersNum data);

        /**
         * Every listed room whose objectId equals the given id is removed.
         */
        void onRemoveRoomEvent(String roomObjectId);

        /**
         * RoomsInteractor clears the stored last room password before telling the presenter.
         */
        void onWrongRoomPasswordEnteredEvent();

    }

    interface Presenter {

        void attachView(RoomsContract.View view);

        void detachView();

        void onShowLoadingDialog();

        void onCloseLoadingDialog();

        void onShowInfoMessage(String message);

        void onShowUserBlockedMessage(long blockTime, String blockMessage);

        void onShowEmailNotVerifiedMessage();

        /**
         * Receives the sorted list after the saved rooms filter is applied. Rooms the user is
         * currently in pass the filter regardless of its settings.
         */
        void onRefreshRoomsList(List<RoomInLobby> roomsInLobby);

        void onNavigateToRoomScreen(Room room);

        void onShowPlayersInRoomScreen(RoomInLobby room);

        void onClosePlayersInRoomScreen();

        void onWrongRoomPasswordEntered();
    }

    interface Controller {

        void onViewStart();

        void onViewStop();

        void onPlayersInRoomClick(RoomInLobby room);
    }

}
