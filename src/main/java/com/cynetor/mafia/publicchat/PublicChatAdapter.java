/*
 * Binds public-chat messages to list rows and handles taps on a row's author name or picture.
 * getView fills each row from the message at that position. System messages, which have no user,
 * are drawn centred with no name or picture. The message type picks the displayed text and colour.
 * Consecutive plain messages from one author are grouped: later rows hide the header, and only the
 * last row of a run shows the time. The shared click listener reads the row position stored as
 * each view's tag. It either inserts a "[name] " mention into the static
 * PublicChatFragment.etMessage field or opens DialogProfile, so the fragment's view must exist
 * before a name is tapped.
 */
package com.cynetor.mafia.publicchat;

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
import com.cynetor.mafia.models.ChatMessage;
import com.cynetor.mafia.models.User;
import com.cynetor.mafia.userprofile.presentation.DialogProfile;
import com.cynetor.mafia.utils.Config;
import com.cynetor.mafia.utils.ImageUtils;
import com.cynetor.mafia.utils.TimeUtils;

import de.hdodenhof.circleimageview.CircleImageView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.regex.Pattern;

import static android.view.View.GONE;
import static android.view.View.VISIBLE;

public class PublicChatAdapter extends BaseAdapter {
    private Context context;
    /**
     * The activity is held weakly and is only needed for DialogProfile; context is held strongly
     * for resources and image loading.
     */
    private WeakReference<Activity> wrActivity;
    /**
     * The caller's list object itself is stored, so later changes the caller makes to it show up
     * on the next getCount and getView.
     */
    private ArrayList<ChatMessage> data;
    private LayoutInflater lInflater;

    PublicChatAdapter(Context context, Activity activity, ArrayList<ChatMessage> messages) {
        this.context = context;
        this.wrActivity = new WeakReference<>(activity);
        this.data = messages;
        lInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public ChatMessage getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        // A row's id is just its position, so ids are not stable when messages are inserted or
        // removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Recycled rows keep every visibility, gravity, colour and listener from their last
        // binding, which is why each of these is set again on every bind below.
        View view = convertView;
        if (view == null) {
            view = lInflater.inflate(R.layout.item_chat_message, parent, false);
        }

        ChatMessage chatMessage = getItem(position);

        ChatMessage chatMessageNext = null;
        ChatMessage chatMessagePrev = null;

        if (chatMessage != null) {
            // At position 0 both neighbours stay null. Otherwise the previous row is always read,
            // and the next row only when one exists.
            if (position > 0) {
                chatMessagePrev = getItem(position - 1);
                if (position + 1 < getCount()) {
                    chatMessageNext = getItem(position + 1);
                }
            }

            User user = chatMessage.user;

            FrameLayout profilePicContainer = view.findViewById(R.id.profile_pic_container);
            TextView tvUserName = view.findViewById(R.id.text_user_name);
            tvUserName.setOnClickListener(onClickListener);
            // The tag holds the row position, which onClickListener later turns back into a
            // message through getItem.
            tvUserName.setTag(position);
            TextView tvMessage = view.findViewById(R.id.text_message);
            TextView tvMessageTime = view.findViewById(R.id.text_message_time);
            CircleImageView ivUserPicture = view.findViewById(R.id.image_profile_pic);

            tvUserName.setVisibility(VISIBLE);
            ivUserPicture.setVisibility(VISIBLE);
            profilePicContainer.setVisibility(VISIBLE);

            // A message with no user is a system notice. A placeholder User gives the colour and
            // photo code below something to read, and the name and picture are hidden.
            if (chatMessage.user == null) {
                user = new User();
                user.setFirstName(context.getResources().getString(R.string.system));
                tvUserName.setVisibility(GONE);
                tvMessage.setGravity(Gravity.CENTER_HORIZONTAL);
                ivUserPicture.setVisibility(GONE);
                profilePicContainer.setVisibility(GONE);
            } else {
                tvUserName.setVisibility(VISIBLE);
                tvUserName.setOnClickListener(onClickListener);
                tvUserName.setTag(position);

                tvMessage.setGravity(Gravity.LEFT);
                ivUserPicture.setVisibility(VISIBLE);
                profilePicContainer.setVisibility(VISIBLE);
                profilePicContainer.setOnClickListener(onClickListener);
                profilePicContainer.setTag(position);
            }


            // Sex value 0 gets the male border colour; every other value gets the female one.
            ivUserPicture.setBorderColorResource(user.getSex() == 0 ? R.color.male : R.color.female);
            ImageUtils.loadUserPhoto(context, user, ivUserPicture);

            tvUserName.setText(String.format("%s", user.getUsername()));
            tvUserName.setTextColor(context.getResources().getColor(R.color.main_text));

            // Types 1 and 10 show the raw text; 2 and 3 wrap the text as a name in entered/left
            // phrases; 9 and 13 show votes_for followed by "[text]"; 12 shows "player [text]
            // killed"; 4–8 and 14–16 show fixed strings only. Types 11 and 17 also recolour the
            // author name.
            switch (chatMessage.type) {
                case 1:
                case 10:
                    tvMessage.setText(String.format("%s", chatMessage.getText().trim()));
                    tvMessage.setTextColor(context.getResources().getColor(R.color.main_text));
                    break;
                case 2:
                    tvMessage.setText(String.format("%s %s %s", context.getResources().getString(R.string.user), chatMessage.getText().trim(), context.getResources().getString(R.string.has_entered)));
                    tvMessage.setTextColor(context.getResources().getColor(R.color.green));
                    break;
                case 3:
                    tvMessage.setText(String.format("%s %s %s", context.getResources().getString(R.string.user), chatMessage.getText().trim(), context.getResources().getString(R.string.has_left)));
                    tvMessage.setTextColor(context.getResources().getColor(R.color.red));
                    break;
                case 4:
                    tvMessage.setText(String.format("%s", context.getResources().getString(R.string.game_has_started)));
                    tvMessage.setTextColor(context.getResources().getColor(R.color.main_text));
                    break;
                case 5:
                    tvMessage.setText(String.format("%s", context.getResources().getString(R.string.night_come_mafia_in_chat)));
                    tvMessage.setTextColor(context.getResources().getColor(R.color.blue));
                    break;
                case 6:
                    tvMessage.setText(String.format("%s", context.getResources().getString(R.string.night_mafia_choose_victim)));
                    tvMessage.setTextColor(context.getResources().getColor(R.color.blue));
                    break;
                case 7:
                    tvMessage.setText(String.format("%s", context.getResources().getString(R.string.day_come_everyone_in_chat)));
                    tvMessage.setTextColor(context.getResources().getColor(R.color.orange));
                    break;
                case 8:
                    tvMessage.setText(String.format("%s", context.getResources().getString(R.string.day_civilians_voting)));
                    tvMessage.setTextColor(context.getResources().getColor(R.color.orange));
                    break;
                case 9:
                case 13:
                    tvMessage.setText(String.format("%s [%s]", context.getResources().getString(R.string.votes_for), chatMessage.getText().trim()));
                    tvMessage.setTextColor(context.getResources().getColor(R.color.green));
                    break;
                case 11:
                    tvUserName.setTextColor(context.getResources().getColor(R.color.gray));
                    tvMessage.setTextColor(context.getResources().getColor(R.color.gray));
                    tvMessage.setText(String.format("%s", chatMessage.getText().trim()));
                    break;
                case 12:
                    tvMessage.setText(String.format("%s [%s] %s", context.getResources().getString(R.string.player), chatMessage.getText().trim(), context.getResources().getString(R.string.killed)));
                    tvMessage.setTextColor(context.getResources().getColor(R.color.red));
                    break;
                case 14:
                    tvMessage.setText(String.format("%s", context.getResources().getString(R.string.nobody_killed)));
                    tvMessage.setTextColor(context.getResources().getColor(R.color.green));
                    break;
                case 15:
                    tvMessage.setText(String.format("%s", context.getResources().getString(R.string.game_finiched_civilians_won)));
                    tvMessage.setTextColor(context.getResources().getColor(R.color.green));
                    break;case 16:
                    tvMessage.setText(String.format("%s", context.getResources().getString(R.string.game_finiched_mafia_won)));
                    tvMessage.setTextColor(context.getResources().getColor(R.color.green));
                    break;
                case 17:
                    tvUserName.setTextColor(context.getResources().getColor(R.color.killed_user_message));
                    tvMessage.setTextColor(context.getResources().getColor(R.color.killed_user_message));
                    tvMessage.setText(String.format("%s", chatMessage.getText().trim()));
                    break;
            }

            // This runs after the switch, so fixed system strings also pass through
            // Config.getTextWithImages. The SPANNABLE buffer type keeps any spans it returns.
            tvMessage.setText(Config.getTextWithImages(context, tvMessage.getText().toString()), TextView.BufferType.SPANNABLE);

            // Grouping applies only when both this row and the previous one are plain messages
            // (type 1 or 10). A matching author hides this row's name and picture, but the picture
            // container stays visible and clickable.
            if (chatMessagePrev != null
                    && (chatMessagePrev.getType() == 1 || chatMessagePrev.getType() == 10)
                    && (chatMessage.getType() == 1 || chatMessage.getType() == 10)) {
                if (chatMessagePrev.getUser().getObjectId().equals(chatMessage.getUser().getObjectId())) {
                    tvUserName.setVisibility(GONE);
                    ivUserPicture.setVisibility(GONE);
                }
            }

            // The time appears on a plain message that ends its author's run: there is no next
            // row, the next row is a system notice, or the next author differs. Example for rows
            // 1–3 from A, A, B: row 1 hides its time because row 2 is also A, row 2 shows it, and
            // row 2 also hides its header because row 1 is A.
            if ((chatMessage.getType() == 1 || chatMessage.getType() == 10)
                    && (chatMessageNext == null || chatMessageNext.getUser() == null
                        || !chatMessageNext.getUser().getObjectId().equals(chatMessage.getUser().getObjectId()))) {
                tvMessageTime.setVisibility(VISIBLE);
                tvMessageTime.setText(TimeUtils.getDateAndTime(chatMessage.getCreated()));
            } else {
                tvMessageTime.setVisibility(GONE);
            }


        }

        return view;
    }

    /**
     * One listener is shared by the name text and the picture container of every row. The view's
     * id picks the action, and its tag picks the message.
     */
    View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {

            User user = getItem((Integer) view.getTag()).getUser();

            // System messages carry no user, so a tap on one does nothing.
            if (user == null) {
                return;
            }

            switch (view.getId()) {
                case R.id.text_user_name:

                    // The mention is inserted at the cursor. The text is split at the selection
                    // end, and the name goes between the two halves.
                    String message = PublicChatFragment.etMessage.getText().toString();
                    String firstPart = message.substring(0, PublicChatFragment.etMessage.getSelectionEnd());
                    String secondPart = message.substring(PublicChatFragment.etMessage.getSelectionEnd(), message.length());

                    // The 3 counts the '[', ']' and trailing space added around the name, and the
                    // total must stay under 200 characters. Example: "hi " with cursor at 3, name
                    // "Bob" and nothing after gives 3+3+3+0 = 9, which is allowed.
                    if (firstPart.length() + user.getUsername().length() + 3 + secondPart.length() < 200
                            && firstPart.length() + user.getUsername().length() + 3 + secondPart.length() > 0) {

                        // The name is quoted, so regex characters in it match literally. The flags
                        // and the inline (?iu) together make the match case-insensitive
                        // over Unicode, so a name already mentioned in any casing is not inserted
                        // again.
                        Pattern pattern = Pattern.compile(
                                "(?iu)(\\[" + Pattern.quote(user.getUsername()) + "\\])", Pattern.CASE_INSENSITIVE | Pattern.UNICODE_CASE);

                        // If "[name]" already appears anywhere in the draft, it is left unchanged.
                        if (!pattern.matcher(message).find()) {
                            PublicChatFragment.etMessage.setText(
                                    String.format("%s[%s] %s", firstPart, user.getUsername(), secondPart)
                            );
                            // Puts the cursor just past the inserted "[name] ". In the "hi "
                            // example that is 3+3+3 = 9, the end of "hi [Bob] ".
                            if (firstPart.length() + user.getUsername().length() + 3 < 200
                                    && firstPart.length() + user.getUsername().length() + 3 > 0) {
                                PublicChatFragment.etMessage.setSelection(firstPart.length() + user.getUsername().length() + 3);
                            }
                        }

                    }
                    break;
                case R.id.profile_pic_container:
                    // Opens the profile for the tapped author's object id, passing whatever the
                    // weak reference still holds as the activity.
                    new DialogProfile(context, wrActivity.get(), user.getObjectId()).show();
                    break;
            }

        }
    };
}
