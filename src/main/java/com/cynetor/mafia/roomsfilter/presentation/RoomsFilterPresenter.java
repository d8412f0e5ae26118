package com.cynetor.mafia.roomsfilter.presentation;

import com.cynetor.mafia.roomsfilter.domain.RoomsFilterContract;
import com.cynetor.mafia.roomsfilter.domain.models.RoomsFilter;
import com.cynetor.mafia.roomsfilter.presentation.models.RoomsFilterControllerValues;
import com.cynetor.mafia.utils.LevelRankHelper;

public class RoomsFilterPresenter implements RoomsFilterContract.Presenter {

    /**
     * Never holds null: onViewAttach swaps in the real view and onViewDestroy swaps the empty one
     * back.
     */
    private RoomsFilterContract.View mView = new RoomsFilterEmptyView();

    @Override
    public void onViewAttach(RoomsFilterContract.View view) {
        mView = view;
    }

    @Override
    public void onViewDestroy() {
        mView = new RoomsFilterEmptyView();
    }

    @Override
    public void setupWithSavedFilter(RoomsFilter roomsFilter) {
        // The stored levels are converted to range bar pin indices before the view sees them.
        mView.setScreenWithSavedFilter(getFilterControllerValues(roomsFilter));
    }

    @Override
    public void onRoomLevelChanged(int minRoomLevel, int maxRoomLevel) {

        // Takes level values, not pin indices, and maps each to its rank icon resource.
        int minRoomLevelIcon = LevelRankHelper.getLevelRankIconByLevel(minRoomLevel);
        int maxRoomLevelIcon = LevelRankHelper.getLevelRankIconByLevel(maxRoomLevel);

        mView.setRoomLevelIcon(minRoomLevelIcon, maxRoomLevelIcon);
    }

    @Override
    public void onRoomsFilterSaved() {
        // Called once the filter has been stored, which closes the filter screen.
        mView.navigateToRoomsList();
    }

    private RoomsFilterControllerValues getFilterControllerValues(RoomsFilter roomsFilter) {

        // Maps each stored level to its index in LevelRankHelper.LEVEL_RANK_LEVELS, the same index
        // space the range bar pins use; the boolean flags pass through unchanged.
        int minRoomLevelPinIndex = LevelRankHelper.getLevelRankIndexByLevel(roomsFilter.getRoomMinLevel());
        int maxRoomLevelPinIndex = LevelRankHelper.getLevelRankIndexByLevel(roomsFilter.getRoomMaxLevel());

        return new RoomsFilterControllerValues(
                minRoomLevelPinIndex,
                maxRoomLevelPinIndex,
                roomsFilter.isLockedRooms(),
                roomsFilter.isNotLockedRooms(),
                roomsFilter.isFreeSpace(),
                roomsFilter.isDoctorEnabled(),
                roomsFilter.isLoverEnabled(),
                roomsFilter.isTerroristEnabled(),
                roomsFilter.isJournalistEnabled(),
                roomsFilter.isBodyguardEnabled(),
                roomsFilter.isBarmanEnabled(),
                roomsFilter.isSpyEnabled(),
                roomsFilter.isNoExtraRolesRooms()
        );
    }
}
