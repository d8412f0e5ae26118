/*
 * Fills one chat row from a RoomMessage. The adapter calls onBind with the message and the one
 * before it; onBind sets the picture, name and body through three bind helpers, then hides the
 * name and picture when the same user posted consecutive chat-type messages. The body text is
 * chosen by message type, built from string resources and the trimmed message text, and finally
 * passed through Config.getTextWithImages. Tapping the picture opens a DialogProfile for that
 * user, and tapping the name inserts "[name]" into the static RoomFragment.etMessage input. The
 * ignore list and room come from the adapter and are the same objects for every row.
 */
package com.cynetor.mafia.room.presentation.messageslist;

import android.app.Activity;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.cynetor.mafia.R;
import com.cynetor.mafia.models.User;
import com.cynetor.mafia.room.domain.models.Room;
import com.cynetor.mafia.room.domain.models.RoomMessage;
import com.cynetor.mafia.room.presentation.RoomFragment;
import com.cynetor.mafia.userprofile.presentation.DialogProfile;
import com.cynetor.mafia.utils.Config;
import com.cynetor.mafia.utils.ImageUtils;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.regex.Pattern;

/**
 * Views are looked up once in the constructor and reused on every bind. Each bind must therefore
 * set visibility, text, color and listeners explicitly, or values from a previously shown message
 * stay on screen.
 */
class RoomChatMessageItemViewHolder extends RecyclerView.ViewHolder {

    private final FrameLayout profilePicContainer;
    private final CircleImageView profilePicImage;
    private final TextView userNameText;
    private final TextView messageText;
    /**
     * The same list object the adapter received; it is handed to DialogProfile and not read here.
     */
    private final List<String> mUserIgnoreList;
    private final Room mRoom;

    RoomChatMessageItemViewHolder(@NonNull View itemView, ArrayList<String> userIgnoreList, Room room) {
        super(itemView);

        mUserIgnoreList = userIgnoreList;
        mRoom = room;

        profilePicContainer = itemView.findViewById(R.id.profile_pic_container);
        userNameText = itemView.findViewById(R.id.text_user_name);
        messageText = itemView.findViewById(R.id.text_message);
        profilePicImage = itemView.findViewById(R.id.image_profile_pic);
    }

    /**
     * The second parameter is the message at the previous position.
     */
    void onBind(RoomMessage roomMessage, RoomMessage previousMessage) {
        // A null message, which the adapter's getItem returns for positions past the end, leaves
        // the row showing whatever it held before.
        if (roomMessage == null) {
            return;
        }

        User user = roomMessage.getUser();

        bindProfilePic(user);

        // The type is passed in so the name color can match the body, for example gray for a last
        // message.
        bindUserName(user, roomMessage.type);
        bindMessage(roomMessage);

        // Grouping requires both messages to have users, both types to be user, mafia or
        // killed-user chat, and matching user ids. For example, two MESSAGE_USER lines from the
        // same id hide the second row's name and picture, while a vote or system line between them
        // breaks the group.
        if (previousMessage != null
                && previousMessage.getUser() != null
                && roomMessage.getUser() != null
                && (previousMessage.getType() == Config.MESSAGE_USER || previousMessage.getType() == Config.MESSAGE_MAFIA || previousMessage.getType() == Config.MESSAGE_KILLED_USER)
                && (roomMessage.getType() == Config.MESSAGE_USER || roomMessage.getType() == Config.MESSAGE_MAFIA || roomMessage.getType() == Config.MESSAGE_KILLED_USER)
                && previousMessage.getUser().getObjectId().equals(roomMessage.getUser().getObjectId())) {
            // Only the name and picture are hidden; the container stays visible as bindProfilePic
            // left it. The helpers set these views back to VISIBLE on the next bind.
            userNameText.setVisibility(View.GONE);
            profilePicImage.setVisibility(View.GONE);
        }
    }

    private void bindProfilePic(User user) {
        // Hides both the picture and its container; bindMessage centers the text for the same
        // null-user case.
        if (user == null) {
            profilePicImage.setVisibility(View.GONE);
            profilePicContainer.setVisibility(View.GONE);

            return;
        }

        profilePicContainer.setVisibility(View.VISIBLE);
        profilePicImage.setVisibility(View.VISIBLE);

        // Sex value 2 gets the unknown border and a null listener, which clears a listener left
        // from an earlier bind. Value 0 gets the male color and any other value gets the female
        // color, and both get a listener that opens the profile.
        if (user.getSex() == 2) {
            profilePicContainer.setOnClickListener(null);
            profilePicImage.setBorderColorResource(R.color.unknown);
        } else {
            profilePicContainer.setOnClickListener(getOnClickListener(user));
            int color = user.getSex() == 0 ? R.color.male : R.color.female;
            profilePicImage.setBorderColorResource(color);
        }

        // The photo is loaded for every user, including users with sex value 2.
        ImageUtils.loadUserPhoto(profilePicImage.getContext(), user, profilePicImage);
    }

    private void bindUserName(User model, int type) {
        if (model == null) {
            userNameText.setVisibility(View.GONE);
            return;
        }

        // Mirrors the picture: sex value 2 leaves the name unclickable, and any other value lets a
        // tap insert the name into the message input.
        if (model.getSex() == 2) {
            userNameText.setOnClickListener(null);
        } else {
            userNameText.setOnClickListener(getOnClickListener(model));
        }

        userNameText.setVisibility(View.VISIBLE);
        // A null username would show as the text null, because %s formats null that way.
        String text = String.format("%s", model.getUsername());
        userNameText.setText(text);

        // Only the last-message and killed-user types get their own name color; every other type
        // resets it to the main text color, so a recycled row does not keep an old color.
        switch (type) {
            case Config.MESSAGE_LAST_MESSAGE:
                userNameText.setTextColor(messageText.getContext().getResources().getColor(R.color.gray));
                break;
            case Config.MESSAGE_KILLED_USER:
                userNameText.setTextColor(messageText.getContext().getResources().getColor(R.color.killed_user_message));
                break;
            default:
                userNameText.setTextColor(userNameText.getContext().getResources().getColor(R.color.main_text));
                break;
        }
    }

    private void bindMessage(RoomMessage roomMessage) {
        // Gravity is set on every bind because rows are reused: centered when the message has no
        // user, left-aligned otherwise.
        if (roomMessage.user == null) {
            messageText.setGravity(Gravity.CENTER_HORIZONTAL);
        } else {
            messageText.setGravity(Gravity.LEFT);
        }

        // Each case writes both the text and the color. A type with no case here leaves the text
        // and color from the row's previous message, and the span step after the switch
        // reprocesses that old text.
        switch (roomMessage.getType()) {
            case Config.MESSAGE_USER:
            case Config.MESSAGE_MAFIA:
                //message
                String text = String.format("%s", roomMessage.getText().trim());
                // Chat text is trimmed, so leading or trailing spaces and newlines are not shown.
                messageText.setText(text);
                messageText.setTextColor(messageText.getContext().getResources().getColor(R.color.main_text));
                break;
            case Config.MESSAGE_SYSTEM_USER_CAME_IN:
                //user has entered
                text = String.format("%s %s %s",
                        messageText.getContext().getResources().getString(R.string.user),
                        roomMessage.getText().trim(),
                        messageText.getContext().getResources().getString(R.string.has_entered));
                // The trimmed message text sits between the two resource strings; the text " Ann "
                // gives the user string, a space, Ann, a space, then the has-entered string.
                messageText.setText(text);
                messageText.setTextColor(messageText.getContext().getResources().getColor(R.color.green));
                break;
            case Config.MESSAGE_SYSTEM_USER_CAME_OUT:
                //user has left
                text = String.format("%s %s %s",
                        messageText.getContext().getResources().getString(R.string.user),
                        roomMessage.getText().trim(),
                        messageText.getContext().getResources().getString(R.string.has_left));
                // Same layout as the entry case, but with the has-left string and red.
                messageText.setText(text);
                messageText.setTextColor(messageText.getContext().getResources().getColor(R.color.red));
                break;
            case Config.MESSAGE_SYSTEM_GAME_STARTED:
                //game has started!
                text = String.format("%s", messageText.getContext().getResources().getString(R.string.game_has_started));
                // Fixed resource text; the message's own text is not used for this type.
                messageText.setText(text);
                messageText.setTextColor(messageText.getContext().getResources().getColor(R.color.main_text));
                break;
            case Config.MESSAGE_SYSTEM_NIGHT_STARTED:
                //night came, mafia go in chat
                text = String.format("%s", messageText.getContext().getResources().getString(R.string.night_come_mafia_in_chat));
                messageText.setText(text);
                messageText.setTextColor(messageText.getContext().getResources().getColor(R.color.blue));
                break;
            case Config.MESSAGE_SYSTEM_MAFIA_IN_ACTION:
                //mafia, you can choose victim
                text = String.format("%s", messageText.getContext().getResources().getString(R.string.night_mafia_choose_victim));
                messageText.setText(text);
                messageText.setTextColor(messageText.getContext().getResources().getColor(R.color.blue));
                break;
            case Config.MESSAGE_SYSTEM_DAY_STARTED:
                //day came, everyone go in chat
                text = String.format("%s", messageText.getContext().getResources().getString(R.string.day_come_everyone_in_chat));
                messageText.setText(text);
                messageText.setTextColor(messageText.getContext().getResources().getColor(R.color.orange));
                break;
            case Config.MESSAGE_SYSTEM_CIVILIANS_IN_ACTION:
                //day, civilians are voting
                text = String.format("%s", messageText.getContext().getResources().getString(R.string.day_civilians_voting));
                messageText.setText(text);
                messageText.setTextColor(messageText.getContext().getResources().getColor(R.color.orange));
                break;
            case Config.MESSAGE_PLAYER_VOTE:
            case Config.MESSAGE_MAFIA_VOTE:
                //votes for [user]
                text = String.format("%s [%s]", messageText.getContext().getResources().getString(R.string.votes_for), roomMessage.getText().trim());
                // Player votes and mafia votes render identically; the text "Bob" gives the
                // votes-for string followed by [Bob].
                messageText.setText(text);
                messageText.setTextColor(messageText.getContext().getResources().getColor(R.color.green));
                break;
            case Config.MESSAGE_LAST_MESSAGE:
                //system message
                messageText.setTextColor(messageText.getContext().getResources().getColor(R.color.gray));
                text = String.format("%s", roomMessage.getText().trim());
                messageText.setText(text);
                break;
            case Config.MESSAGE_PLAYER_KILLED:
                //player killed
                text = String.format("%s [%s] %s",
                        messageText.getContext().getResources().getString(R.string.player),
                        roomMessage.getText().trim(),
                        messageText.getContext().getResources().getString(R.string.killed));
                // Brackets wrap the trimmed text, so "Bob" becomes the player string, [Bob], then
                // the killed string.
                messageText.setText(text);
                messageText.setTextColor(messageText.getContext().getResources().getColor(R.color.red));
                break;
            case Config.MESSAGE_NOBODY_KILLED:
                //nobody killed
                text = String.format("%s", messageText.getContext().getResources().getString(R.string.nobody_killed));
                messageText.setText(text);
                messageText.setTextColor(messageText.getContext().getResources().getColor(R.color.green));
                break;
            case Config.MESSAGE_GAME_FINISHED_CIVILIANS_WON:
                //game finished, Civilians won!
                text = String.format("%s", messageText.getContext().getResources().getString(R.string.game_finiched_civilians_won));
                messageText.setText(text);
                messageText.setTextColor(messageText.getContext().getResources().getColor(R.color.green));
                break;
            case Config.MESSAGE_GAME_FINISHED_MAFIA_WON:
                //game finished, Mafia won!
                text = String.format("%s", messageText.getContext().getResources().getString(R.string.game_finiched_mafia_won));
                messageText.setText(text);
                messageText.setTextColor(messageText.getContext().getResources().getColor(R.color.green));
                break;
            case Config.MESSAGE_KILLED_USER:
                //killed user's chat message
                messageText.setTextColor(messageText.getContext().getResources().getColor(R.color.killed_user_message));
                text = String.format("%s", roomMessage.getText().trim());
                messageText.setText(text);
                break;
            case Config.MESSAGE_BOMBED_USER:
                //player bombed
                text = String.format("%s [%s]",
                        messageText.getContext().getResources().getString(R.string.terrorist_bombed),
                        roomMessage.getText().trim());
                messageText.setText(text);
                messageText.setTextColor(messageText.getContext().getResources().getColor(R.color.red));
                break;
            case Config.MESSAGE_PLAYERS_THE_SAME_TEAM:
                //breaking news: two players are on the same team
                String[] splitStr = roomMessage.getText().trim().split("[#][=][#]");
                // The text is split on the literal separator #=#, so "Ann#=#Bob" gives [Ann, Bob].
                // The list is then padded with empty strings so get(1) still works: "Ann", or
                // "Ann#=#" (whose trailing empty part split drops), becomes [Ann, ""]. Parts
                // beyond the second are not shown.
                List<String> arrayStr = new ArrayList<>();
                Collections.addAll(arrayStr, splitStr);
                while (arrayStr.size() < 2) {
                    arrayStr.add("");
                }

                text = String.format("%s [%s] %s [%s] %s",
                        messageText.getContext().getResources().getString(R.string.breaking_news),
                        arrayStr.get(0),
                        messageText.getContext().getResources().getString(R.string.and),
                        arrayStr.get(1),
                        messageText.getContext().getResources().getString(R.string.playing_the_same_team));
                messageText.setText(text);
                messageText.setTextColor(messageText.getContext().getResources().getColor(R.color.red));
                break;
            case Config.MESSAGE_PLAYERS_DIFFERENT_TEAMS:
                //breaking news: two players are on different teams
                splitStr = roomMessage.getText().trim().split("[#][=][#]");
                // Parsed the same way as the same-team case; only the closing resource string
                // differs.
                arrayStr = new ArrayList<>();
                Collections.addAll(arrayStr, splitStr);
                while (arrayStr.size() < 2) {
                    arrayStr.add("");
                }

                text = String.format("%s [%s] %s [%s] %s",
                        messageText.getContext().getResources().getString(R.string.breaking_news),
                        arrayStr.get(0),
                        messageText.getContext().getResources().getString(R.string.and),
                        arrayStr.get(1),
                        messageText.getContext().getResources().getString(R.string.playing_different_teams));
                messageText.setText(text);
                messageText.setTextColor(messageText.getContext().getResources().getColor(R.color.red));
                break;
            case Config.MESSAGE_TERRORIST_COULDNT_BOMB:
                //player bombed while under guardian
                text = String.format("%s [%s], %s",
                        messageText.getContext().getResources().getString(R.string.terrorist_bombed),
                        roomMessage.getText().trim(),
                        messageText.getContext().getResources().getString(R.string.user_was_under_guardian));
                // Same prefix as the bombed case, followed by a comma and the under-guardian
                // string.
                messageText.setText(text);
                messageText.setTextColor(messageText.getContext().getResources().getColor(R.color.red));
                break;
            case Config.MESSAGE_GAME_FINISHED_IN_DRAW:
                //game finished in a draw
                text = String.format("%s", messageText.getContext().getResources().getString(R.string.game_finished_in_draw));
                messageText.setText(text);
                messageText.setTextColor(messageText.getContext().getResources().getColor(R.color.green));
                break;
            case Config.MESSAGE_SYSTEM_KICK_VOTING_STARTED:
                //started voting to kick user
                text = String.format("%s [%s] %s",
                        messageText.getContext().getString(R.string.started_voting_to_kick_user),
                        roomMessage.getText().trim(),
                        messageText.getContext().getString(R.string.out_from_the_room));

                // getContext().getString resolves the same strings as getResources().getString
                // used in the other cases.
                messageText.setText(text);
                messageText.setTextColor(messageText.getContext().getResources().getColor(R.color.blue));
                break;
            case Config.MESSAGE_SYSTEM_KICK_VOTING_RESULT:
                //end voting to kick user, write result for kick/not-kick
                splitStr = roomMessage.text.trim().split("[|]");

                // The text is split on |, so "3|1" shows a kick count of 3 and a not-kick count of
                // 1, on four lines after the voting-finished and result headers.
                text = String.format("%s\n%s:\n%s: %s\n%s: %s",
                        messageText.getContext().getString(R.string.voting_has_finished),
                        messageText.getContext().getString(R.string.voting_result),
                        messageText.getContext().getString(R.string.kick),
                        splitStr[0],
                        messageText.getContext().getString(R.string.not_kick),
                        splitStr[1]);

                messageText.setText(text);
                messageText.setTextColor(messageText.getContext().getResources().getColor(R.color.blue));
                break;
        }

        // Applies to every type: the displayed string is converted by Config.getTextWithImages and
        // set back as a Spannable. This must come after the switch, which writes the final text.
        Spannable spannable = Config.getTextWithImages(messageText.getContext(), messageText.getText().toString());
        messageText.setText(spannable, TextView.BufferType.SPANNABLE);
    }

    /**
     * A new listener is made per bind and branches on the clicked view's id, so one factory serves
     * both the picture container and the name.
     */
    private View.OnClickListener getOnClickListener(final User user) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String chatMessage;

                switch (v.getId()) {
                    case R.id.profile_pic_container:
                        // The view's context is cast to Activity, so the row must sit in an
                        // Activity context; the ignore list and room id come from the adapter.
                        new DialogProfile(v.getContext(), (Activity) v.getContext(), user.getObjectId(), mUserIgnoreList, mRoom.objectId).show();
                        break;
                    case R.id.text_user_name:
                        // insert "[username]" at the cursor position of the message input
                        chatMessage = RoomFragment.etMessage.getText().toString();
                        // The split point is the selection end, so with a range selected the
                        // selected text stays in the part before the cursor and is kept rather
                        // than replaced.
                        String textBeforeCursor = chatMessage.substring(0, RoomFragment.etMessage.getSelectionEnd());
                        String textAfterCursor = chatMessage.substring(RoomFragment.etMessage.getSelectionEnd());
                        String format;
                        // No leading space is added when the cursor is at the start; cursor 0 in
                        // "x" with the name Bob gives "[Bob] x".
                        if (textBeforeCursor.isEmpty()) {
                            format = "%s[%s] %s";
                        } else {
                            format = "%s [%s] %s";
                        }
                        // The combined text, including 3 characters for the brackets and space (4
                        // with the space before them), must stay under 200 characters, and the
                        // name is not inserted if "[name]" is already present, matched
                        // case-insensitively.
                        int added = textBeforeCursor.isEmpty() ? 3 : 4;
                        // Pattern.quote makes the name literal, so a name containing a dot or
                        // bracket matches only itself; a message already holding "[bob]" blocks
                        // inserting Bob.
                        if ((textBeforeCursor.length() + user.getUsername().length() + added + textAfterCursor.length() < 200) &&
                                (textBeforeCursor.length() + user.getUsername().length() + added + textAfterCursor.length() > 0) &&
                                !Pattern.compile("(?iu)(\\[" + Pattern.quote(user.getUsername()) + "\\])", Pattern.CASE_INSENSITIVE | Pattern.UNICODE_CASE)
                                        .matcher(chatMessage).find()) {

                            Spannable textMessage = Config.getTextWithImages(messageText.getContext(),
                                    String.format(format, textBeforeCursor, user.getUsername(), textAfterCursor));

                            SpannableStringBuilder ssb = new SpannableStringBuilder(textMessage);
                            // The input is rebuilt from plain text through getTextWithImages, so
                            // spans come from that conversion and not from the earlier contents of
                            // the input.
                            RoomFragment.etMessage.setText(ssb);

                            // Setting the text resets the cursor, so it is placed explicitly; with
                            // empty input and the name Bob it goes to 0+3+3=6.
                            if ((textBeforeCursor.length() + user.getUsername().length() + 3 < 200) &&
                                    (textBeforeCursor.length() + user.getUsername().length() + 3 > 0)) {
                                // The cursor moves just past the inserted "[name] "; for example
                                // with "hi" and "Bob" it goes to 2+3+4=9.
                                RoomFragment.etMessage.setSelection(textBeforeCursor.length() + user.getUsername().length() + (textBeforeCursor.isEmpty() ? 3 : 4));
                            }
                        }

                        break;
                }
            }
        };
    }
}
