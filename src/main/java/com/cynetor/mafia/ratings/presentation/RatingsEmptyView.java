/*
 * No-op ratings view that the presenter holds whenever no real view is attached, so presenter
 * calls that arrive before attach or after detach are ignored without any null checks.
 */
package com.cynetor.mafia.ratings.presentation;

import com.cynetor.mafia.ratings.domain.RatingsContract;
import com.cynetor.mafia.ratings.presentation.models.RatingUserViewData;

import java.util.List;

public class RatingsEmptyView implements RatingsContract.View  {

    @Override
    public void showLoading() { }

    @Override
    public void hideLoading() { }

    @Override
    public void showListEmptyMessage() { }

    @Override
    public void hideListEmptyMessage() { }

    @Override
    public void showRatingUsers(List<RatingUserViewData> ratingUserViewDataList) { }

    @Override
    public void showUserProfile(String userObjectId) { }

    @Override
    public void setRatingTitle(String title) { }
}
