/*
 * Passes profile image clicks from the chat UI straight to the presenter's onUserProfileOpen. The
 * presenter is set once in the package-private constructor.
 */
package com.cynetor.mafia.privatechat.presentation;

import com.cynetor.mafia.models.User;
import com.cynetor.mafia.privatechat.domain.PrivateChatContract;

public class PrivateChatController implements PrivateChatContract.Controller {
    private final PrivateChatContract.Presenter mPrivateChatPresenter;

    PrivateChatController(PrivateChatContract.Presenter privateChatPresenter) {
        mPrivateChatPresenter = privateChatPresenter;
    }

    @Override
    public void onProfileImageClick(User user) {
        mPrivateChatPresenter.onUserProfileOpen(user);
    }
}
