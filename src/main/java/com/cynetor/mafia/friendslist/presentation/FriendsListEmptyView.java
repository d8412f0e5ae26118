/*
 * Implements the view contract with methods that do nothing. The presenter can therefore call its
 * view before the fragment attaches and after it detaches without null checks. Those calls are
 * dropped, while the presenter keeps its own list to replay on the next attach.
 */
package com.cynetor.mafia.friendslist.presentation;

import com.cynetor.mafia.friendslist.domain.FriendsListContract;
import com.cynetor.mafia.models.Friendship;
import com.cynetor.mafia.models.UserBlockReason;

import java.util.List;

public final class FriendsListEmptyView implements FriendsListContract.View {

    @Override
    public void showLoadingProgress() {

    }

    @Override
    public void hideLoadingProgress() {

    }

    @Override
    public void showFriendshipList(List<Friendship> friendshipList) {

    }

    @Override
    public void setupFriendsOnlineIndicator(int friendsOnlineAmount, int allFriendsAmount) {

    }

    @Override
    public void showRemoveFriendshipDialog(Friendship friendship) {

    }

    @Override
    public void showAcceptFriendshipDialog(Friendship friendship) {

    }

    @Override
    public void showUserBlockedMessage(UserBlockReason reason) {

    }

    @Override
    public void navigateToPrivateChat(Friendship friendship) {

    }

    @Override
    public void navigateToUserProfile(Friendship friendship) {

    }

    @Override
    public void navigateToSearchUsers() {

    }

}
