/*
 * Fills one friend row from a Friendship and sends the row's taps to the list controller. The
 * constructor looks up each child view once and captures the current user from
 * Application.mCurrentUser. onBind resolves the friend side of the friendship against that user,
 * re-attaches click listeners that capture this friendship, and then runs the bind helpers to set
 * images, text and visibility. Helpers that toggle visibility set it on both branches, so a reused
 * row does not keep a view shown for an earlier friendship.
 */
package com.cynetor.mafia.friendslist.presentation.list;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.cynetor.mafia.Application;
import com.cynetor.mafia.R;
import com.cynetor.mafia.friendslist.domain.FriendsListContract;
import com.cynetor.mafia.models.Friendship;
import com.cynetor.mafia.models.User;
import com.cynetor.mafia.userprofile.models.RoomUserPlaying;
import com.cynetor.mafia.utils.ImageUtils;
import com.cynetor.mafia.utils.TimeUtils;

import de.hdodenhof.circleimageview.CircleImageView;

class FriendshipItemViewHolder extends RecyclerView.ViewHolder {

    private final FriendsListContract.Controller mFriendsListController;

    /**
     * Read once per holder, so onBind resolves the friend against this value and not against any
     * later value of Application.mCurrentUser.
     */
    private final User currentUser;
    private final ConstraintLayout container;
    private final TextView userNameText;
    private final TextView lastMessageTimeText;
    private final TextView newMessagesText;
    private final ImageView onlineIndicatorImage;
    private final CircleImageView profilePicImage;
    private final Button mRoomUserPlayingButton;
    private final Button addFriendButton;
    private final Button removeFriendButton;

    FriendshipItemViewHolder(
            View itemView,
            FriendsListContract.Controller friendsListController) {
        super(itemView);

        mFriendsListController = friendsListController;
        currentUser = Application.mCurrentUser;

        container = itemView.findViewById(R.id.friend_item_container);
        userNameText = itemView.findViewById(R.id.text_user_name);
        lastMessageTimeText = itemView.findViewById(R.id.text_last_message_time);
        newMessagesText = itemView.findViewById(R.id.text_new_messages);
        onlineIndicatorImage = itemView.findViewById(R.id.image_online_indicator);
        profilePicImage = itemView.findViewById(R.id.image_profile_pic);
        mRoomUserPlayingButton = itemView.findViewById(R.id.item_friend_room_user_playing_button);
        addFriendButton = itemView.findViewById(R.id.button_add_friend);
        removeFriendButton = itemView.findViewById(R.id.button_remove_friend);

    }

    void onBind(Friendship friendship) {
        User friendUser = friendship.getFriendUser(currentUser);
        // When no friend user is resolved, the row is left as it was, with no listeners, text or
        // images updated.
        if (friendUser == null) return;

        // Listeners are replaced on each bind because holders are reused across positions. Each
        // one captures the friendship passed here, so a tap reports the friendship the row
        // currently shows.
        setupListeners(friendship);

        // The integer flags from getIsOnline and getAccepted are read as booleans, with any
        // non-zero value counting as true.
        bindOnlineIndicator(friendUser.getIsOnline() != 0);
        bindProfilePic(friendUser);
        bindUserName(friendUser.getUsername());
        bindRoomUserPlaying(friendship.getRoomUserPlaying(), friendship.getAccepted() != 0);
        bindLastMessageTime(friendship.getUpdated());
        bindAddFriendButton(friendship.getAccepted() != 0);
        bindNewMessagesLabel(friendship.getNewMessages());
    }

    private void bindOnlineIndicator(boolean isOnline) {
        int resId = isOnline ? R.drawable.circle_green : R.drawable.circle_grey;
        onlineIndicatorImage.setImageResource(resId);
    }

    private void bindProfilePic(User user) {
        // A sex value of 0 picks the male border color, and any other value picks the female one.
        profilePicImage.setBorderColorResource(user.sex == 0 ? R.color.male : R.color.female);
        ImageUtils.loadUserPhoto(profilePicImage.getContext(), user, profilePicImage);
    }

    private void bindUserName(String userName) {
        // Formatting with %s turns a null name into the text "null" instead of passing null to
        // setText.
        userNameText.setText(String.format("%s", userName));
    }

    private void bindRoomUserPlaying(RoomUserPlaying roomUserPlaying, boolean accepted) {
        // The button shows only for an accepted friendship that has a RoomUserPlaying. Otherwise
        // it is hidden and its background is left as it was.
        if (!accepted || roomUserPlaying == null) {
            mRoomUserPlayingButton.setVisibility(View.GONE);
            return;
        }

        mRoomUserPlayingButton.setVisibility(View.VISIBLE);
        // A gameStatus of 0 or 1 gives the green stroke background. Any other value, such as 2,
        // gives the red one.
        int drawableId = (roomUserPlaying.gameStatus == 0 || roomUserPlaying.gameStatus == 1)
                ? R.drawable.background_button_green_stroke
                : R.drawable.background_button_red;
        Drawable drawable =
                ContextCompat.getDrawable(mRoomUserPlayingButton.getContext(), drawableId);
        mRoomUserPlayingButton.setBackgroundDrawable(drawable);
    }

    private void bindLastMessageTime(long lastMessageTime) {
        // A time of 0 or less hides the label. Positive values are formatted by
        // TimeUtils.getDateAndTime.
        if (lastMessageTime > 0) {
            lastMessageTimeText.setText(TimeUtils.getDateAndTime(lastMessageTime));
            lastMessageTimeText.setVisibility(View.VISIBLE);
        } else {
            lastMessageTimeText.setVisibility(View.GONE);
        }
    }

    /**
     * The add button is visible only while the friendship is not accepted. The remove button's
     * visibility is never changed in this class.
     */
    private void bindAddFriendButton(boolean accepted) {
        if (accepted) {
            addFriendButton.setVisibility(View.GONE);
        } else {
            addFriendButton.setVisibility(View.VISIBLE);
        }
    }

    private void bindNewMessagesLabel(int newMessages) {
        // The badge shows the raw count, so 3 shows "3". A count of zero or below hides it.
        if (newMessages > 0) {
            newMessagesText.setText(String.valueOf(newMessages));
            newMessagesText.setVisibility(View.VISIBLE);
        } else {
            newMessagesText.setVisibility(View.GONE);
        }
    }

    private void setupListeners(Friendship friendship) {
        // Each view maps to its own controller method, and every callback receives the bound
        // friendship rather than an adapter position.
        container.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        mFriendsListController.onFriendClick(friendship);
                    }
                });

        profilePicImage.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        mFriendsListController.onProfileImageClick(friendship);
                    }
                });

        mRoomUserPlayingButton.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        mFriendsListController.onRoomUserPlayingButtonClick(friendship);
                    }
                });

        addFriendButton.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        mFriendsListController.onFriendshipAddButtonClick(friendship);
                    }
                });

        removeFriendButton.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        mFriendsListController.onFriendshipRemoveButtonClick(friendship);
                    }
                });
    }
}
