/*
 * Keeps the player range and minimum level chosen on the create-room screen, turning widget
 * indices into those values and correcting the pins through the View when a choice breaks the
 * rules. It starts with a placeholder view, takes the real one in onViewCreated and drops it in
 * onViewDestroy; onViewStart subscribes to the socket and pushes saved settings, onViewStop
 * unsubscribes. On create it completes the RoomSettings and hands them to the interactor, whose
 * result callbacks are relayed to the View as navigation or messages.
 */
package com.cynetor.mafia.createroom.presentation;

import com.cynetor.mafia.Application;
import com.cynetor.mafia.R;
import com.cynetor.mafia.createroom.domain.CreateRoomContract;
import com.cynetor.mafia.createroom.domain.CreateRoomInteractor;
import com.cynetor.mafia.createroom.domain.models.RoomSettings;
import com.cynetor.mafia.models.User;
import com.cynetor.mafia.room.domain.models.Room;
import com.cynetor.mafia.utils.LevelRankHelper;
import com.cynetor.mafia.utils.ResourceProvider;

public class CreateRoomPresenter implements CreateRoomContract.Presenter {

    /**
     * Defaults match the fallbacks in setupViewWithSavedSetting: 5 to 21 players and level 1.
     */
    private int selectedMinPlayers = 5;
    private int selectedMaxPlayers = 21;
    private int selectedRoomLevel = 1;

    /**
     * Never null: a CreateRoomEmptyView stands in before onViewCreated and after onViewDestroy.
     */
    private CreateRoomContract.View mView;
    // Dependencies
    private User mCurrentUser;
    private CreateRoomContract.Interactor mCreateRoomInteractor;
    private ResourceProvider mResourceProvider;

    CreateRoomPresenter(ResourceProvider resourceProvider, CreateRoomInteractor createRoomInteractor) {
        mView = new CreateRoomEmptyView();
        // Read once here, so a later change to Application.mCurrentUser is not seen by this
        // presenter.
        mCurrentUser = Application.mCurrentUser;

        mResourceProvider = resourceProvider;
        mCreateRoomInteractor = createRoomInteractor;

        // Registers for the result callbacks below, such as onNavigateToRoomScreen.
        createRoomInteractor.attachPresenter(this);
    }

    @Override
    public void onViewCreated(CreateRoomContract.View screen) {
        mView = screen;
    }

    @Override
    public void onViewDestroy() {
        mView = new CreateRoomEmptyView();
    }

    @Override
    public void onViewStart() {
        mCreateRoomInteractor.subscribeForSocket();
        setupViewWithSavedSetting();
    }

    @Override
    public void onViewStop() {
        mCreateRoomInteractor.unsubscribeFromSocket();
    }

    @Override
    public void onPlayersRangeChanged(int leftPinIndex, int rightPinIndex) {
        // Index i means 5 + i players; the values come from the incoming indices even when the
        // pins are then corrected.
        selectedMinPlayers = 5 + leftPinIndex;
        selectedMaxPlayers = 5 + rightPinIndex;

        // Right above 16 or left above 13 snaps to 13..16, or 18 to 21 players; otherwise the
        // right pin stays at least 3 above the left, so 4 and 5 become 4 and 7, or 9 to 12
        // players.
        if (rightPinIndex > 16 || leftPinIndex > 13) {
            mView.setPlayersRange(13, 16);
        } else {
            if (rightPinIndex < leftPinIndex + 3) {
                mView.setPlayersRange(leftPinIndex, leftPinIndex + 3);
            }
        }

        mView.setPlayersRangeTexts(String.valueOf(selectedMinPlayers), String.valueOf(selectedMaxPlayers));
    }

    @Override
    public void onRoomLevelChanged(int roomLevelTickIndex, String roomLevelTickValue) {
        int levelRankIcon = LevelRankHelper.getLevelRankIconByRankIndex(roomLevelTickIndex);

        // Save level rank of selected room level
        selectedRoomLevel = LevelRankHelper.getLevelRanksLevelByRankIndex(roomLevelTickIndex);

        // Set before the check: moving the pin down below calls this method again, and that call
        // sets the icon of the level the pin ends on.
        mView.setRoomLevelIcon(levelRankIcon);

        // If selected room level is bigger than user level
        if (mCurrentUser != null && selectedRoomLevel > mCurrentUser.getLevel()) {
            // Change level room
            roomLevelTickIndex--;
            // Each correction moves one tick down and re-enters this method, so the pin keeps
            // stepping down until the level fits the user's level.
            mView.setRoomLevelPin(roomLevelTickIndex);

            String message = mResourceProvider.getString(R.string.err_msg_room_level_bigger_than_your_level);
            showTextInfoMessage(message);
        }
    }

    @Override
    public void onButtonCreateRoomClicked(RoomSettings roomSettings) {
        roomSettings.setMinPlayers(selectedMinPlayers)
                .setMaxPlayers(selectedMaxPlayers)
                .setMinLevel(selectedRoomLevel);

        // The result comes later through the callbacks below, not as a return value.
        mCreateRoomInteractor.createRoom(roomSettings);
    }

    @Override
    public void onNavigateToRoomScreen(Room room) {
        mView.navigateToRoomScreen(room);
    }

    @Override
    public void onShowErrorUserInAnotherRoom() {
        showTextInfoMessage(mResourceProvider.getString(R.string.can_not_play_in_two_room_at_the_same_time));
    }

    @Override
    public void onShowErrorUserInactiveBlocked(long remainingTimeSec) {
        mView.showUserBlockedMessage(remainingTimeSec);
    }

    @Override
    public void onShowErrorEmailNotVerified() {
        mView.showEmailNotVerifiedMessage();
    }

    @Override
    public void onShowErrorCreatorBlocked() {
        showTextInfoMessage(mResourceProvider.getString(R.string.you_trying_to_create_too_much_rooms_at_the_time));
    }

    @Override
    public void onShowErrorUserBlocked(long remainingBlockingTimeSec, String cause) {
        mView.showUserBlockedMessage(remainingBlockingTimeSec, cause);
    }

    @Override
    public void onShowErrorSignIn() {
        mView.handleSignInError();
    }

    private void setupViewWithSavedSetting() {
        RoomSettings roomSettings = mCreateRoomInteractor.getSavedRoomSettings();

        // Fall back to defaults for unset saved settings
        selectedMinPlayers = roomSettings.getMinPlayers();
        // Zero marks an unset saved value and falls back to the field default.
        if (selectedMinPlayers == 0)
            selectedMinPlayers = 5;

        selectedMaxPlayers = roomSettings.getMaxPlayers();
        if (selectedMaxPlayers == 0)
            selectedMaxPlayers = 21;

        selectedRoomLevel = roomSettings.getMinLevel();
        if (selectedRoomLevel == 0)
            selectedRoomLevel = 1;

        // Written back so the View restores filled-in values rather than zeros.
        roomSettings.setMinPlayers(selectedMinPlayers)
                .setMaxPlayers(selectedMaxPlayers)
                .setMinLevel(selectedRoomLevel);

        mView.setScreenWithSavedSettings(roomSettings);
    }

    private void showTextInfoMessage(String text) {
        mView.showTextInfoMessage(text);
    }
}
