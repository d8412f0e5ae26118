/*
 * Binds a list of room chat messages to rows of the item_chat_message layout, one row per message.
 * For each row, getView picks the sender (or a synthetic system sender), the colours and the text
 * for the message type, and hides the name and photo in some cases. Each clickable view stores its
 * row position as a tag, and the shared onClickListener reads that position back through getItem.
 * Clicking a name inserts "[username] " into RoomFragment's static message field at the cursor.
 * Clicking a photo opens a DialogProfile for that user.
 */
package com.cynetor.mafia.room.presentation;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.cynetor.mafia.R;
import com.cynetor.mafia.models.User;
import com.cynetor.mafia.room.domain.models.Room;
import com.cynetor.mafia.room.domain.models.RoomMessage;
import com.cynetor.mafia.userprofile.presentation.DialogProfile;
import com.cynetor.mafia.utils.Config;
import com.cynetor.mafia.utils.ImageUtils;

import de.hdodenhof.circleimageview.CircleImageView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.regex.Pattern;

public class RoomChatAdapter extends BaseAdapter {

    /**
     * Used for resource lookups and passed to DialogProfile as its context.
     */
    private Context context;
    /**
     * Held weakly, so the adapter does not keep the activity reachable; get() returns null once
     * the activity has been collected.
     */
    private WeakReference<Activity> wrActivity;

    private LayoutInflater lInflater;
    /**
     * Assigned by reference, not copied, so the adapter reads whatever the caller's list holds at
     * the time each row is drawn.
     */
    private ArrayList<RoomMessage> data;
    /**
     * Not read here except to be passed to DialogProfile together with room.objectId.
     */
    private ArrayList<String> userIgnoreList;
    private Room room;

    RoomChatAdapter(Context context, Activity activity, ArrayList<RoomMessage> data, ArrayList<String> userIgnoreList, Room room) {

        this.context = context;
        this.wrActivity = new WeakReference<Activity>(activity);
        this.data = data;
        this.userIgnoreList = userIgnoreList;
        this.room = room;
        lInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public RoomMessage getItem(int position) {
        // Positions at or past the end of the list give null instead of throwing, and getView and
        // the click listener both check for that null.
        RoomMessage messageData = null;
        if (position < data.size()) {
            messageData = data.get(position);
        }
        return messageData;
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so an id does not follow a message if items are inserted
        // before it.
        return position;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View itemView = convertView;

        // A recycled row is reused as is, so every visibility, gravity, colour and listener set
        // below must be reset on each call.
        if (itemView == null) {
            itemView = lInflater.inflate(R.layout.item_chat_message, parent, false);
        }

        RoomMessage currentMessage = getItem(position);
        RoomMessage previousMessage = null;

        // A null message, which happens only for a position past the end, leaves the row exactly
        // as it was inflated or recycled.
        if (currentMessage != null) {
            if (position > 0) {
                previousMessage = getItem(position - 1);
            }

            // A message with no user is shown as a system line; a placeholder User with the
            // localized "system" first name stands in so the later calls on user have an object to
            // work with.
            User user = currentMessage.getUser();

            FrameLayout pictureContainer = itemView.findViewById(R.id.profile_pic_container);
            TextView userNameTextView = itemView.findViewById(R.id.text_user_name);
            userNameTextView.setOnClickListener(onClickListener);
            userNameTextView.setTag(position);
            TextView messageTextView = itemView.findViewById(R.id.text_message);
            CircleImageView userPhotoImageView = itemView.findViewById(R.id.image_profile_pic);

            // These three resets undo the GONE states left by a recycled system row or a collapsed
            // repeated-sender row.
            userNameTextView.setVisibility(View.VISIBLE);
            userPhotoImageView.setVisibility(View.VISIBLE);
            pictureContainer.setVisibility(View.VISIBLE);

            if (currentMessage.getUser() == null) {
                user = new User();
                user.setFirstName(context.getResources().getString(R.string.system));
                user.setLastName("");
                user.setUsername("");
                user.setPhoto("");

                // System lines drop the name and the photo and centre the text.
                userNameTextView.setVisibility(View.GONE);
                messageTextView.setGravity(Gravity.CENTER_HORIZONTAL);
                userPhotoImageView.setVisibility(View.GONE);
                pictureContainer.setVisibility(View.GONE);
            } else {
                userNameTextView.setVisibility(View.VISIBLE);
                userNameTextView.setOnClickListener(onClickListener);
                userNameTextView.setTag(position);
                messageTextView.setGravity(Gravity.LEFT);
                userPhotoImageView.setVisibility(View.VISIBLE);
                pictureContainer.setVisibility(View.VISIBLE);
                pictureContainer.setOnClickListener(onClickListener);
                pictureContainer.setTag(position);
            }

            // Sex code 2 gives the unknown border and removes both click listeners, so the user
            // cannot be mentioned or profiled from this row. Code 0 is male, and any other value
            // is female.
            if (user.getSex() == 2) {
                userPhotoImageView.setBorderColorResource(R.color.unknown);
                pictureContainer.setOnClickListener(null);
                userNameTextView.setOnClickListener(null);
            } else {
                userPhotoImageView.setBorderColorResource(user.getSex() == 0 ? R.color.male : R.color.female);
            }

            ImageUtils.loadUserPhoto(context, user, userPhotoImageView);

            // The "%s" format turns a null username into the text "null" rather than throwing.
            userNameTextView.setText(String.format("%s", user.getUsername()));
            // Reset here because the MESSAGE_LAST_MESSAGE and MESSAGE_KILLED_USER branches
            // recolour the name.
            userNameTextView.setTextColor(context.getResources().getColor(R.color.main_text));

            // The message type decides both the wording and the text colour. For most system
            // types, getText() holds only the player name(s) that are placed into a localized
            // sentence.
            switch (currentMessage.getType()) {

                case Config.MESSAGE_USER:
                case Config.MESSAGE_MAFIA:
                    messageTextView.setText(String.format("%s", currentMessage.getText().trim()));
                    messageTextView.setTextColor(context.getResources().getColor(R.color.main_text));
                    break;
                case Config.MESSAGE_SYSTEM_USER_CAME_IN:
                    messageTextView.setText(String.format("%s %s %s", context.getResources().getString(R.string.user), currentMessage.getText().trim(), context.getResources().getString(R.string.has_entered)));
                    messageTextView.setTextColor(context.getResources().getColor(R.color.green));
                    break;
                case Config.MESSAGE_SYSTEM_USER_CAME_OUT:
                    messageTextView.setText(String.format("%s %s %s", context.getResources().getString(R.string.user), currentMessage.getText().trim(), context.getResources().getString(R.string.has_left)));
                    messageTextView.setTextColor(context.getResources().getColor(R.color.red));
                    break;
                case Config.MESSAGE_SYSTEM_GAME_STARTED:
                    messageTextView.setText(String.format("%s", context.getResources().getString(R.string.game_has_started)));
                    messageTextView.setTextColor(context.getResources().getColor(R.color.main_text));
                    break;
                case Config.MESSAGE_SYSTEM_NIGHT_STARTED:
                    messageTextView.setText(String.format("%s",context.getResources().getString(R.string.night_come_mafia_in_chat)));
                    messageTextView.setTextColor(context.getResources().getColor(R.color.blue));
                    break;
                case Config.MESSAGE_SYSTEM_MAFIA_IN_ACTION:
                    messageTextView.setText(String.format("%s",context.getResources().getString(R.string.night_mafia_choose_victim)));
                    messageTextView.setTextColor(context.getResources().getColor(R.color.blue));
                    break;
                case Config.MESSAGE_SYSTEM_DAY_STARTED:
                    messageTextView.setText(String.format("%s",context.getResources().getString(R.string.day_come_everyone_in_chat)));
                    messageTextView.setTextColor(context.getResources().getColor(R.color.orange));
                    break;
                case Config.MESSAGE_SYSTEM_CIVILIANS_IN_ACTION:
                    messageTextView.setText(String.format("%s",context.getResources().getString(R.string.day_civilians_voting)));
                    messageTextView.setTextColor(context.getResources().getColor(R.color.orange));
                    break;
                // Player and mafia votes render the same way, for example text "bob" shows as the
                // votes_for string followed by " [bob]".
                case Config.MESSAGE_PLAYER_VOTE:
                case Config.MESSAGE_MAFIA_VOTE:
                    messageTextView.setText(String.format("%s [%s]", context.getResources().getString(R.string.votes_for), currentMessage.getText().trim()));
                    messageTextView.setTextColor(context.getResources().getColor(R.color.green));
                    break;
                case Config.MESSAGE_LAST_MESSAGE:
                    userNameTextView.setTextColor(context.getResources().getColor(R.color.gray));
                    messageTextView.setTextColor(context.getResources().getColor(R.color.gray));
                    messageTextView.setText(String.format("%s", currentMessage.getText().trim()));
                    break;
                case Config.MESSAGE_PLAYER_KILLED:
                    messageTextView.setText(String.format("%s [%s] %s", context.getResources().getString(R.string.player), currentMessage.getText().trim(), context.getResources().getString(R.string.killed)));
                    messageTextView.setTextColor(context.getResources().getColor(R.color.red));
                    break;
                case Config.MESSAGE_NOBODY_KILLED:
                    messageTextView.setText(String.format("%s", context.getResources().getString(R.string.nobody_killed)));
                    messageTextView.setTextColor(context.getResources().getColor(R.color.green));
                    break;
                case Config.MESSAGE_GAME_FINISHED_CIVILIANS_WON:
                    messageTextView.setText(String.format("%s", context.getResources().getString(R.string.game_finiched_civilians_won)));
                    messageTextView.setTextColor(context.getResources().getColor(R.color.green));
                    break;
                case Config.MESSAGE_GAME_FINISHED_MAFIA_WON:
                    messageTextView.setText(String.format("%s", context.getResources().getString(R.string.game_finiched_mafia_won)));
                    messageTextView.setTextColor(context.getResources().getColor(R.color.green));
                    break;
                case Config.MESSAGE_KILLED_USER:
                    userNameTextView.setTextColor(context.getResources().getColor(R.color.killed_user_message));
                    messageTextView.setTextColor(context.getResources().getColor(R.color.killed_user_message));
                    messageTextView.setText(String.format("%s", currentMessage.getText().trim()));
                    break;
                case Config.MESSAGE_BOMBED_USER:
                    messageTextView.setText(String.format("%s [%s]", context.getResources().getString(R.string.terrorist_bombed), currentMessage.getText().trim()));
                    messageTextView.setTextColor(context.getResources().getColor(R.color.red));
                    break;
                // The text holds two names separated by the literal "#=#", for example "ann#=#bob"
                // gives "ann" and "bob". If the separator is missing, "ann" alone gives "ann" and
                // "", because the list is padded to two entries so get(1) always exists.
                case Config.MESSAGE_PLAYERS_THE_SAME_TEAM:
                    String[] sameTeamNames = currentMessage.getText().trim().split("[#][=][#]");
                    ArrayList<String> sameTeamNameList = new ArrayList<>();
                    Collections.addAll(sameTeamNameList, sameTeamNames);
                    while (sameTeamNameList.size() < 2) {
                        sameTeamNameList.add("");
                    }
                    messageTextView.setText(String.format("%s [%s] %s [%s] %s", context.getResources().getString(R.string.breaking_news), sameTeamNameList.get(0), context.getResources().getString(R.string.and), sameTeamNameList.get(1), context.getResources().getString(R.string.playing_the_same_team)));
                    messageTextView.setTextColor(context.getResources().getColor(R.color.red));
                    break;
                case Config.MESSAGE_PLAYERS_DIFFERENT_TEAMS:
                    String[] differentTeamsNames = currentMessage.getText().trim().split("[#][=][#]");
                    ArrayList<String> differentTeamsNameList = new ArrayList<>();
                    Collections.addAll(differentTeamsNameList, differentTeamsNames);
                    while (differentTeamsNameList.size() < 2) {
                        differentTeamsNameList.add("");
                    }
                    messageTextView.setText(String.format("%s [%s] %s [%s] %s", context.getResources().getString(R.string.breaking_news), differentTeamsNameList.get(0), context.getResources().getString(R.string.and), differentTeamsNameList.get(1), context.getResources().getString(R.string.playing_different_teams)));
                    messageTextView.setTextColor(context.getResources().getColor(R.color.red));
                    break;
                case Config.MESSAGE_TERRORIST_COULDNT_BOMB:
                    messageTextView.setText(String.format("%s [%s], %s", context.getResources().getString(R.string.terrorist_bombed), currentMessage.getText().trim(), context.getResources().getString(R.string.user_was_under_guardian)));
                    messageTextView.setTextColor(context.getResources().getColor(R.color.red));
                    break;
                case Config.MESSAGE_GAME_FINISHED_IN_DRAW:
                    messageTextView.setText(String.format("%s", context.getResources().getString(R.string.game_finished_in_draw)));
                    messageTextView.setTextColor(context.getResources().getColor(R.color.green));
                    break;
                case Config.MESSAGE_SYSTEM_KICK_VOTING_STARTED:
                    messageTextView.setText(String.format("%s [%s] %s", context.getString(R.string.started_voting_to_kick_user), currentMessage.getText().trim(), context.getString(R.string.out_from_the_room)));
                    messageTextView.setTextColor(context.getResources().getColor(R.color.blue));
                    break;
                case Config.MESSAGE_SYSTEM_KICK_VOTING_RESULT:
                    // The text is split on a literal pipe: the part before it is shown after the
                    // kick label and the part after it after the not-kick label, for example
                    // "3|1".
                    String[] votingResult = currentMessage.text.trim().split("[|]");
                    messageTextView.setText(String.format("%s\n%s:\n%s: %s\n%s: %s", context.getString(R.string.voting_has_finished), context.getString(R.string.voting_result), context.getString(R.string.kick), votingResult[0], context.getString(R.string.not_kick), votingResult[1]));
                    messageTextView.setTextColor(context.getResources().getColor(R.color.blue));
                    break;
            }

            // Runs after the switch so that the text of every type goes through
            // Config.getTextWithImages and is stored as a spannable buffer.
            messageTextView.setText(Config.getTextWithImages(context, messageTextView.getText().toString()), TextView.BufferType.SPANNABLE);


            // Consecutive chat messages from the same user hide the repeated name and photo
            if (previousMessage != null && previousMessage.getUser() != null && currentMessage.getUser() != null && (previousMessage.getType() == Config.MESSAGE_USER || previousMessage.getType() == Config.MESSAGE_MAFIA) && (currentMessage.getType() == Config.MESSAGE_USER || currentMessage.getType() == Config.MESSAGE_MAFIA) && previousMessage.getUser().getObjectId().equals(currentMessage.getUser().getObjectId())) {
                userNameTextView.setVisibility(View.GONE);
                userPhotoImageView.setVisibility(View.GONE);
            }
        }

        return itemView;
    }

    /**
     * A single listener is shared by the name and photo views of all rows; it tells them apart by
     * view id and finds the message through the position stored as the tag.
     */
    private View.OnClickListener onClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // The tagged position may no longer hold a message, or may hold a system message with
            // no user; either case is ignored.
            if (getItem((Integer) v.getTag()) == null || getItem((Integer) v.getTag()).getUser() == null) {
                return;
            }
            User user = getItem((Integer) v.getTag()).getUser();

            switch (v.getId()) {
                case R.id.text_user_name:
                    // Works on RoomFragment's static message field, splitting its text at the
                    // cursor end.
                    String chatMessage = RoomFragment.etMessage.getText().toString();
                    String textBeforeUsername = chatMessage.substring(0, RoomFragment.etMessage.getSelectionEnd());
                    String textAfterUsername = chatMessage.substring(RoomFragment.etMessage.getSelectionEnd(), chatMessage.length());


                    // The +3 counts the two brackets and the trailing space. For example, "hi "
                    // before the cursor, username "bob" and nothing after give 3+3+3+0 = 9, which
                    // is under the 200 limit.
                    if ((textBeforeUsername.length() + user.getUsername().length() + 3) + textAfterUsername.length() < 200 && (textBeforeUsername.length() + user.getUsername().length() + 3) + textAfterUsername.length() > 0) {
                        // Quoting the username makes its characters match literally, and the flags
                        // make "[Bob]" count as already present when "bob" is clicked.
                        Pattern pattern = Pattern.compile("(?iu)(\\[" + Pattern.quote(user.getUsername()) + "\\])", Pattern.UNICODE_CASE | Pattern.CASE_INSENSITIVE);
                        if (!pattern.matcher(chatMessage).find()) {
                            RoomFragment.etMessage.setText(String.format("%s[%s] %s", textBeforeUsername, user.getUsername(), textAfterUsername));
                            // Puts the cursor just after the inserted "[bob] ", which is position
                            // 9 in the example above.
                            if ((textBeforeUsername.length() + user.getUsername().length() + 3) < 200 && (textBeforeUsername.length() + user.getUsername().length() + 3) > 0) {
                                RoomFragment.etMessage.setSelection(textBeforeUsername.length() + user.getUsername().length() + 3);
                            }
                        }
                    }
                    break;
                case R.id.profile_pic_container:
                    // Opens the clicked user's profile, passing the ignore list and the room id so
                    // the dialog can use them.
                    DialogProfile dialogProfile = new DialogProfile(context, wrActivity.get(), user.getObjectId(), userIgnoreList, room.objectId);
                    dialogProfile.show();
                    break;
            }
        }
    };

}
