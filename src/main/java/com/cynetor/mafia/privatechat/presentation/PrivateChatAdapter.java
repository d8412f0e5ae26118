/*
 * Binds a list of private messages to chat rows, giving each row the sender's photo, name, text
 * and time. Consecutive type 1 messages from one sender share the first row's name and photo. Only
 * the last message of such a run shows its time. Rows with no sender id show centered text alone.
 * Name and photo clicks all go to one listener that finds the row's message through the position
 * stored in the view's tag and opens that sender's profile dialog.
 */
package com.cynetor.mafia.privatechat.presentation;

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
import com.cynetor.mafia.models.PrivateMessage;
import com.cynetor.mafia.models.User;
import com.cynetor.mafia.userprofile.presentation.DialogProfile;
import com.cynetor.mafia.utils.ImageUtils;
import com.cynetor.mafia.utils.Logs;
import com.cynetor.mafia.utils.TimeUtils;

import de.hdodenhof.circleimageview.CircleImageView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Objects;

public class PrivateChatAdapter extends BaseAdapter {
    private Context context;
    /**
     * Held weakly so the adapter does not keep the activity alive; get() returns null once the
     * activity has been collected, and that value goes straight to DialogProfile.
     */
    private WeakReference<Activity> wrActivity;
    /**
     * The caller's list is stored as given, so changes to it show up in getCount and getItem.
     */
    private ArrayList<PrivateMessage> data;
    private User userInChat;
    private User friendInChat;
    private LayoutInflater lInflater;

    public PrivateChatAdapter(Context context, Activity activity, ArrayList<PrivateMessage> data,
                              User userInChat, User friendInChat) {
        this.context = context;
        this.wrActivity = new WeakReference<>(activity);
        this.data = data;
        this.userInChat = userInChat;
        this.friendInChat = friendInChat;
        lInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public PrivateMessage getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so ids shift when messages are inserted before a row.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row still carries the previous message's visibility, text and gravity, which
        // is why each of them is set again below.
        View view = convertView;
        if (view == null) {
            view = lInflater.inflate(R.layout.item_chat_message, parent, false);
        }

        PrivateMessage message = getItem(position);
        Logs.d("ADAPTER MESSAGE: " + message.getText());
        PrivateMessage previousMessage = null;
        PrivateMessage nextMessage = null;

        // The neighbours drive the grouping below; they stay null at the top and bottom of the
        // list.
        if (position > 0) {
            previousMessage = getItem(position - 1);
        }
        if (position + 1 < getCount()) {
            nextMessage = getItem(position + 1);
        }

        User user;
        // Any sender id other than the local user's, a null one included, is treated as the friend.
        if(userInChat.getObjectId().equals(message.getUserObjectId())) {
            user = userInChat;
        } else {
            user = friendInChat;
        }

        final FrameLayout profilePicContainer = view.findViewById(R.id.profile_pic_container);
        final TextView textUserName = view.findViewById(R.id.text_user_name);
        textUserName.setOnClickListener(onClickListener);
        textUserName.setTag(position);

        TextView textMessage = view.findViewById(R.id.text_message);
        TextView textMessageTime = view.findViewById(R.id.text_message_time);
        CircleImageView imageProfilePic = view.findViewById(R.id.image_profile_pic);

        // Defaults for an ordinary message; the checks that follow hide parts of the row.
        textUserName.setVisibility(View.VISIBLE);
        imageProfilePic.setVisibility(View.VISIBLE);
        profilePicContainer.setVisibility(View.VISIBLE);
        textMessageTime.setVisibility(View.GONE);

        // A sex value of 0 gives the male border colour; any other value gives the female colour.
        imageProfilePic.setBorderColorResource(user.sex == 0 ? R.color.male : R.color.female);

        ImageUtils.loadUserPhoto(context, user, imageProfilePic);

        textUserName.setText(String.format("%s", user.username));
        textUserName.setTextColor(context.getResources().getColor(R.color.main_text));

        // Text is only shown for type 1; other types clear what a recycled row showed.
        if (message.getType() == 1) {
            textMessage.setText(String.format("%s", message.getText().trim()));
            textMessage.setTextColor(context.getResources().getColor(R.color.main_text));
        } else {
            textMessage.setText("");
        }

        // A null sender id marks a system message, which shows only centered text with no name or
        // photo.
        if(message.getUserObjectId() == null) {
            User systemUser = new User();
            systemUser.setFirstName(context.getResources().getString(R.string.system));
            systemUser.setLastName("");
            systemUser.setUsername("");
            systemUser.setPhoto("");

            textUserName.setVisibility(View.GONE);
            textMessage.setGravity(Gravity.CENTER_HORIZONTAL);
            imageProfilePic.setVisibility(View.GONE);
            profilePicContainer.setVisibility(View.GONE);
        } else {

            textUserName.setVisibility(View.VISIBLE);
            // Only rows that have a sender get the listener and the position tag on the photo
            // container; onClick reads that tag back to find the message.
            textUserName.setOnClickListener(onClickListener);
            textUserName.setTag(position);

            textMessage.setGravity(Gravity.LEFT);

            profilePicContainer.setVisibility(View.VISIBLE);
            profilePicContainer.setOnClickListener(onClickListener);
            profilePicContainer.setTag(position);

            imageProfilePic.setVisibility(View.VISIBLE);

        }

        /* Hide name and thumbnail of users sending message in a row */
        if(previousMessage != null &&
                previousMessage.getType() == 1
                && message.getType() == 1
                && Objects.equals(previousMessage.getUserObjectId(), message.getUserObjectId())) {
            // For example, two type 1 messages in a row from one sender: the second row hides its
            // name and photo. The container stays visible, so that row's text lines up under the
            // first row's text.
            textUserName.setVisibility(View.GONE);
            imageProfilePic.setVisibility(View.GONE);
        }

        // For senders A, A, B, the time appears on the second A and on B, since each of them ends
        // a run.
        if(message.getType() == 1) {
            if ((nextMessage == null || !Objects.equals(nextMessage.getUserObjectId(), message.getUserObjectId()))) {
                textMessageTime.setVisibility(View.VISIBLE);
                textMessageTime.setText(TimeUtils.getDateAndTime(message.getCreated()));
            }
        }

        return view;
    }

    /**
     * Matches the clicked row's sender id against the local user; any other id opens the friend's
     * profile.
     */
    View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            User user;
            if(getItem((Integer) view.getTag()).getUserObjectId().equals(userInChat.getObjectId())){
                user = userInChat;
            } else {
                user = friendInChat;
            }
            // Only the photo container and the user name open a profile; clicks on any other view
            // are ignored.
            switch(view.getId()) {
                case R.id.profile_pic_container:
                case R.id.text_user_name:
                    /* Profile Pic or User Name Click */
                    new DialogProfile(context, wrActivity.get(), user.getObjectId()).show();
                    break;
                default:
                    break;
            }
        }
    };
}
