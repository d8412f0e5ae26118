/*
 * Turns controller events into view updates. It builds titles through the title factory, maps
 * domain users to view data through the mapper, and drives the loading and empty-list indicators.
 * It holds at most one view at a time, starting with the no-op empty view and falling back to it
 * on detach, so calls made before attach or after detach do nothing.
 */
package com.cynetor.mafia.ratings.presentation;

import com.cynetor.mafia.ratings.domain.RatingsContract;
import com.cynetor.mafia.ratings.domain.models.RatingMode;
import com.cynetor.mafia.ratings.domain.models.RatingType;
import com.cynetor.mafia.ratings.domain.models.RatingUser;
import com.cynetor.mafia.ratings.presentation.mappers.RatingUserViewDataMapper;
import com.cynetor.mafia.ratings.presentation.models.RatingUserViewData;

import java.util.List;

public class RatingsPresenter implements RatingsContract.Presenter {

    private final RatingUserViewDataMapper mRatingUserViewDataMapper;
    private final RatingTitleFactory mRatingTitleFactory;
    private RatingsContract.View mRatingsView = new RatingsEmptyView();

    public RatingsPresenter(
            RatingUserViewDataMapper ratingUserViewDataMapper,
            RatingTitleFactory ratingTitleFactory) {
        mRatingUserViewDataMapper = ratingUserViewDataMapper;
        mRatingTitleFactory = ratingTitleFactory;
    }

    @Override
    public void attachView(RatingsContract.View ratingsView) {
        mRatingsView = ratingsView;
    }

    @Override
    public void detachView() {
        mRatingsView = new RatingsEmptyView();
    }

    @Override
    public void onRatingLoadingStart(RatingType ratingType, RatingMode ratingMode) {
        String title = mRatingTitleFactory.getRatingTitle(ratingType, ratingMode);
        mRatingsView.setRatingTitle(title);
        // The empty message is hidden at the start of each load, so a previous empty result does
        // not stay visible while the new data loads.
        mRatingsView.hideListEmptyMessage();
        mRatingsView.showLoading();
    }

    @Override
    public void onRatingUserListReceived(List<RatingUser> ratingUserList, RatingType ratingType) {
        mRatingsView.hideLoading();
        if (ratingUserList.isEmpty()) {
            mRatingsView.showListEmptyMessage();
        }
        // An empty list is still mapped and passed to the view, so the previous entries are
        // replaced while the empty message shows.
        List<RatingUserViewData> ratingUserViewDataList = mRatingUserViewDataMapper.mapList(ratingUserList, ratingType);
        mRatingsView.showRatingUsers(ratingUserViewDataList);
    }

    @Override
    public void onUserProfileOpen(String userObjectId) {
        mRatingsView.showUserProfile(userObjectId);
    }
}
