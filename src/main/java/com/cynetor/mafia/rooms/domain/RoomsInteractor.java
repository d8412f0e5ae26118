/*
 * Keeps the lobby's room list and pushes every change to the presenter. A full list from the
 * server replaces it. Add, status, player-count and remove events each copy the current list,
 * apply their change and pass the copy to refreshRooms. refreshRooms sorts the copy, stores it as
 * the new full list, and sends only the part that passes the saved RoomsFilter, so a filter change
 * shows on the next event. Server errors close the loading dialog and show a localized message.
 * Events arrive only after subscribeForSocket.
 */
package com.cynetor.mafia.rooms.domain;

import com.cynetor.mafia.R;
import com.cynetor.mafia.models.CurrentUser;
import com.cynetor.mafia.network.SocketHelper;
import com.cynetor.mafia.room.domain.models.Room;
import com.cynetor.mafia.rooms.data.LastRoomPasswordDataSource;
import com.cynetor.mafia.rooms.data.RoomsDefaultSocketHandler;
import com.cynetor.mafia.rooms.domain.models.RoomGameStatus;
import com.cynetor.mafia.rooms.domain.models.RoomInLobby;
import com.cynetor.mafia.rooms.domain.models.RoomInLobbyStatus;
import com.cynetor.mafia.rooms.domain.models.RoomPlayersNum;
import com.cynetor.mafia.roomsfilter.domain.models.RoomsFilter;
import com.cynetor.mafia.utils.Config;
import com.cynetor.mafia.utils.DataSource;
import com.cynetor.mafia.utils.ResourceProvider;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

public class RoomsInteractor implements RoomsContract.Interactor {

    private ResourceProvider mResourceProvider;
    private RoomsContract.Presenter mRoomsPresenter;

    private DataSource<RoomsFilter> mRoomsFilterDataSource;
    private LastRoomPasswordDataSource mLastRoomPasswordDataSource;

    private RoomsSocketHandler mRoomsSocketHandler;

    /**
     * The full sorted list, unfiltered. It is replaced only inside refreshRooms, and events work
     * on copies of it.
     */
    private List<RoomInLobby> mRoomsInLobby = new ArrayList<>();

    public RoomsInteractor(ResourceProvider resourceProvider,
                           DataSource<RoomsFilter> roomsFilterDataSource,
                           LastRoomPasswordDataSource lastRoomPasswordDataSource,
                           RoomsContract.Presenter roomsPresenter) {
        this.mResourceProvider = resourceProvider;
        // The handler gets the shared socket helper and this instance as its callback target, so
        // the handler and the interactor refer to each other.
        this.mRoomsSocketHandler = new RoomsDefaultSocketHandler(SocketHelper.getSocketHelper(), this);

        this.mRoomsFilterDataSource = roomsFilterDataSource;
        this.mLastRoomPasswordDataSource = lastRoomPasswordDataSource;
        this.mRoomsPresenter = roomsPresenter;
    }

    @Override
    public void subscribeForSocket() {
        mRoomsSocketHandler.subscribeForSocket();
    }

    @Override
    public void unsubscribeFromSocket() {
        mRoomsSocketHandler.unsubscribeFromSocket();
    }

    @Override
    public void onSocketConnected() {
        sendAddClientInRoomsList();
    }

    @Override
    public void onRoomsInLobbyReceived(List<RoomInLobby> roomsInLobby) {
        // Finished games are removed in place from the caller's list before the copy is made, so
        // they never enter the stored list. A later status change to finished only updates the
        // field, and the room stays listed until a remove event.
        for (Iterator<RoomInLobby> iterator = roomsInLobby.iterator(); iterator.hasNext(); ) {
            RoomInLobby room = iterator.next();

            if (room.gameStatus == Config.GAME_FINISHED) {
                iterator.remove();
            }
        }

        ArrayList<RoomInLobby> copyRoomsInLobby = new ArrayList<>(roomsInLobby);

        refreshRooms(copyRoomsInLobby);

        // Closes the loading dialog opened by sendAddClientInRoomsList, after the new list has
        // been sent.
        mRoomsPresenter.onCloseLoadingDialog();
    }

    @Override
    public void onRoomEnterEvent(Room room) {
        // The loading dialog and the players dialog are closed before navigating, so neither stays
        // open over the room screen.
        mRoomsPresenter.onCloseLoadingDialog();
        mRoomsPresenter.onClosePlayersInRoomScreen();
        mRoomsPresenter.onNavigateToRoomScreen(room);
    }

    @Override
    public void onUserLevelNotEnoughEvent() {
        mRoomsPresenter.onCloseLoadingDialog();

        String info = mResourceProvider.getString(R.string.user_level_not_enough_to_join_the_room);
        mRoomsPresenter.onShowInfoMessage(info);
    }

    @Override
    public void onGameStartedEvent() {
        mRoomsPresenter.onCloseLoadingDialog();

        String info = mResourceProvider.getString(R.string.the_game_has_already_started);
        mRoomsPresenter.onShowInfoMessage(info);
    }

    @Override
    public void onRoomIsFullEvent() {
        mRoomsPresenter.onCloseLoadingDialog();

        String info = mResourceProvider.getString(R.string.maximum_players_in_the_room);
        mRoomsPresenter.onShowInfoMessage(info);
    }

    @Override
    public void onUserInAnotherRoomEvent() {
        mRoomsPresenter.onCloseLoadingDialog();

        String info = mResourceProvider.getString(R.string.can_not_play_in_two_room_at_the_same_time);
        mRoomsPresenter.onShowInfoMessage(info);
    }

    @Override
    public void onUserKickedEvent() {
        mRoomsPresenter.onCloseLoadingDialog();

        String info = mResourceProvider.getString(R.string.you_were_kicked_out_of_this_room);
        mRoomsPresenter.onShowInfoMessage(info);
    }

    @Override
    public void onUserUsingDoubleAccountEvent() {
        mRoomsPresenter.onCloseLoadingDialog();

        String info = mResourceProvider.getString(R.string.dialog_message_you_cannot_play_in_the_room_with_two_accounts);
        mRoomsPresenter.onShowInfoMessage(info);
    }

    @Override
    public void onUserInactiveBlockedEvent(long blockTime, String blockMessage) {
        mRoomsPresenter.onCloseLoadingDialog();
        mRoomsPresenter.onShowUserBlockedMessage(blockTime, blockMessage);
    }

    @Override
    public void onEmailNotVerifiedEvent() {
        mRoomsPresenter.onCloseLoadingDialog();
        mRoomsPresenter.onShowEmailNotVerifiedMessage();
    }

    @Override
    public void onRoomAddToListEvent(RoomInLobby room) {
        // The room is appended without checking its objectId, so the copy can hold two entries for
        // one id.
        ArrayList<RoomInLobby> copyRoomsInLobby = new ArrayList<>(mRoomsInLobby);
        copyRoomsInLobby.add(room);

        refreshRooms(copyRoomsInLobby);
    }

    @Override
    public void onGameStatusChangedEvent(RoomGameStatus roomGameStatus) {
        String roomObjectId = roomGameStatus.getRoomObjectId();

        ArrayList<RoomInLobby> copyRoomsInLobby = new ArrayList<>(mRoomsInLobby);

        // The copy is shallow: the RoomInLobby objects are shared with mRoomsInLobby, so this
        // assignment changes the stored rooms at once. Every room with the id is updated. With no
        // match, the list is still re-sorted, re-filtered and re-sent.
        for (RoomInLobby room : copyRoomsInLobby) {
            if (room.objectId.equals(roomObjectId)) {
                room.gameStatus = roomGameStatus.getGameStatus();
            }
        }

        refreshRooms(copyRoomsInLobby);
    }

    @Override
    public void onRoomPlayersNumChangedEvent(RoomPlayersNum data) {
        ArrayList<RoomInLobby> copyRoomsInLobby = new ArrayList<>(mRoomsInLobby);

        for (RoomInLobby room : copyRoomsInLobby) {
            if (room.objectId.equals(data.getRoomObjectId())) {
                room.playersNum = data.getPlayersNum();
            }
        }

        refreshRooms(copyRoomsInLobby);
    }

    @Override
    public void onRemoveRoomEvent(String roomObjectId) {
        ArrayList<RoomInLobby> copyRoomsInLobby = new ArrayList<>(mRoomsInLobby);

        // Removes every entry with the id. An unknown id leaves the list unchanged but still
        // re-sends it.
        for (Iterator<RoomInLobby> iterator = copyRoomsInLobby.iterator(); iterator.hasNext(); ) {
            RoomInLobby room = iterator.next();

            if (room.objectId.equals(roomObjectId)) {
                iterator.remove();
            }
        }

        refreshRooms(copyRoomsInLobby);
    }

    @Override
    public void onWrongRoomPasswordEnteredEvent() {
        mLastRoomPasswordDataSource.clear();

        mRoomsPresenter.onWrongRoomPasswordEntered();
    }

    /**
     * Sorting happens before storing, so mRoomsInLobby stays sorted. Filtering the same sorted
     * list keeps the presenter's list in that order.
     */
    private void refreshRooms(ArrayList<RoomInLobby> copyRoomsInLobby) {
        sortRooms(copyRoomsInLobby);

        mRoomsInLobby.clear();
        mRoomsInLobby.addAll(copyRoomsInLobby);

        ArrayList<RoomInLobby> filteredRooms = filterRooms(copyRoomsInLobby);

        mRoomsPresenter.onRefreshRoomsList(filteredRooms);
    }

    private void sortRooms(ArrayList<RoomInLobby> copyRoomsInLobby) {
        // Each side scores points the other lacks. It gets 3 for registration or start status, 2
        // for a strictly lower minLevel, 10 for IS_CURRENT_ROOM_KILLED_PLAYER and 50 for
        // IS_CURRENT_ROOM_ALIVE_PLAYER. When both share a trait the points cancel, and the higher
        // score sorts first. Example: lhs alive player, minLevel 5 and finished scores 50, while
        // rhs not current, minLevel 1 and registration scores 3+2=5, so lhs comes first.
        // Collections.sort is stable, so rooms that score equal keep their previous order.
        Collections.sort(copyRoomsInLobby, new Comparator<RoomInLobby>() {
            @Override
            public int compare(RoomInLobby lhs, RoomInLobby rhs) {
                int lhsPriority = 0;

                if (lhs.gameStatus == Config.GAME_REGISTRATION || lhs.gameStatus == Config.GAME_START) {
                    lhsPriority = 1;
                }

                int rhsPriority = 0;

                if (rhs.gameStatus == Config.GAME_REGISTRATION || rhs.gameStatus == Config.GAME_START) {
                    rhsPriority = 1;
                }

                int lhsScore = 0;
                int rhsScore = 0;

                if (lhsPriority > rhsPriority) {
                    lhsScore += 3;
                } else if (lhsPriority < rhsPriority) {
                    rhsScore += 3;
                }

                if (lhs.getMinLevel() < rhs.getMinLevel()) {
                    lhsScore += 2;
                } else if (lhs.getMinLevel() > rhs.getMinLevel()) {
                    rhsScore += 2;
                }

                // When both rooms share this status each gets 10, which leaves the difference
                // unchanged.
                if (lhs.roomStatus == rhs.roomStatus && rhs.roomStatus == RoomInLobbyStatus.IS_CURRENT_ROOM_KILLED_PLAYER) {
                    lhsScore += 10;
                    rhsScore += 10;
                } else if (lhs.roomStatus == RoomInLobbyStatus.IS_CURRENT_ROOM_KILLED_PLAYER) {
                    lhsScore += 10;
                } else if (rhs.roomStatus == RoomInLobbyStatus.IS_CURRENT_ROOM_KILLED_PLAYER) {
                    rhsScore += 10;
                }

                if (lhs.roomStatus == rhs.roomStatus && rhs.roomStatus == RoomInLobbyStatus.IS_CURRENT_ROOM_ALIVE_PLAYER) {
                    lhsScore += 50;
                    rhsScore += 50;
                } else if (lhs.roomStatus == RoomInLobbyStatus.IS_CURRENT_ROOM_ALIVE_PLAYER) {
                    lhsScore += 50;
                } else if (rhs.roomStatus == RoomInLobbyStatus.IS_CURRENT_ROOM_ALIVE_PLAYER) {
                    rhsScore += 50;
                }

                // Returns 1 when rhs scored more, so it moves ahead of lhs and the list runs in
                // descending score.
                if (lhsScore < rhsScore) {
                    return 1;
                }

                if (lhsScore > rhsScore) {
                    return -1;
                }

                return 0;
            }
        });
    }

    private ArrayList<RoomInLobby> filterRooms(ArrayList<RoomInLobby> copyRoomsInLobby) {
        // The filter is read again on every refresh, so a saved change applies on the next event
        // without resubscribing.
        RoomsFilter roomsFilter = mRoomsFilterDataSource.read();

        ArrayList<RoomInLobby> filteredRooms = new ArrayList<>();

        for (RoomInLobby room : copyRoomsInLobby) {
            // Any room whose status is not IS_NOT_CURRENT_ROOM, which means a room the user is in,
            // skips every filter check.
            if (room.roomStatus != RoomInLobbyStatus.IS_NOT_CURRENT_ROOM) {
                filteredRooms.add(room);
                continue;
            }

            // The level range is inclusive at both ends. With a filter of 3 to 10, a room with
            // minLevel 2 is dropped and one with minLevel 10 is kept.
            if (room.minLevel < roomsFilter.getRoomMinLevel()) {
                continue;
            }

            if (room.minLevel > roomsFilter.getRoomMaxLevel()) {
                continue;
            }

            // The lock check applies only when exactly one of locked or not-locked is chosen; with
            // both or neither, every room passes. A null or empty password counts as unlocked.
            if (roomsFilter.isLockedRooms() && !roomsFilter.isNotLockedRooms()) {
                if (room.password == null || room.password.isEmpty()) {
                    continue;
                }
            } else if (roomsFilter.isNotLockedRooms() && !roomsFilter.isLockedRooms()) {
                if (room.password != null && !room.password.isEmpty()) {
                    continue;
                }
            }

            if (roomsFilter.isFreeSpace()) {
                // With free space on, a room is dropped if it has GAME_STARTED status or is full.
                // For example, 10 players with maxPlayers 10 is dropped.
                if ((room.gameStatus == Config.GAME_STARTED) || (room.playersNum >= room.maxPlayers)) {
                    continue;
                }
            }

            // Any of the seven extra roles excludes the room. The role checks below then require
            // every selected role to be enabled, so selecting a role together with this option
            // leaves no listed room except the user's own.
            if (roomsFilter.isNoExtraRolesRooms()) {
                if (room.isDoctorEnabled()
                        || room.isLoverEnabled()
                        || room.isTerroristEnabled()
                        || room.isJournalistEnabled()
                        || room.isBodyguardEnabled()
                        || room.isBarmanEnabled()
                        || room.isSpyEnabled()) {
                    continue;
                }
            }

            if (roomsFilter.isDoctorEnabled() && !room.isDoctorEnabled()) {
                continue;
            }

            if (roomsFilter.isLoverEnabled() && !room.isLoverEnabled()) {
                continue;
            }

            if (roomsFilter.isTerroristEnabled() && !room.isTerroristEnabled()) {
                continue;
            }

            if (roomsFilter.isJournalistEnabled() && !room.isJournalistEnabled()) {
                continue;
            }

            if (roomsFilter.isBodyguardEnabled() && !room.isBodyguardEnabled()) {
                continue;
            }

            if (roomsFilter.isBarmanEnabled() && !room.isBarmanEnabled()) {
                continue;
            }

            if (roomsFilter.isSpyEnabled() && !room.isSpyEnabled()) {
                continue;
            }

            filteredRooms.add(room);
        }

        return filteredRooms;
    }

    private void sendAddClientInRoomsList() {
        // With an empty user object id, no loading dialog is shown and no request is sent.
        if (CurrentUser.getUserObjectID().isEmpty()) {
            return;
        }

        // Shown before sending. It is closed by onRoomsInLobbyReceived or by one of the error
        // event handlers.
        mRoomsPresenter.onShowLoadingDialog();

        mRoomsSocketHandler.sendAddClientInRoomsList();
    }

}
