/*
 * Forwards profile-open requests to the attached view. Before attachView and after detachView,
 * mView is a PrivateChatEmptyView, so onUserProfileOpen always has an object to call on those
 * paths.
 */
package com.cynetor.mafia.privatechat.presentation;

import com.cynetor.mafia.models.User;
import com.cynetor.mafia.privatechat.domain.PrivateChatContract;

public class PrivateChatPresenter implements PrivateChatContract.Presenter {

    private PrivateChatContract.View mView = new PrivateChatEmptyView();

    @Override
    public void attachView(PrivateChatContract.View view) {
        mView = view;
    }

    @Override
    public void detachView() {
        mView = new PrivateChatEmptyView();
    }

    @Override
    public void onUserProfileOpen(User user) {
        mView.navigateToUserProfile(user);
    }
}
