/*
 * RecyclerView adapter for the rating list. It keeps its own list, which setRatingUserList
 * replaces as a whole. Each row comes from item_rating_user and gets a RatingUserItemViewHolder
 * that holds the shared controller, so a tap on any row reaches that controller.
 */
package com.cynetor.mafia.ratings.presentation.ratinglist;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.cynetor.mafia.R;
import com.cynetor.mafia.ratings.domain.RatingsContract;
import com.cynetor.mafia.ratings.presentation.models.RatingUserViewData;

import java.util.ArrayList;
import java.util.List;

public class RatingListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * The adapter's own list, filled by copying the given elements, so later changes to the
     * caller's list do not change what is shown.
     */
    private final List<RatingUserViewData> mRatingUserList = new ArrayList<>();
    private final RatingsContract.Controller mRatingsController;

    public RatingListAdapter(RatingsContract.Controller ratingsController) {
        mRatingsController = ratingsController;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new RatingUserItemViewHolder(
                LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.item_rating_user, parent, false),
                mRatingsController);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder builds only this holder type, whatever
        // viewType is.
        RatingUserItemViewHolder ratingUserItemViewHolder = (RatingUserItemViewHolder) holder;
        ratingUserItemViewHolder.onBind(mRatingUserList.get(position));
    }

    @Override
    public int getItemCount() {
        return mRatingUserList.size();
    }

    /**
     * Clears the list, copies the new elements and redraws every row. A null argument makes addAll
     * throw after the clear, which leaves the list empty.
     */
    public void setRatingUserList(List<RatingUserViewData> ratingUsers) {
        mRatingUserList.clear();
        mRatingUserList.addAll(ratingUsers);
        notifyDataSetChanged();
    }
}
