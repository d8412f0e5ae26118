/*
 * Routes friends list events. Clicks from the fragment and callbacks from the repository arrive
 * here; network actions go to the repository, and display changes go to the presenter. The
 * constructor registers this controller with the repository, so repository callbacks reach it from
 * then on. onStart shows progress before starting the repository; the presenter hides it when a
 * list arrives, and onStop hides it after stopping.
 */
package com.cynetor.mafia.friendslist.presentation;

import com.cynetor.mafia.Application;
import com.cynetor.mafia.friendslist.domain.FriendsListContract;
import com.cynetor.mafia.friendslist.domain.FriendsListRepository;
import com.cynetor.mafia.models.Friendship;
import com.cynetor.mafia.models.UserBlockReason;

import java.util.List;

/**
 * Manages all events and actions on {@link FriendsListFragment}.
 * Class is using for passing all events from {@link FriendsListFragment} and from the
 * repository to {@link FriendsListPresenter}, and delegates network requests to the repository.
 */
public class FriendsListController implements FriendsListContract.Controller {

    private FriendsListRepository mFriendsListRepository;

    private FriendsListContract.Presenter mFriendsListPresenter;

    FriendsListController(FriendsListContract.Presenter presenter,
                                 FriendsListRepository friendsListRepository) {
        mFriendsListRepository = friendsListRepository;
        mFriendsListRepository.attachController(this);

        mFriendsListPresenter = presenter;
    }

    @Override
    public void onStart() {
        mFriendsListPresenter.onProgressStart();
        mFriendsListRepository.start();
    }

    @Override
    public void onStop() {
        mFriendsListRepository.stop();
        mFriendsListPresenter.onProgressStop();
    }

    @Override
    public void onSearchUsersButtonClick() {
        mFriendsListPresenter.onSearchUsersOpen();
    }

    @Override
    public void onFriendClick(Friendship friendship) {
        // Any accepted value other than 1 is treated as a pending request, so clicking it asks for
        // acceptance instead of opening the chat.
        if (friendship.getAccepted() != 1) {
            mFriendsListPresenter.onNeedFriendshipAcceptanceApprove(friendship);
            return;
        }
        // fill the missing side of the friendship with the current user
        if (friendship.getUser() == null) {
            // Only one side is filled: if both are null, user is set and friend stays null; if
            // neither is null, nothing changes.
            friendship.setUser(Application.mCurrentUser);
        } else if (friendship.getFriend() == null) {
            friendship.setFriend(Application.mCurrentUser);
        }

        mFriendsListPresenter.onPrivateChatOpen(friendship);
    }

    @Override
    public void onProfileImageClick(Friendship friendship) {
        mFriendsListPresenter.onUserProfileOpen(friendship);
    }

    @Override
    public void onRoomUserPlayingButtonClick(Friendship friendship) {
        mFriendsListPresenter.onUserProfileOpen(friendship);
    }

    @Override
    public void onFriendshipAddButtonClick(Friendship friendship) {
        mFriendsListPresenter.onNeedFriendshipAcceptanceApprove(friendship);
    }

    @Override
    public void onFriendshipRemoveButtonClick(Friendship friendship) {
        mFriendsListPresenter.onNeedFriendshipRemovingApprove(friendship);
    }

    @Override
    public void onFriendshipRemoveSubmitClick(Friendship friendship) {
        // The friend's id comes from getFriendUser with the current user. The local list is then
        // updated at once without waiting for the server's own "rf" message, and a later "rf" for
        // the same id finds nothing more to remove.
        mFriendsListRepository.removeFriend(friendship.getFriendUser(Application.mCurrentUser).getObjectId());
        onFriendshipRemoved(friendship.getObjectId());
    }

    @Override
    public void onFriendshipAcceptSubmitClick(Friendship friendship) {
        // Follows the same pattern as removal: it sends the add request, then marks the friendship
        // accepted locally through the presenter.
        mFriendsListRepository.addFriend(friendship.getFriendUser(Application.mCurrentUser).getObjectId());
        onFriendshipAccepted(friendship.getObjectId());
    }

    @Override
    public void onFriendshipListReceived(List<Friendship> friendshipList) {
        mFriendsListPresenter.onFriendshipListReceived(friendshipList);
    }

    @Override
    public void onFriendshipAccepted(String friendshipId) {
        mFriendsListPresenter.onFriendshipAccepted(friendshipId);
    }

    @Override
    public void onFriendshipRemoved(String friendshipId) {
        mFriendsListPresenter.onFriendshipRemoved(friendshipId);
    }

    @Override
    public void onUserBlocked(UserBlockReason userBlockReason) {
        mFriendsListPresenter.onUserBlocked(userBlockReason);
    }
}
