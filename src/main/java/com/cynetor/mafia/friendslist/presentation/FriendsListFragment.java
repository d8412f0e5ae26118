/*
 * Hosts the friends list screen and wires its parts together. The constructor builds the
 * presenter, a controller backed by a socket-based repository, and an adapter given that
 * controller. Because they are final fields, they are kept across view destruction and recreation,
 * and the presenter's list is kept with them. Lifecycle callbacks drive the rest: onViewCreated
 * attaches this fragment as the presenter's view, onStart and onStop start and stop the
 * controller, and onDestroyView detaches the view. View methods update the list and toolbar
 * subtitle on the UI thread, and they open dialogs whose confirmations go back to the controller.
 */
package com.cynetor.mafia.friendslist.presentation;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cynetor.mafia.Application;
import com.cynetor.mafia.BaseFragment;
import com.cynetor.mafia.DialogAddFriend;
import com.cynetor.mafia.DialogRemoveFriend;
import com.cynetor.mafia.R;
import com.cynetor.mafia.friendslist.data.FriendsListNetworkRepository;
import com.cynetor.mafia.friendslist.domain.FriendsListContract;
import com.cynetor.mafia.friendslist.presentation.list.FriendsListAdapter;
import com.cynetor.mafia.main.ToolbarState;
import com.cynetor.mafia.models.Friendship;
import com.cynetor.mafia.models.User;
import com.cynetor.mafia.models.UserBlockReason;
import com.cynetor.mafia.navigation.FragmentNavigator;
import com.cynetor.mafia.network.SocketHelper;
import com.cynetor.mafia.privatechat.presentation.PrivateChatRouter;
import com.cynetor.mafia.userprofile.presentation.DialogProfile;

import java.util.List;

import me.everything.android.ui.overscroll.OverScrollDecoratorHelper;

/**
 * Fragment which should display friendship list.
 * If user click on some friend in list chat should be opened. On profile image click
 * friend's profile should be opened.
 */
public class FriendsListFragment extends BaseFragment implements FriendsListContract.View {

    public static final String TAG = "FriendsListFragment";

    private final FragmentNavigator mFragmentNavigator;

    private final FriendsListContract.Presenter mFriendsListPresenter;

    private final FriendsListContract.Controller mFriendsListController;

    private final FriendsListAdapter mFriendsListAdapter;

    private View mEmptyListView;

    public FriendsListFragment() {
        super(R.layout.fragment_friends_list);
        mFragmentNavigator = FragmentNavigator.getInstance();

        mFriendsListPresenter = new FriendsListPresenter();
        mFriendsListController = new FriendsListController(
                mFriendsListPresenter,
                new FriendsListNetworkRepository(SocketHelper.getSocketHelper()));
        mFriendsListAdapter = new FriendsListAdapter(mFriendsListController);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        setToolbarTitle(getString(R.string.friends));
        setToolbarState(ToolbarState.SHOW_SEARCH_BUTTON);

        mEmptyListView = view.findViewById(R.id.fragment_friends_empty_list_view);
        Button searchUsersButton = view.findViewById(R.id.fragment_friends_list_search_users_button);
        searchUsersButton.setOnClickListener(getSearchUsersButtonClickListener());

        RecyclerView friendsListView = view.findViewById(R.id.fragment_friends_list_view);
        friendsListView.setLayoutManager(new LinearLayoutManager(requireContext(), RecyclerView.VERTICAL, false));
        friendsListView.setAdapter(mFriendsListAdapter);

        // setup over scroll decorating
        OverScrollDecoratorHelper.setUpOverScroll(friendsListView, OverScrollDecoratorHelper.ORIENTATION_VERTICAL);

        // Attached last because attachView may at once call showFriendshipList and
        // setupFriendsOnlineIndicator with a retained list, which need the adapter, the empty view
        // and the toolbar already set up.
        mFriendsListPresenter.attachView(this);
    }

    @Override
    public void onStart() {
        super.onStart();

        mFriendsListController.onStart();
    }

    @Override
    public void onStop() {
        // The controller stops the repository and hides progress before the fragment's own stop
        // runs.
        mFriendsListController.onStop();
        super.onStop();
    }

    @Override
    public void onDestroyView() {
        // After this the presenter talks to an empty view, so late repository callbacks no longer
        // reach this fragment's destroyed views.
        mFriendsListPresenter.detachView();
        super.onDestroyView();
    }

    @Override
    public void showLoadingProgress() {
        showLoadingDialog();
    }

    @Override
    public void hideLoadingProgress() {
        closeLoadingDialog();
    }

    @Override
    public void showFriendshipList(final List<Friendship> friendshipList) {
        // Posts to the UI thread, so the adapter and empty view are updated there whichever thread
        // the presenter's call came from.
        requireActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mFriendsListAdapter.setFriendshipList(friendshipList);
                // The empty-state view is visible only when the list has no items: a list of 0
                // shows it, and a list of 3 hides it.
                mEmptyListView.setVisibility(friendshipList.isEmpty() ? View.VISIBLE : View.GONE);
            }
        });
    }

    @Override
    public void setupFriendsOnlineIndicator(int friendsOnlineAmount, final int allFriendsAmount) {
        // The text is formatted on the calling thread; for 2 online of 5 it is built with the
        // arguments 2 and 5.
        final String friendsOnlineIndicatorText = getString(
                R.string.friends_online_indicator_fmt,
                friendsOnlineAmount,
                allFriendsAmount);

        requireActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // With no friends at all, the subtitle is set to null rather than to a "0 of 0"
                // text.
                setToolbarSubTitle(allFriendsAmount > 0 ? friendsOnlineIndicatorText : null);
            }
        });
    }

    @Override
    public void showRemoveFriendshipDialog(final Friendship friendship) {
        new DialogRemoveFriend(getContext(), new DialogRemoveFriend.RemoveFriendCallback() {
            @Override
            public void removeFriend() {
                // Confirmation sends the removal and updates the list through the controller.
                mFriendsListController.onFriendshipRemoveSubmitClick(friendship);
            }
        }).show();
    }

    @Override
    public void showAcceptFriendshipDialog(final Friendship friendship) {
        new DialogAddFriend(getContext(),
                2,
                new DialogAddFriend.AddFriendCallback() {
                    @Override
                    public void addFriend() {
                        mFriendsListController.onFriendshipAcceptSubmitClick(friendship);
                    }
                }).show();
    }

    @Override
    public void showUserBlockedMessage(UserBlockReason reason) {
        showUserBlockedDialog(reason);
    }

    @Override
    public void navigateToPrivateChat(Friendship friendship) {
        // Uses getFragmentManager and a fixed tag for the chat fragment built from this
        // friendship.
        mFragmentNavigator.navigate(getFragmentManager(), PrivateChatRouter.createFragment(friendship), "PrivateChatFragment");
    }

    @Override
    public void navigateToUserProfile(final Friendship friendship) {
        // The profile shown is the other side of the friendship relative to the current user; when
        // that resolves to null, nothing opens.
        User profileOwner = friendship.getFriendUser(Application.mCurrentUser);
        if (profileOwner == null) {
            return;
        }
        new DialogProfile(getContext(),
                getActivity(),
                profileOwner.getObjectId(),
                new OnFriendshipAcceptListener() {
                    @Override
                    public void onFriendshipAccept(String friendshipId) {
                        // The friendshipId argument is not used; the captured friendship is passed
                        // instead.
                        mFriendsListController.onFriendshipAcceptSubmitClick(friendship);
                    }
                }).show();
    }

    @Override
    public void navigateToSearchUsers() {
        // Opens the search screen by name instead of through FragmentNavigator.
        showFragment("SearchFragment");
    }

    private View.OnClickListener getSearchUsersButtonClickListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mFriendsListController.onSearchUsersButtonClick();
            }
        };
    }

    public interface OnFriendshipAcceptListener {
        void onFriendshipAccept(String friendshipId);
    }

}
