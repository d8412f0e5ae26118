/*
 * Binds one rating row and sends taps on it to the controller. The constructor looks up the child
 * views once. Each onBind then sets a click listener for the current item, the online dot, the
 * avatar and its border, the name, the rating label, and the number, whose text size depends on
 * where the row sits in the adapter.
 */
package com.cynetor.mafia.ratings.presentation.ratinglist;

import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.cynetor.mafia.R;
import com.cynetor.mafia.ratings.domain.RatingsContract;
import com.cynetor.mafia.ratings.presentation.models.RatingUserViewData;
import com.cynetor.mafia.utils.ImageUtils;

import de.hdodenhof.circleimageview.CircleImageView;

class RatingUserItemViewHolder extends RecyclerView.ViewHolder {

    private final ConstraintLayout mContainer;
    private final TextView mNumberText;
    private final TextView mUserNameText;
    private final TextView mRatingValueText;
    private final ImageView mOnlineIndicatorImage;
    private final CircleImageView mProfilePicImage;
    private final RatingsContract.Controller mRatingsController;

    /**
     * The child views are looked up once here and reused every time the holder is recycled.
     */
    RatingUserItemViewHolder(@NonNull View itemView, RatingsContract.Controller ratingsController) {
        super(itemView);
        mRatingsController = ratingsController;
        mContainer = itemView.findViewById(R.id.rating_user_item_container);
        mNumberText = itemView.findViewById(R.id.rating_user_item_number_text);
        mUserNameText = itemView.findViewById(R.id.rating_user_item_username_text);
        mRatingValueText = itemView.findViewById(R.id.rating_user_item_rating_value_text);
        mOnlineIndicatorImage = itemView.findViewById(R.id.rating_user_item_online_indicator_image);
        mProfilePicImage = itemView.findViewById(R.id.rating_user_item_profile_image);
    }

    /**
     * Every bind sets all views again, so a recycled holder shows nothing from its previous item.
     */
    void onBind(RatingUserViewData ratingUser) {
        setupListeners(ratingUser);
        bindOnlineIndicator(ratingUser.getIsOnline() != 0);
        bindProfilePic(ratingUser);
        bindUserName(ratingUser.getUsername());
        bindRatingValue(ratingUser.getRatingValueText());
        bindNumber(ratingUser.getNumber());
    }

    private void bindOnlineIndicator(boolean isOnline) {
        int circleImageId = isOnline ? R.drawable.circle_green : R.drawable.circle_grey;
        mOnlineIndicatorImage.setImageResource(circleImageId);
    }

    private void bindProfilePic(RatingUserViewData ratingUser) {
        // Sex 0 gives the male colour resource and any other value the female one. The resource is
        // turned into a colour value before it is applied as the border.
        int color = mProfilePicImage.getContext().getResources().getColor(ratingUser.getSex() == 0 ? R.color.male : R.color.female);
        mProfilePicImage.setBorderColor(color);
        // The update stamp is passed with the object id and photo so the loader can tell versions
        // of the same user's photo apart.
        ImageUtils.loadUserPhoto(mProfilePicImage.getContext(), mProfilePicImage, ratingUser.getObjectId(),
                ratingUser.getPhoto(), ratingUser.getSex(), ratingUser.getUpdated());
    }

    private void bindUserName(String username) {
        mUserNameText.setText(username);
    }

    private void bindRatingValue(String ratingValueText) {
        mRatingValueText.setText(ratingValueText);
    }

    private void bindNumber(int number) {
        //Здесь придется позадавать размеры текста захардкодив позицию для ТОП-1, ТОП-3
        int itemPosition = getAdapterPosition();
        // The size depends on the adapter position, not on the number that is shown: positions 0,
        // 1 and 2 get 24, 20 and 18 sp, and every other position gets 14 sp. A holder with no
        // position (-1) falls into the default case.
        switch (itemPosition) {
            case 0:
                // getDimension already returns pixels, so the unit is PX and the sp scaling is not
                // applied twice.
                mNumberText.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                        mNumberText.getResources().getDimension(R.dimen.text_size_24sp));
                break;
            case 1:
                mNumberText.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                        mNumberText.getResources().getDimension(R.dimen.text_size_20sp));
                break;
            case 2:
                mNumberText.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                        mNumberText.getResources().getDimension(R.dimen.text_size_18sp));
                break;
            default:
                mNumberText.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                        mNumberText.getResources().getDimension(R.dimen.text_size_14sp));
        }
        // Formats the int as a decimal string, so 7 becomes "7".
        mNumberText.setText(String.format("%s", number));
    }

    /**
     * The listener is replaced on every bind, so a recycled holder reports the item it shows now.
     */
    private void setupListeners(final RatingUserViewData ratingUser) {
        mContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mRatingsController.onUserItemClick(ratingUser);
            }
        });


    }
}
