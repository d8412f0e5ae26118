/*
 * Keeps the last friendship list and pushes its changes to the current view. mView starts as an
 * empty view and becomes one again on detach, so calls before attach or after detach are dropped,
 * while mFriendshipList survives and is replayed when a view attaches. Received lists, local
 * acceptances and removals all end in refreshFriendsList, which recomputes the online indicator,
 * replaces the stored list, shows it and hides progress.
 */
package com.cynetor.mafia.friendslist.presentation;

import com.cynetor.mafia.Application;
import com.cynetor.mafia.friendslist.domain.FriendsListContract;
import com.cynetor.mafia.models.Friendship;
import com.cynetor.mafia.models.User;
import com.cynetor.mafia.models.UserBlockReason;

import java.util.ArrayList;
import java.util.List;

/**
 * Retains view and manages all view's outputs which are related with business logic.
 * Class is using for passing all business logic outputs to {@link FriendsListFragment} from
 * {@link FriendsListController}.
 * Presenter must display all changes to the view which is responsible for data showing on screen.
 */
public class FriendsListPresenter implements FriendsListContract.Presenter {

    private FriendsListContract.View mView;

    private final List<Friendship> mFriendshipList;

    public FriendsListPresenter() {
        mView = new FriendsListEmptyView();
        mFriendshipList = new ArrayList<>();
    }

    @Override
    public void attachView(FriendsListContract.View view) {
        mView = view;

        // An empty retained list is not replayed, so a new view keeps its initial state until the
        // next list arrives.
        if (!mFriendshipList.isEmpty()) {
            refreshFriendsOnlineIndicator(mFriendshipList);
            mView.showFriendshipList(mFriendshipList);
        }
    }

    @Override
    public void detachView() {
        mView = new FriendsListEmptyView();
    }

    @Override
    public void onFriendshipListReceived(List<Friendship> friendshipList) {
        refreshFriendsList(friendshipList);
    }

    @Override
    public void onSearchUsersOpen() {
        mView.navigateToSearchUsers();
    }

    @Override
    public void onPrivateChatOpen(Friendship friendship) {
        mView.navigateToPrivateChat(friendship);
    }

    @Override
    public void onUserProfileOpen(Friendship friendship) {
        mView.navigateToUserProfile(friendship);
    }

    @Override
    public void onFriendshipAccepted(String friendshipId) {
        // Builds a new list because refreshFriendsList clears mFriendshipList before copying from
        // its argument; passing mFriendshipList itself would leave it empty.
        List<Friendship> updatedFriendshipList = new ArrayList<>(mFriendshipList.size());

        for (Friendship friendship : mFriendshipList) {
            if (friendship.getObjectId().equals(friendshipId)) {
                // The Friendship object is changed in place, so the same instance changes wherever
                // else it is referenced; every entry with a matching id is marked.
                friendship.setAccepted(1);
            }
            updatedFriendshipList.add(friendship);
        }
        refreshFriendsList(updatedFriendshipList);
    }

    @Override
    public void onFriendshipRemoved(String friendshipId) {
        List<Friendship> updatedFriendshipList = new ArrayList<>(mFriendshipList.size());

        for (Friendship friendship : mFriendshipList) {
            // Entries whose id matches are dropped; an unknown id leaves the list unchanged but
            // still refreshes the view.
            if (friendship.getObjectId().equals(friendshipId)) {
                continue;
            }
            updatedFriendshipList.add(friendship);
        }
        refreshFriendsList(updatedFriendshipList);
    }

    @Override
    public void onNeedFriendshipAcceptanceApprove(Friendship friendship) {
        mView.showAcceptFriendshipDialog(friendship);
    }

    @Override
    public void onNeedFriendshipRemovingApprove(Friendship friendship) {
        mView.showRemoveFriendshipDialog(friendship);
    }

    @Override
    public void onUserBlocked(UserBlockReason reason) {
        mView.showUserBlockedMessage(reason);
    }

    @Override
    public void onProgressStart() {
        mView.showLoadingProgress();
    }

    @Override
    public void onProgressStop() {
        mView.hideLoadingProgress();
    }

    private void refreshFriendsList(List<Friendship> friendshipList) {
        // The indicator is computed from the incoming list before the stored list is replaced.
        refreshFriendsOnlineIndicator(friendshipList);

        mFriendshipList.clear();
        mFriendshipList.addAll(friendshipList);
        mView.showFriendshipList(mFriendshipList);

        // Hiding progress here ends the loading started by the controller's onStart once a list is
        // shown.
        mView.hideLoadingProgress();
    }

    private void refreshFriendsOnlineIndicator(List<Friendship> friendshipList) {
        int friendsOnlineAmount = getFriendsOnlineAmount(friendshipList);
        int allFriendsAmount = friendshipList.size();
        mView.setupFriendsOnlineIndicator(friendsOnlineAmount, allFriendsAmount);
    }

    private int getFriendsOnlineAmount(List<Friendship> friendshipList) {
        int friendsOnlineAmount = 0;
        for (Friendship friendship : friendshipList) {
            // Any nonzero status counts as online; for example, statuses 1, 0 and 2 give 2 online
            // of 3.
            if (getFriendUserOnlineStatus(friendship) != 0) {
                friendsOnlineAmount++;
            }
        }
        return friendsOnlineAmount;
    }

    private int getFriendUserOnlineStatus(Friendship friendship) {
        // Without a current user, every friendship counts as offline.
        if (Application.mCurrentUser == null) {
            return 0;
        }
        User friendUser;
        // The friend is user unless user is null or is the current user; in those cases friend is
        // used, and it must then be non-null for getIsOnline.
        if (friendship.getUser() != null
                && !friendship.getUser().getObjectId().equals(Application.mCurrentUser.getObjectId())) {
            friendUser = friendship.getUser();
        } else {
            friendUser = friendship.getFriend();
        }
        return friendUser.getIsOnline();
    }

}
