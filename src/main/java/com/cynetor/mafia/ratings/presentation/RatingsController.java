/*
 * Coordinates the ratings screen. It keeps the selected rating type and period, asks the
 * repository for data whenever either changes or the socket connects, and passes the results to
 * the presenter. Each request first tells the presenter that loading has started, then calls the
 * repository. The repository answers through onRatingReceived, because the constructor registers
 * this controller with it.
 */
package com.cynetor.mafia.ratings.presentation;

import com.cynetor.mafia.ratings.domain.RatingsContract;
import com.cynetor.mafia.ratings.domain.RatingsRepository;
import com.cynetor.mafia.ratings.domain.models.RatingMode;
import com.cynetor.mafia.ratings.domain.models.RatingType;
import com.cynetor.mafia.ratings.domain.models.RatingUser;
import com.cynetor.mafia.ratings.presentation.models.RatingUserViewData;

import java.util.List;

public class RatingsController implements RatingsContract.Controller {

    private final RatingsContract.Presenter mRatingsPresenter;
    private final RatingsRepository mRatingsRepository;

    /**
     * These defaults match the Today index that the fragment stores on the spinner at start, so
     * the first request after connecting loads today's experience rating.
     */
    private RatingType mRatingType = RatingType.Experience;
    private RatingMode mRatingMode = RatingMode.Today;

    RatingsController(
            RatingsContract.Presenter ratingsPresenter,
            RatingsRepository ratingsRepository) {
        mRatingsPresenter = ratingsPresenter;
        mRatingsRepository = ratingsRepository;
        mRatingsRepository.attachController(this);
    }

    @Override
    public void onStart() {
        mRatingsRepository.start();
    }

    @Override
    public void onStop() {
        mRatingsRepository.stop();
    }

    /**
     * Reloads with the stored selection, so a reconnect refreshes whatever the user last picked.
     */
    @Override
    public void onSocketConnected() {
        getRating(mRatingType, mRatingMode);
    }

    @Override
    public void onUserItemClick(RatingUserViewData ratingUser) {
        mRatingsPresenter.onUserProfileOpen(ratingUser.getObjectId());
    }

    @Override
    public void onRatingReceived(List<RatingUser> ratingUserList, RatingType ratingType) {
        // Numbers ranks from 1 in the order received, changing the users in place before they
        // reach the presenter; for example, the third element gets number 3.
        int i = 1;
        for (RatingUser ratingUser : ratingUserList) {
            ratingUser.setNumber(i);
            i++;
        }
        mRatingsPresenter.onRatingUserListReceived(ratingUserList, ratingType);
    }

    @Override
    public void onExperienceRatingButtonClick() {
        mRatingType = RatingType.Experience;
        getRating(mRatingType, mRatingMode);
    }

    @Override
    public void onAuthorityRatingButtonClick() {
        mRatingType = RatingType.Authority;
        getRating(mRatingType, mRatingMode);
    }

    @Override
    public void onWinsRatingButtonClick() {
        mRatingType = RatingType.Wins;
        getRating(mRatingType, mRatingMode);
    }

    @Override
    public void onGamesRatingButtonClick() {
        mRatingType = RatingType.Games;
        getRating(mRatingType, mRatingMode);
    }

    /**
     * The period is stored before loading, so later type button clicks keep using it.
     */
    @Override
    public void onRatingModeSelected(RatingMode ratingMode) {
        mRatingMode = ratingMode;
        getRating(mRatingType, mRatingMode);
    }

    private void getRating(RatingType ratingType, RatingMode ratingMode) {
        mRatingsPresenter.onRatingLoadingStart(ratingType, ratingMode);
        mRatingsRepository.getRating(ratingType, ratingMode);
    }
}
