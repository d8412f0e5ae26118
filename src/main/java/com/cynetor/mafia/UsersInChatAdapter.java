/*
 * Feeds a list of users into list rows and turns taps on them into actions. Tapping a row inserts
 * the user's name in brackets into the public chat's message field at the cursor. Tapping the
 * photo opens that user's profile dialog. getView binds each row, stores its position as a tag on
 * the row and on the photo, and attaches one shared click listener. That listener reads the tag
 * back and looks the user up through getItem.
 */
package com.cynetor.mafia;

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

import com.cynetor.mafia.models.User;
import com.cynetor.mafia.publicchat.PublicChatFragment;
import com.cynetor.mafia.userprofile.presentation.DialogProfile;
import com.cynetor.mafia.utils.Config;
import com.cynetor.mafia.utils.ImageUtils;

import de.hdodenhof.circleimageview.CircleImageView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class UsersInChatAdapter extends BaseAdapter {

    /**
     * Kept by reference, not copied, so changes the caller makes to this list are seen by getCount
     * and getItem.
     */
    private ArrayList<User> data;
    private Context context;
    private LayoutInflater lInflater;
    /**
     * Held weakly, so get() returns null once the activity has been collected; that null is passed
     * on to DialogProfile.
     */
    private WeakReference<Activity> wrActivity;


    /**
     * The context is reused for inflating rows, loading photos and building the profile dialog.
     */
    public UsersInChatAdapter(Context context, Activity parentActivity, ArrayList<User> users) {
        this.context = context;
        wrActivity = new WeakReference<>(parentActivity);
        data = users;
        lInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }


    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public User getItem(int position) {
        // Positions past the end give null instead of throwing, and both getView and the click
        // listener skip work on null.
        if (position < data.size()) {
            return data.get(position);
        } else {
            return null;
        }
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * One listener serves every row and photo; it tells them apart by view id and finds the user
     * through the position tag set in getView.
     */
    private View.OnClickListener onClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {

                case R.id.llPlayerItem:

                    // getView stored the position as an Integer through setTag, so toString
                    // followed by decode gives it back, for example "5" gives 5.
                    int position = Integer.decode(v.getTag().toString());
                    User user =  getItem(position);

                    if (user != null) {

                        // The current text is split at the selection end, for example "hello" with
                        // the cursor at 2 gives left "he" and right "llo".
                        String text = PublicChatFragment.etMessage.getText().toString();
                        String leftPartOfText = text.substring(0, PublicChatFragment.etMessage.getSelectionEnd());
                        String rightPartOfText = text.substring(PublicChatFragment.etMessage.getSelectionEnd(), text.length());

                        // The 3 extra characters are the two brackets and one space, 4 with the
                        // space after text on the left. Example: left "hi" (2), name "bob" (3),
                        // right "" (0) gives 2 + 3 + 4 + 0 = 9, which is under 200, so the
                        // mention is inserted.
                        int added = leftPartOfText.isEmpty() ? 3 : 4;
                        if ((leftPartOfText.length() + user.getUsername().length() + added + rightPartOfText.length()) < 200
                                && leftPartOfText.length() + user.getUsername().length() + added + rightPartOfText.length() > 0) // added: the space symbols and brackets
                        {

                            //check if user name already in message

                            Pattern pattern = Pattern.compile("(?iu)(" + "\\[" + Pattern.quote(user.getUsername()) + "\\]" + ")", Pattern.CASE_INSENSITIVE | Pattern.UNICODE_CASE);
                            // Pattern.quote makes characters in the name match literally, and the
                            // case-insensitive flags mean an existing "[Bob]" also counts as a
                            // mention of "bob".
                            Matcher matcher = pattern.matcher(text);


                            // If the name is already present, the tap changes nothing.
                            if (!matcher.find()) {
                                String messageFormat = "";
                                // With nothing to the left, no leading space is added, so "bob"
                                // with right part "hi" gives "[bob] hi" rather than " [bob] hi".
                                if (leftPartOfText.isEmpty()) {
                                    messageFormat = "%s[%s] %s";
                                } else {
                                    messageFormat = "%s [%s] %s";
                                }

                                Spannable spannableMessage = Config.getTextWithImages(context,
                                        String.format(messageFormat,
                                                leftPartOfText, user.getUsername(), rightPartOfText));


                                SpannableStringBuilder ssb = new SpannableStringBuilder(spannableMessage);
                                // setText replaces the whole field and moves the cursor, so the
                                // selection is set again below.
                                PublicChatFragment.etMessage.setText(ssb);


                                // The cursor goes after "[name] ", that is before the right part.
                                // Example: left "hi", name "bob" gives "hi [bob] " and 9.
                                if (leftPartOfText.length() + user.getUsername().length() + 3 < 200
                                        && leftPartOfText.length() + user.getUsername().length() + 3 > 0) {
                                    PublicChatFragment.etMessage.setSelection(ssb.length() - rightPartOfText.length());
                                }
                            }
                        }
                    }


                    break;


                case R.id.image_profile_pic:

                    // The photo's position is stored under the R.id.iv_tag key as an Integer, so
                    // it is cast back directly.
                    User profileUser = getItem((Integer) v.getTag(R.id.iv_tag));
                    if (profileUser != null) {
                        new DialogProfile(context, wrActivity.get(), profileUser.getObjectId()).show();
                    }

                    break;
            }
        }
    };


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // Recycled rows are reused, and a new row is inflated only when none is given.
        View view = convertView;
        if (view == null) {
            view = lInflater.inflate(R.layout.item_user_in_room, parent, false);
        }

        User user = getItem(position);
        // When there is no user for the position, the view is returned unchanged and keeps what a
        // recycled row last showed.
        if (user != null) {

            LinearLayout llPlayerItem = view.findViewById(R.id.llPlayerItem);
            llPlayerItem.setOnClickListener(onClickListener);
            // Tags are set again on every bind because a recycled row still carries its previous
            // position.
            llPlayerItem.setTag(position);


            TextView textUserName = view.findViewById(R.id.text_user_name);
            CircleImageView imageProfilePic = view.findViewById(R.id.image_profile_pic);
            imageProfilePic.setOnClickListener(onClickListener);
            // A sex value of 0 selects the male colour, and any other value selects the female
            // one.
            imageProfilePic.setBorderColorResource(user.sex == 0 ? R.color.male : R.color.female);
            ImageUtils.loadUserPhoto(context, user, imageProfilePic);
            imageProfilePic.setTag(R.id.iv_tag, position);

            textUserName.setText(String.format("%s", user.username));
        }

        return view;
    }
}
