/*
 * Declares the three roles of the create-room screen and how they call each other. The View draws
 * the screen and shows messages; the Presenter takes screen and lifecycle events; the Interactor
 * holds the room-creation work. In CreateRoomInteractor, createRoom sends a command through a
 * socket handler, and each later outcome comes back as one of the Interactor's on...Event methods,
 * which it passes on one-to-one to a Presenter method.
 */
package com.cynetor.mafia.createroom.domain;

import com.cynetor.mafia.createroom.domain.models.RoomSettings;
import com.cynetor.mafia.room.domain.models.Room;

public interface CreateRoomContract {

    /**
     * The screen side. CreateRoomEmptyView implements every method as a no-op, so any of these
     * calls may have no visible effect.
     */
    interface View {

        void setScreenWithSavedSettings(RoomSettings roomSettings);

        void setRoomLevelPin(int roomLevelTickIndex);

        void setRoomLevelIcon(int levelRankIcon);

        void setPlayersRangeTexts(String minPlayersText, String maxPlayersText);

        void setPlayersRange(int minPlayers, int maxPlayers);

        void navigateToRoomScreen(Room room);

        void showTextInfoMessage(String text);

        void showUserBlockedMessage(long remainingBlockingTimeSec);

        /**
         * Overload of the method above that also carries a block message text.
         */
        void showUserBlockedMessage(long remainingBlockingTimeSec, String blockMessage);

        void showEmailNotVerifiedMessage();

        void handleSignInError();
    }

    /**
     * Takes two kinds of call: screen lifecycle and input (onViewCreated, onViewStart, onViewStop,
     * onViewDestroy, the change and click handlers) and the results that CreateRoomInteractor
     * forwards (onNavigateToRoomScreen and the onShowError... methods).
     */
    interface Presenter {

        void onViewCreated(CreateRoomContract.View view);

        void onRoomLevelChanged(int roomLevelTickIndex, String roomLevelTickValue);

        void onPlayersRangeChanged(int minPlayers, int maxPlayers);

        void onButtonCreateRoomClicked(RoomSettings roomSettings);

        void onNavigateToRoomScreen(Room room);

        void onShowErrorUserInAnotherRoom();

        void onShowErrorUserInactiveBlocked(long remainingBlockingTimeSec);

        void onViewStart();

        void onViewStop();

        void onViewDestroy();

        void onShowErrorEmailNotVerified();

        void onShowErrorUserBlocked(long remainingBlockingTimeSec, String blockMessage);

        void onShowErrorSignIn();

        void onShowErrorCreatorBlocked();
    }

    /**
     * In CreateRoomInteractor each on...Event method calls only its matching Presenter method, so
     * attachPresenter must come first.
     */
    interface Interactor {

        void attachPresenter(CreateRoomContract.Presenter presenter);

        void subscribeForSocket();

        void unsubscribeFromSocket();

        RoomSettings getSavedRoomSettings();

        void createRoom(RoomSettings roomSettings);

        void onRoomCreatedEvent(Room room);

        void onUserInAnotherRoomErrorEvent();

        void onUserInactiveBlockedErrorEvent(long remainingBlockingTimeSec);

        void onEmailNotVerifiedErrorEvent();

        void onUserBlockedErrorEvent(long remainingBlockingTimeSec, String userBlockMessage);

        void onSignInErrorEvent();

        void onCreatorBlockedErrorEvent();
    }
}
