/*
 * Adapter for a RecyclerView of friendships. It keeps its own copy of the list, inflates one row
 * layout per holder, and gives every holder the shared controller so that taps on a row reach it.
 */
package com.cynetor.mafia.friendslist.presentation.list;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.cynetor.mafia.R;
import com.cynetor.mafia.friendslist.domain.FriendsListContract;
import com.cynetor.mafia.models.Friendship;

import java.util.ArrayList;
import java.util.List;

public class FriendsListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final ArrayList<Friendship> mFriendshipList = new ArrayList<>();

    private final FriendsListContract.Controller mFriendsListController;

    public FriendsListAdapter(FriendsListContract.Controller friendsListController) {
        mFriendsListController = friendsListController;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new FriendshipItemViewHolder(
            LayoutInflater.from(parent.getContext()).inflate(R.layout.item_friend, parent, false),
            mFriendsListController);
    }

    /**
     * The cast always holds because onCreateViewHolder builds only FriendshipItemViewHolder,
     * whatever the view type.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((FriendshipItemViewHolder)holder).onBind(mFriendshipList.get(position));
    }

    @Override
    public int getItemCount() {
        return mFriendshipList.size();
    }

    /**
     * Copies the given elements into the adapter's own list, so later edits to the caller's list
     * stay unseen until this is called again. notifyDataSetChanged then rebinds every visible row.
     */
    public void setFriendshipList(List<Friendship> friendshipList) {
        mFriendshipList.clear();
        mFriendshipList.addAll(friendshipList);
        notifyDataSetChanged();
    }
}
