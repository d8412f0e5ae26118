/*
 * Declares the view, controller and presenter roles of the private chat screen; each role passes a
 * User to handle profile clicks and navigation.
 */
package com.cynetor.mafia.privatechat.domain;

import com.cynetor.mafia.models.User;

public interface PrivateChatContract {
    interface View {
        void navigateToUserProfile(User user);
    }

    interface Controller {
        void onProfileImageClick(User user);
    }

    interface Presenter {
        /**
         * Pairs with detachView, which takes no argument, so a presenter holds at most the one
         * view last attached.
         */
        void attachView(PrivateChatContract.View view);
        void detachView();
        void onUserProfileOpen(User user);
    }
}
