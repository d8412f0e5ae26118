/*
 * Turns settings from the create-room screen into a room-creation command and routes the outcome
 * back to the presenter. createRoom first saves the settings through the repository, then builds a
 * Room from them and sends it, together with the current user's id and token, through the socket
 * handler. The handler is given this interactor in the constructor. Each on...Event method only
 * calls its matching presenter method. A successful creation also stores the room's id and
 * password as the last room password.
 */
package com.cynetor.mafia.createroom.domain;

import com.cynetor.mafia.createroom.domain.models.CreateRoomCommandData;
import com.cynetor.mafia.createroom.domain.models.RoomSettings;
import com.cynetor.mafia.models.CurrentUser;
import com.cynetor.mafia.room.domain.models.Room;
import com.cynetor.mafia.rooms.data.LastRoomPasswordDataSource;
import com.cynetor.mafia.rooms.presentation.models.LastRoomPassword;
import com.cynetor.mafia.utils.MD5Hash;

public class CreateRoomInteractor implements CreateRoomContract.Interactor {

    private final CreateRoomRepository mCreateRoomRepository;
    private final CreateRoomSocketHandler mCreateRoomSocketHandler;
    /**
     * Stays null until attachPresenter is called. Every event method uses it without a null check,
     * so an event that arrives before attachPresenter throws a NullPointerException.
     */
    private CreateRoomContract.Presenter mCreateRoomPresenter;
    private LastRoomPasswordDataSource mLastRoomPasswordDataSource;

    public CreateRoomInteractor(CreateRoomRepository createRoomRepository,
                                LastRoomPasswordDataSource lastRoomPasswordDataSource,
                                CreateRoomSocketHandler createRoomSocketHandler) {
        mCreateRoomRepository = createRoomRepository;
        mLastRoomPasswordDataSource = lastRoomPasswordDataSource;
        mCreateRoomSocketHandler = createRoomSocketHandler;
        // Passes the handler a reference to this interactor before the constructor returns; events
        // may reach this interactor from then on.
        mCreateRoomSocketHandler.attachInteractor(this);
    }

    @Override
    public void attachPresenter(CreateRoomContract.Presenter presenter) {
        mCreateRoomPresenter = presenter;
    }

    @Override
    public void subscribeForSocket() {
        mCreateRoomSocketHandler.subscribeForSocket();
    }

    @Override
    public void unsubscribeFromSocket() {
        mCreateRoomSocketHandler.unsubscribeFromSocket();
    }

    @Override
    public RoomSettings getSavedRoomSettings() {
        return mCreateRoomRepository.getSavedRoomSettings();
    }

    @Override
    public void createRoom(RoomSettings roomSettings) {
        // Settings are stored before the command is built, so they are kept even if sending fails
        // or the server rejects the room.
        saveRoomSettingsLocally(roomSettings);
        Room room = getRoomWithSettings(roomSettings);

        CreateRoomCommandData commandData = new CreateRoomCommandData(
                room, CurrentUser.getUserObjectID(), CurrentUser.getToken()
        );

        mCreateRoomSocketHandler.sendCreateRoomCommand(commandData);
    }

    @Override
    public void onRoomCreatedEvent(Room room) {
        // Stores room.password exactly as the server's Room carries it, then moves to the room
        // screen. If write throws, navigation does not happen.
        mLastRoomPasswordDataSource.write(new LastRoomPassword(room.objectId, room.password));
        mCreateRoomPresenter.onNavigateToRoomScreen(room);
    }

    @Override
    public void onUserInAnotherRoomErrorEvent() {
        mCreateRoomPresenter.onShowErrorUserInAnotherRoom();
    }

    @Override
    public void onUserInactiveBlockedErrorEvent(long remainingBlockingTimeSec) {
        mCreateRoomPresenter.onShowErrorUserInactiveBlocked(remainingBlockingTimeSec);
    }

    @Override
    public void onEmailNotVerifiedErrorEvent() {
        mCreateRoomPresenter.onShowErrorEmailNotVerified();
    }

    @Override
    public void onCreatorBlockedErrorEvent() {
        mCreateRoomPresenter.onShowErrorCreatorBlocked();
    }

    @Override
    public void onUserBlockedErrorEvent(long remainingBlockingTimeSec, String userBlockMessage) {
        mCreateRoomPresenter.onShowErrorUserBlocked(remainingBlockingTimeSec, userBlockMessage);
    }

    @Override
    public void onSignInErrorEvent() {
        mCreateRoomPresenter.onShowErrorSignIn();
    }

    /**
     * Copies title, player range, minimum level, password and the seven role flags into a new
     * Room.
     */
    private Room getRoomWithSettings(RoomSettings roomSettings) {
        Room newRoom = new Room();
        newRoom.title = roomSettings.getTitle();
        newRoom.minPlayers = roomSettings.getMinPlayers();
        newRoom.maxPlayers = roomSettings.getMaxPlayers();
        newRoom.minLevel = roomSettings.getMinLevel();
        // An empty password stays empty; otherwise only the salted hash is sent
        newRoom.password = roomSettings.getPassword().isEmpty() ? "" : MD5Hash.md5Salt(roomSettings.getPassword());
        newRoom.doctorEnabled = roomSettings.getDoctorEnabled();
        newRoom.loverEnabled = roomSettings.getLoverEnabled();
        newRoom.terroristEnabled = roomSettings.getTerroristEnabled();
        newRoom.journalistEnabled = roomSettings.getJournalistEnabled();
        newRoom.bodyguardEnabled = roomSettings.getBodyguardEnabled();
        newRoom.barmanEnabled = roomSettings.getBarmanEnabled();
        newRoom.spyEnabled = roomSettings.getSpyEnabled();

        return newRoom;
    }

    private void saveRoomSettingsLocally(RoomSettings roomSettings) {
        mCreateRoomRepository.saveRoomSettingsLocally(roomSettings);
    }

}
