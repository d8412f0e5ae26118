/*
 * Defines the three roles of the ratings screen. The View displays state, the Presenter turns
 * domain rating users into view data, and the Controller receives user actions, lifecycle events
 * and socket results.
 */
package com.cynetor.mafia.ratings.domain;

import com.cynetor.mafia.ratings.domain.models.RatingMode;
import com.cynetor.mafia.ratings.domain.models.RatingType;
import com.cynetor.mafia.ratings.domain.models.RatingUser;
import com.cynetor.mafia.ratings.presentation.models.RatingUserViewData;

import java.util.List;

public interface RatingsContract {

    /**
     * Display operations for loading, the title, the list, the empty-list message and opening a
     * profile by user id.
     */
    interface View {
        void showLoading();
        void hideLoading();
        void setRatingTitle(String title);
        void showRatingUsers(List<RatingUserViewData> ratingUserViewDataList);
        void showListEmptyMessage();
        void hideListEmptyMessage();
        void showUserProfile(String userId);
    }

    /**
     * attachView and detachView bracket the time a View is available to the presenter.
     */
    interface Presenter {
        void attachView(View view);
        void detachView();
        void onRatingUserListReceived(List<RatingUser> ratingUserList, RatingType ratingType);
        void onUserProfileOpen(String userId);
        void onRatingLoadingStart(RatingType ratingType, RatingMode ratingMode);
    }

    /**
     * Receives button, lifecycle and item events from the UI, plus onSocketConnected and
     * onRatingReceived from the repository.
     */
    interface Controller {
        void onExperienceRatingButtonClick();
        void onAuthorityRatingButtonClick();
        void onWinsRatingButtonClick();
        void onGamesRatingButtonClick();
        void onStart();
        void onStop();
        void onSocketConnected();
        void onRatingModeSelected(RatingMode ratingMode);
        void onUserItemClick(RatingUserViewData ratingUserViewData);
        void onRatingReceived(List<RatingUser> ratingUserList, RatingType ratingType);
    }

}
