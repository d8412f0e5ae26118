/*
 * Declares the four roles of the rooms filter screen: the View shows state and navigates, the
 * Presenter drives the View, the Controller turns user input into domain calls, and the Interactor
 * saves and loads the RoomsFilter.
 */
package com.cynetor.mafia.roomsfilter.domain;

import com.cynetor.mafia.roomsfilter.domain.models.RoomsFilter;
import com.cynetor.mafia.roomsfilter.presentation.models.RoomsFilterControllerValues;

public interface RoomsFilterContract {
    interface View {
        void navigateToRoomsList();

        void setRoomLevelIcon(int minRoomLevelIcon, int maxRoomLevelIcon);

        void setScreenWithSavedFilter(RoomsFilterControllerValues roomsFilterControllerValues);
    }

    interface Presenter {
        void onViewAttach(View view);

        void onViewDestroy();

        void onRoomsFilterSaved();

        void setupWithSavedFilter(RoomsFilter roomsFilter);

        void onRoomLevelChanged(int minRoomLevel, int maxRoomLevel);
    }

    interface Controller {
        void onNeedSetupWithSavedFilter();

        void onApplyFilterButtonClicked(RoomsFilterControllerValues roomsFilterControllerValues);

        /**
         * Receives both range-bar pins as index and displayed value; RoomsFilterController maps
         * the indices to levels through LevelRankHelper.
         */
        void onRoomLevelChanged(int roomMinLevelRangeBarPinIndex, String roomMinLevelRangeBarPinValue, int roomMaxLevelRangeBarPinIndex, String roomMaxLevelRangeBarPinValue);
    }

    interface Interactor {
        void saveRoomsFilter(RoomsFilter roomsFilter);

        RoomsFilter getSavedRoomsFilter();
    }
}
