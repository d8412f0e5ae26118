/*
 * Defines the three roles of the friends list screen and how events move between them. The view
 * forwards user actions to the Controller, which also receives the repository's callbacks (list
 * received, friendship removed, user blocked) and decides whether to send a request or ask the
 * Presenter for an update. The Presenter keeps screen state and turns outcomes into View calls:
 * lists, dialogs, progress, the online indicator and navigation.
 */
package com.cynetor.mafia.friendslist.domain;

import com.cynetor.mafia.models.Friendship;
import com.cynetor.mafia.models.UserBlockReason;

import java.util.List;

public interface FriendsListContract {

    interface Controller {
        void onStart();

        void onStop();

        void onSearchUsersButtonClick();

        void onFriendClick(Friendship friendship);

        void onProfileImageClick(Friendship friendship);

        void onRoomUserPlayingButtonClick(Friendship friendship);

        void onFriendshipAddButtonClick(Friendship friendship);

        void onFriendshipRemoveButtonClick(Friendship friendship);

        void onFriendshipRemoveSubmitClick(Friendship friendship);

        void onFriendshipAcceptSubmitClick(Friendship friendship);

        /**
         * This and the next three methods are outcome callbacks rather than user actions; they are
         * invoked by the repository, or by the controller itself after a submit.
         */
        void onFriendshipListReceived(List<Friendship> friendshipList);

        void onFriendshipAccepted(String friendshipId);

        void onFriendshipRemoved(String friendshipId);

        void onUserBlocked(UserBlockReason userBlockReason);
    }

    interface View {
        void showLoadingProgress();

        void hideLoadingProgress();

        void showFriendshipList(List<Friendship> friendshipList);

        /**
         * In the presenter, friendsOnlineAmount counts friendships whose other user has a nonzero
         * online status, and allFriendsAmount is the list size.
         */
        void setupFriendsOnlineIndicator(int friendsOnlineAmount, int allFriendsAmount);

        void showRemoveFriendshipDialog(Friendship friendship);

        void showAcceptFriendshipDialog(Friendship friendship);

        void showUserBlockedMessage(UserBlockReason reason);

        void navigateToSearchUsers();

        void navigateToUserProfile(Friendship friendship);

        void navigateToPrivateChat(Friendship friendship);
    }

    interface Presenter {
        void attachView(View view);

        void detachView();

        void onFriendshipListReceived(List<Friendship> friendshipList);

        void onSearchUsersOpen();

        void onPrivateChatOpen(Friendship friendship);

        void onUserProfileOpen(Friendship friendship);

        void onFriendshipAccepted(String friendshipId);

        void onFriendshipRemoved(String friendshipId);

        void onNeedFriendshipAcceptanceApprove(Friendship friendship);

        void onNeedFriendshipRemovingApprove(Friendship friendship);

        void onUserBlocked(UserBlockReason reason);

        void onProgressStart();

        void onProgressStop();
    }

}
