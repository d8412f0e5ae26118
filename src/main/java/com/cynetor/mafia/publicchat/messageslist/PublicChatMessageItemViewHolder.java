/*
 * Renders one public chat message as a row, showing the sender's picture and name, the text, and a
 * timestamp. The adapter also passes the messages before and after this one. Consecutive text
 * messages from the same sender then show the name and picture only on the first row of the run,
 * and the time only on the last. Tapping the name inserts a "[name]" mention into the shared
 * compose field PublicChatFragment.etMessage, and tapping the picture opens that user's profile
 * dialog. Rows are recycled, so every bind sets each view's visibility again rather than relying
 * on its earlier state.
 */
package com.cynetor.mafia.publicchat.messageslist;

import android.app.Activity;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cynetor.mafia.R;
import com.cynetor.mafia.models.ChatMessage;
import com.cynetor.mafia.models.User;
import com.cynetor.mafia.publicchat.PublicChatFragment;
import com.cynetor.mafia.userprofile.presentation.DialogProfile;
import com.cynetor.mafia.utils.Config;
import com.cynetor.mafia.utils.ImageUtils;
import com.cynetor.mafia.utils.TimeUtils;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.regex.Pattern;

class PublicChatMessageItemViewHolder extends RecyclerView.ViewHolder {

    /**
     * Type codes compared against ChatMessage.getType() and message.type to choose the text, the
     * colour, the grouping and whether a time is shown.
     */
    private static final int MESSAGE_TEXT = 1;
    private static final int MESSAGE_USER_HAS_ENTERED = 2;
    private static final int MESSAGE_USER_HAS_LEFT = 3;

    private final FrameLayout profilePicContainer;
    private final TextView messageText;
    private final TextView userNameText;
    private final TextView messageTimeText;
    private final CircleImageView profilePicImage;

    PublicChatMessageItemViewHolder(View itemView) {
        super(itemView);

        profilePicContainer = itemView.findViewById(R.id.profile_pic_container);
        userNameText = itemView.findViewById(R.id.text_user_name);
        messageText = itemView.findViewById(R.id.text_message);
        messageTimeText = itemView.findViewById(R.id.text_message_time);
        profilePicImage = itemView.findViewById(R.id.image_profile_pic);
    }

    /**
     * The profile and name binders always make their views visible for a non-null user, so the
     * grouping check must run after them or the hidden views would be shown again.
     */
    void onBind(ChatMessage chatMessage, ChatMessage previousChatMessage, ChatMessage nextChatMessage) {
        bindProfilePic(chatMessage.user);
        bindUserName(chatMessage.user);
        bindMessage(chatMessage);
        // Grouping needs both messages to be text and both users to be non-null. For example, two
        // texts in a row from the same user hide the name and picture on the second row. The
        // picture container itself stays visible.
        if (previousChatMessage != null && previousChatMessage.getType() == MESSAGE_TEXT && chatMessage.getType() == MESSAGE_TEXT && previousChatMessage.getUser().getObjectId().equals(chatMessage.getUser().getObjectId())) {
            userNameText.setVisibility(View.GONE);
            profilePicImage.setVisibility(View.GONE);
        }
        bindLastMessageTime(chatMessage, nextChatMessage);
    }

    /**
     * A null user marks a message with no sender, such as a system entry, so both the image and
     * its container are hidden.
     */
    private void bindProfilePic(User user) {
        if (user == null) {
            profilePicImage.setVisibility(View.GONE);
            profilePicContainer.setVisibility(View.GONE);

        } else {
            profilePicContainer.setOnClickListener(getOnClickListener(user));

            profilePicImage.setVisibility(View.VISIBLE);
            profilePicContainer.setVisibility(View.VISIBLE);
            // Sex 0 gets the male border colour, and any other value gets the female one.
            profilePicImage.setBorderColorResource(user.getSex() == 0 ? R.color.male : R.color.female);
            ImageUtils.loadUserPhoto(profilePicImage.getContext(), user, profilePicImage);
        }
    }

    private void bindUserName(User user) {
        if (user == null) {
            userNameText.setVisibility(View.GONE);
        } else {
            userNameText.setOnClickListener(getOnClickListener(user));

            userNameText.setVisibility(View.VISIBLE);
            // Formatting with "%s" writes a null username as the text "null" instead of throwing.
            String userName = String.format("%s", user.getUsername());
            userNameText.setText(userName);
        }
    }

    /**
     * Messages with no sender are centred, and user messages are left-aligned.
     */
    private void bindMessage(ChatMessage message) {
        if (message.user == null) {
            messageText.setGravity(Gravity.CENTER_HORIZONTAL);
        } else {
            messageText.setGravity(Gravity.LEFT);
        }
        switch (message.type) {
            case MESSAGE_TEXT: {
                messageText.setText(String.format("%s", message.getText().trim()));
                messageText.setTextColor(messageText.getContext().getResources().getColor(R.color.main_text));
                break;
            }
            case MESSAGE_USER_HAS_ENTERED: {
                // Entered and left messages wrap the message text between two string resources, in
                // the form "<user> <text> <has_entered>".
                messageText.setText(String.format("%s %s %s", messageText.getContext().getResources().getString(R.string.user), message.getText().trim(), messageText.getContext().getResources().getString(R.string.has_entered)));
                messageText.setTextColor(messageText.getContext().getResources().getColor(R.color.green));
                break;
            }
            case MESSAGE_USER_HAS_LEFT: {
                messageText.setText(String.format("%s %s %s", messageText.getContext().getResources().getString(R.string.user), message.getText().trim(), messageText.getContext().getResources().getString(R.string.has_left)));
                messageText.setTextColor(messageText.getContext().getResources().getColor(R.color.red));
                break;
            }
        }
        // Reads back whatever text the switch set and converts it with Config.getTextWithImages,
        // so image markup is handled for all three message types.
        Spannable spannable = Config.getTextWithImages(messageText.getContext(), messageText.getText().toString());
        messageText.setText(spannable, TextView.BufferType.SPANNABLE);
    }

    /**
     * On a text message the time shows only when it ends a run: there is no next message, the next
     * has no user, or the next is from a different user. With A, A, B, the time shows on the
     * second A and on B. Other message types never show a time.
     */
    private void bindLastMessageTime(ChatMessage chatMessage, ChatMessage nextChatMessage) {
        if (chatMessage.getType() == MESSAGE_TEXT) {
            if (nextChatMessage == null || nextChatMessage.getUser() == null || !nextChatMessage.getUser().getObjectId().equals(chatMessage.getUser().getObjectId())) {
                messageTimeText.setVisibility(View.VISIBLE);
                messageTimeText.setText(TimeUtils.getDateAndTime(chatMessage.getCreated()));
            } else {
                messageTimeText.setVisibility(View.GONE);
            }
        } else {
            messageTimeText.setVisibility(View.GONE);
        }
    }

    /**
     * Builds a new listener on each bind and branches on the id of the tapped view, so the same
     * factory serves both the name and the picture container.
     */
    private View.OnClickListener getOnClickListener(final User user) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.text_user_name: {
                        // Splits the compose text at the cursor (the selection end), so the
                        // mention goes in where the user is typing.
                        String start = PublicChatFragment.etMessage.getText().toString().substring(0, PublicChatFragment.etMessage.getSelectionEnd());
                        String end = PublicChatFragment.etMessage.getText().toString().substring(PublicChatFragment.etMessage.getSelectionEnd());
                        // Insert the "[name]" mention only if it fits and the name isn't mentioned yet
                        int added = start.isEmpty() ? 3 : 4;
                        // The length check keeps the result under 200 characters. The regex
                        // searches case-insensitively for "[name]", and Pattern.quote makes any
                        // special characters in the name match literally. For example, if the
                        // field holds "hi [bob]" and the name is "Bob", a match is found and
                        // nothing is inserted.
                        if (start.length() + user.getUsername().length() + added + end.length() < 200 && (start.length() + user.getUsername().length() + added + end.length() > 0) && !Pattern.compile("(?iu)(\\[" + Pattern.quote(user.getUsername()) + "\\])", Pattern.CASE_INSENSITIVE | Pattern.UNICODE_CASE).matcher(PublicChatFragment.etMessage.getText().toString()).find()) {
                            // The mention adds 4 characters: surrounding spaces and brackets, or
                            // 3, one bracket pair and a space at the start. E.g. name "Bob" with
                            // empty text gives "[Bob] " (6 chars), 3 + 3 = 6.
                            String format = "%s [%s] %s";
                            if (start.isEmpty()) {
                                format = "%s[%s] %s";
                            }
                            // The whole field content is replaced with the rebuilt string, after
                            // image markup is converted.
                            Spannable spannable = Config.getTextWithImages(messageText.getContext(), String.format(format, start, user.getUsername(), end));
                            SpannableStringBuilder builder = new SpannableStringBuilder(spannable);
                            PublicChatFragment.etMessage.setText(builder);
                            // Puts the cursor right after the inserted mention and its trailing
                            // space, that is before the text that followed the cursor.
                            if (start.length() + user.getUsername().length() + 3 < 200 && (start.length() + user.getUsername().length() + 3 > 0)) {
                                // For start "hi", name "Bob" and end "x", the result is "hi [Bob]
                                // x" (10 characters), so the cursor goes to 10 − 1 = 9, just
                                // before "x".
                                PublicChatFragment.etMessage.setSelection(builder.length() - end.length());
                            }
                        }
                        break;
                    }
                    case R.id.profile_pic_container: {
                        // Casts the view's context to Activity, so the list must be shown in an
                        // Activity context.
                        new DialogProfile(v.getContext(), (Activity) v.getContext(), user.getObjectId()).show();
                        break;
                    }
                }
            }
        };
    }
}
