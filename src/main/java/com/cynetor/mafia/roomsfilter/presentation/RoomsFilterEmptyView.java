/*
 * View whose every method does nothing, usable wherever a RoomsFilterContract.View is required but
 * no screen should react.
 */
package com.cynetor.mafia.roomsfilter.presentation;

import com.cynetor.mafia.roomsfilter.domain.RoomsFilterContract;
import com.cynetor.mafia.roomsfilter.presentation.models.RoomsFilterControllerValues;

public class RoomsFilterEmptyView implements RoomsFilterContract.View {
    @Override
    public void navigateToRoomsList() {

    }

    @Override
    public void setRoomLevelIcon(int minRoomLevelIcon, int maxRoomLevelIcon) {

    }

    @Override
    public void setScreenWithSavedFilter(RoomsFilterControllerValues roomsFilterControllerValues) {

    }
}
