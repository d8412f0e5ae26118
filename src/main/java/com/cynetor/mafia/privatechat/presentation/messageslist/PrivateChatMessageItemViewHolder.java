/*
 * Binds one chat row: the author's picture and name, the message text and, where a run ends, the
 * time. The author is the user when ids match and the friend otherwise. bindProfilePic and
 * bindUserName first make everything visible, then later steps hide parts based on the
 * system-message case and the previous and next messages. A recycled holder therefore resets its
 * visibility on each bind.
 */
package com.cynetor.mafia.privatechat.presentation.messageslist;

import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cynetor.mafia.R;
import com.cynetor.mafia.models.PrivateMessage;
import com.cynetor.mafia.models.User;
import com.cynetor.mafia.privatechat.domain.PrivateChatContract;
import com.cynetor.mafia.utils.ImageUtils;
import com.cynetor.mafia.utils.TimeUtils;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.Objects;

class PrivateChatMessageItemViewHolder extends RecyclerView.ViewHolder {

    private final PrivateChatContract.Controller mPrivateChatController;

    private final TextView userNameText;
    private final TextView messageText;
    private final TextView messageTimeText;
    private final CircleImageView profilePicImage;
    private final FrameLayout profilePicContainer;

    /**
     * The chat's two members, given by the adapter. mUserInChat must have a non-null object id for
     * onBind.
     */
    private final User mUserInChat, mFriendInChat;

    PrivateChatMessageItemViewHolder(View view, User userInChat, User friendInChat, PrivateChatContract.Controller privateChatController) {
        super(view);

        mPrivateChatController = privateChatController;

        profilePicContainer = view.findViewById(R.id.profile_pic_container);
        userNameText = view.findViewById(R.id.text_user_name);

        messageText = view.findViewById(R.id.text_message);
        messageTimeText = view.findViewById(R.id.text_message_time);
        profilePicImage = view.findViewById(R.id.image_profile_pic);

        mUserInChat = userInChat;
        mFriendInChat = friendInChat;
    }

    void onBind(final PrivateMessage message, PrivateMessage previousMessage, PrivateMessage nextMessage) {
        // Any message whose author id differs from the user's is bound as the friend's, including
        // messages with a null author.
        User userInChat = mUserInChat.getObjectId().equals(message.getUserObjectId()) ? mUserInChat : mFriendInChat;

        bindProfilePic(userInChat);
        bindUserName(userInChat);

        // Text is shown only for type 1. Other types clear what the recycled holder showed before.
        if (message.getType() == 1) {
            messageText.setText(String.format("%s", message.getText().trim()));
        } else {
            messageText.setText("");
        }

        // a message without an author is a system message, shown without name and picture
        if ((message.getUserObjectId() == null)) {
            User user = new User();
            user.setFirstName(userNameText.getContext().getResources().getString(R.string.system));
            user.setLastName("");
            user.setUsername("");
            user.setPhoto("");

            userNameText.setVisibility(View.GONE);
            messageText.setGravity(Gravity.CENTER_HORIZONTAL);
            profilePicImage.setVisibility(View.GONE);
            profilePicContainer.setVisibility(View.GONE);
        } else {
            userNameText.setVisibility(View.VISIBLE);
            messageText.setGravity(Gravity.LEFT);
            profilePicContainer.setVisibility(View.VISIBLE);
            profilePicImage.setVisibility(View.VISIBLE);
        }

        // Consecutive text messages from the same author hide the repeated name and picture,
        // leaving only the first of a run.
        if (previousMessage != null && previousMessage.getType() == 1 && message.getType() == 1) {
            // Objects.equals treats two null authors as the same, so consecutive system text
            // messages also hide the name.
            if (Objects.equals(previousMessage.getUserObjectId(), message.getUserObjectId())) {
                userNameText.setVisibility(View.GONE);
                profilePicImage.setVisibility(View.GONE);
            }
        }

        bindLastMessageTime(message, nextMessage);
    }

    private void bindProfilePic(User userInChat) {
        profilePicContainer.setVisibility(View.VISIBLE);
        profilePicContainer.setOnClickListener(getOnClickListener(userInChat));
        profilePicImage.setVisibility(View.VISIBLE);
        // A sex of 0 gives the male border colour, and any other value gives the female one.
        profilePicImage.setBorderColorResource(userInChat.sex == 0 ? R.color.male : R.color.female);
        ImageUtils.loadUserPhoto(profilePicImage.getContext(), userInChat, profilePicImage);
    }

    private void bindUserName(User userInChat) {
        userNameText.setOnClickListener(getOnClickListener(userInChat));
        userNameText.setVisibility(View.VISIBLE);
        userNameText.setText(String.format("%s", userInChat.getUsername()));
    }

    /**
     * Shows the time on a type-1 message that ends its author's run. For authors A, A, B, only the
     * second A and B get times. The type of the next message is not checked.
     */
    private void bindLastMessageTime(PrivateMessage message, PrivateMessage nextMessage) {
        boolean mustShowTime = false;

        if (// a text message
                (message.getType() == 1)
                // that is the last one
                && ((nextMessage == null)
                    // or is followed by another user's message
                    || (!Objects.equals(nextMessage.getUserObjectId(), message.getUserObjectId())))
        ) {
            mustShowTime = true;
        }

        if (mustShowTime) {
            messageTimeText.setVisibility(View.VISIBLE);
            messageTimeText.setText(TimeUtils.getDateAndTime(message.getCreated()));
        } else {
            messageTimeText.setVisibility(View.GONE);
        }
    }

    /**
     * The user is captured at bind time. The id check means only the picture container and the
     * name open the profile.
     */
    private View.OnClickListener getOnClickListener(final User user) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int id = v.getId();
                if (id == R.id.profile_pic_container || id == R.id.text_user_name) {
                    mPrivateChatController.onProfileImageClick(user);
                }
            }
        };
    }
}
