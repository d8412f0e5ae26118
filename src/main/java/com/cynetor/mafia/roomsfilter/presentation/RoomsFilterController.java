/*
 * Translates rooms filter screen events into domain work and presenter updates. On setup it loads
 * the saved RoomsFilter through the interactor and hands it to the presenter. On apply it converts
 * range-bar pin indices to levels with LevelRankHelper, builds a RoomsFilter from the screen
 * values, saves it, then tells the presenter. On a level change it converts the pins and forwards
 * the levels without saving. It holds no state besides its two collaborators.
 */
package com.cynetor.mafia.roomsfilter.presentation;

import com.cynetor.mafia.roomsfilter.domain.RoomsFilterContract;
import com.cynetor.mafia.roomsfilter.domain.RoomsFilterInteractor;
import com.cynetor.mafia.roomsfilter.domain.models.RoomsFilter;
import com.cynetor.mafia.roomsfilter.presentation.models.RoomsFilterControllerValues;
import com.cynetor.mafia.utils.LevelRankHelper;

public class RoomsFilterController implements RoomsFilterContract.Controller {

    private RoomsFilterContract.Presenter mRoomsFilterPresenter;
    private RoomsFilterContract.Interactor mRoomsFilterInteractor;

    /**
     * Package-private and typed to the concrete RoomsFilterInteractor, so it is built from within
     * this package.
     */
    RoomsFilterController(RoomsFilterContract.Presenter roomsFilterPresenter, RoomsFilterInteractor roomsFilterInteractor) {
        mRoomsFilterPresenter = roomsFilterPresenter;
        mRoomsFilterInteractor = roomsFilterInteractor;
    }

    @Override
    public void onNeedSetupWithSavedFilter() {
        RoomsFilter roomsFilter = mRoomsFilterInteractor.getSavedRoomsFilter();
        mRoomsFilterPresenter.setupWithSavedFilter(roomsFilter);
    }

    @Override
    public void onApplyFilterButtonClicked(RoomsFilterControllerValues roomsFilterControllerValues) {
        // Pin indices become level values here, so the stored filter holds levels rather than
        // positions on the range bar.
        int roomMinLevel = LevelRankHelper
                .getLevelRanksLevelByRankIndex(roomsFilterControllerValues.getRoomMinLevelRangeBarPinIndex());
        int roomMaxLevel = LevelRankHelper
                .getLevelRanksLevelByRankIndex(roomsFilterControllerValues.getRoomMaxLevelRangeBarPinIndex());

        RoomsFilter roomsFilter = new RoomsFilter(
                roomMinLevel,
                roomMaxLevel,
                roomsFilterControllerValues.isLockedRoomsChecked(),
                roomsFilterControllerValues.isNotLockedRoomsChecked(),
                roomsFilterControllerValues.isFreeSpaceChecked(),
                roomsFilterControllerValues.isDoctorEnabledChecked(),
                roomsFilterControllerValues.isLoverEnabledChecked(),
                roomsFilterControllerValues.isTerroristEnabledChecked(),
                roomsFilterControllerValues.isJournalistEnabledChecked(),
                roomsFilterControllerValues.isBodyguardEnabledChecked(),
                roomsFilterControllerValues.isBarmanEnabledChecked(),
                roomsFilterControllerValues.isSpyEnabledChecked(),
                roomsFilterControllerValues.isNoExtraRolesChecked());

        // Saving precedes onRoomsFilterSaved, so the presenter is only told after write has
        // returned; reordering would let it react before the filter is stored.
        mRoomsFilterInteractor.saveRoomsFilter(roomsFilter);
        mRoomsFilterPresenter.onRoomsFilterSaved();
    }

    @Override
    public void onRoomLevelChanged(int roomMinLevelRangeBarPinIndex, String roomMinLevelRangeBarPinValue,
                                   int roomMaxLevelRangeBarPinIndex, String roomMaxLevelRangeBarPinValue) {
        // Same index-to-level mapping as on apply, but the result only updates the presenter and
        // nothing is persisted.
        int roomMinLevel = LevelRankHelper
                .getLevelRanksLevelByRankIndex(roomMinLevelRangeBarPinIndex);
        int roomMaxLevel = LevelRankHelper
                .getLevelRanksLevelByRankIndex(roomMaxLevelRangeBarPinIndex);
        mRoomsFilterPresenter.onRoomLevelChanged(roomMinLevel, roomMaxLevel);
    }
}
