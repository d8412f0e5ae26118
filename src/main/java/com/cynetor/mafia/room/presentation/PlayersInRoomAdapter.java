/*
 * ListView adapter for the players in a room. Each row shows the player's avatar, with a border
 * coloured by sex, and the name. One shared listener decides what to do from the tapped view's id.
 * A tap on the avatar opens a profile dialog. A tap on the row puts "[username]" into the static
 * RoomFragment.etMessage input at the cursor, but only if the total stays under 200 characters and
 * that name is not already mentioned. Row positions are stored as view tags so the listener can
 * find the player again.
 */
package com.cynetor.mafia.room.presentation;

import android.app.Activity;
import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cynetor.mafia.R;
import com.cynetor.mafia.room.domain.models.Player;
import com.cynetor.mafia.room.domain.models.Room;
import com.cynetor.mafia.userprofile.presentation.DialogProfile;
import com.cynetor.mafia.utils.Config;
import com.cynetor.mafia.utils.ImageUtils;

import de.hdodenhof.circleimageview.CircleImageView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.regex.Pattern;

public class PlayersInRoomAdapter extends BaseAdapter {

    /**
     * Held weakly, so get() may return null by the time a profile dialog is opened.
     */
    private WeakReference<Activity> wrActivity;
    private ArrayList<Player> data;
    private ArrayList<String> userIgnoreList;
    private Room room;
    private Context context;
    private LayoutInflater lInflater;


    PlayersInRoomAdapter(Context context, Activity activity, ArrayList<Player> players, ArrayList<String> userIgnoreList, Room room) {
        this.context = context;
        this.wrActivity = new WeakReference<>(activity);
        // Kept by reference, so getCount and getItem follow the caller's list as it is now.
        data = players;
        this.userIgnoreList = userIgnoreList;
        this.room = room;
        lInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Player getItem(int position) {
        // Only the upper bound is checked: an index past the end gives null, but a negative one
        // throws.
        if (position < data.size())
            return data.get(position);
        else
            return null;
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so ids are not stable if the list is reordered.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // используем созданные, но не используемые view
        View view = convertView;
        // Reuses a recycled row when one is given and inflates a new one only when there is none.
        if (view == null) {
            view = lInflater.inflate(R.layout.item_user_in_room, parent, false);
        }

        Player p = getItem(position);

        if (p != null) {
            LinearLayout playerItemLayout = view.findViewById(R.id.llPlayerItem);
            playerItemLayout.setOnClickListener(onClickListener);
            // The row stores its position as a plain tag, while the avatar uses the keyed tag
            // iv_tag. The listener reads the tag that matches the view id.
            playerItemLayout.setTag(position);
            TextView textUserName = view.findViewById(R.id.text_user_name);


            CircleImageView ivUserPic = view.findViewById(R.id.image_profile_pic);

            ivUserPic.setOnClickListener(onClickListener);
            ivUserPic.setBorderColorResource(p.user.sex == 0 ? R.color.male : R.color.female);

            ImageUtils.loadUserPhoto(context, p.getUser(), ivUserPic);
            ivUserPic.setTag(R.id.iv_tag, position);
            // Formatting with %s turns a null username into the text "null".
            String userName = String.format("%s", p.user.username);
            textUserName.setText(userName);
        }
        return view;
    }


    /**
     * One listener serves every row and avatar, and the view id chooses the action.
     */
    View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Player p;
            switch (v.getId()) {
                case R.id.image_profile_pic:
                    p = getItem((Integer) v.getTag(R.id.iv_tag));
                    // Both the player and its user must be present. The room's object id goes to
                    // the dialog together with the ignore list.
                    if (p != null && p.user != null)
                        new DialogProfile(context, wrActivity.get(), p.user.getObjectId(), userIgnoreList, room.objectId).show();
                    break;
                case R.id.llPlayerItem:
                    // The tag is read back through its string form and decoded into a position.
                    p = getItem(Integer.decode(v.getTag().toString()));
                    // The input is split at the cursor end: "hi there" with the cursor at 2 gives
                    // "hi" and " there".
                    String oldString = RoomFragment.etMessage.getText().toString();
                    String subStringOld = oldString.substring(0, RoomFragment.etMessage.getSelectionEnd());
                    String subStringNew = oldString.substring(RoomFragment.etMessage.getSelectionEnd(), oldString.length());
                    if (p != null && p.user != null) {
                        // The username plus brackets and spaces adds 3 characters, 4 after text
                        // before the cursor; insertion is skipped unless the result stays under
                        // 200. Example: 189 existing characters and a 7-letter name gives 200,
                        // which is rejected.
                        int added = subStringOld.isEmpty() ? 3 : 4;
                        if (!(subStringOld.length() + p.user.username.length() + added + subStringNew.length() < 200 && subStringOld.length() + p.user.username.length() + added + subStringNew.length() > 0)) {
                            return;
                        }


                        // the username is quoted so regex metacharacters in it are matched literally
                        Pattern pattern = Pattern.compile("(?iu)(\\[" + Pattern.quote(p.user.username) + "\\])", Pattern.CASE_INSENSITIVE | Pattern.UNICODE_CASE);
                        // A name already present in brackets, in any letter case, stops the
                        // insert, so "[Bob]" in the text blocks adding "bob".
                        if (pattern.matcher(oldString).find())
                            return;


                        String format;
                        // At the start of the input no space comes before the bracket; elsewhere
                        // one separates it from the text before.
                        if (subStringOld.isEmpty()) {
                            format = "%s[%s] %s";
                        } else {
                            format = "%s [%s] %s";
                        }

                        // The rebuilt text replaces the whole input, which moves the cursor, so
                        // the cursor has to be placed again afterwards.
                        Spannable emotionText = Config.getTextWithImages(context, String.format(format, subStringOld, p.user.getUsername(), subStringNew));
                        SpannableStringBuilder ssb = new SpannableStringBuilder(emotionText);
                        RoomFragment.etMessage.setText(ssb);

                        // Puts the cursor just after the space that follows the inserted name.
                        // With "hi" before the cursor and the name "Ann", 2 + 3 + 4 gives 9, the
                        // spot after "hi [Ann] ". With nothing before it, 0 + 3 + 3 gives 6, after
                        // "[Ann] ".
                        if (subStringOld.length() + p.user.username.length() + 3 < 200 && subStringOld.length() + p.user.username.length() + 3 > 0)
                            RoomFragment.etMessage.setSelection(subStringOld.length() + p.user.username.length() + (subStringOld.isEmpty() ? 3 : 4));
                    }
                    break;

            }
        }
    };

}
