/*
 * Shows blocked users, each with their name, an online dot, a sex-coloured avatar border and a
 * photo. Users whose role is at least 1 also get an unblock button. The list passed in is stored
 * without copying, so the removals made here also change the caller's list. A tap on an avatar
 * opens that user's profile dialog. A tap on unblock opens an admin unblock dialog, whose callback
 * removes the matching rows and refreshes the list.
 */
package com.cynetor.mafia;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.cynetor.mafia.models.BlockedUser;
import com.cynetor.mafia.models.User;
import com.cynetor.mafia.network.SocketHelper;
import com.cynetor.mafia.userprofile.presentation.DialogProfile;
import com.cynetor.mafia.utils.ImageUtils;

import de.hdodenhof.circleimageview.CircleImageView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;

public class BlockedUsersAdapter extends BaseAdapter {
    private Context context;
    /**
     * Held weakly; get() returns null once the activity has been collected, and that null is what
     * DialogProfile then receives.
     */
    private WeakReference<Activity> wrActivity;
    private ArrayList<BlockedUser> data;
    private LayoutInflater lInflater;

    private SocketHelper socketHelper;

    public BlockedUsersAdapter(Context context, Activity activity, ArrayList<BlockedUser> data) {
        this.context = context;
        this.wrActivity = new WeakReference<>(activity);
        this.data = data;

        lInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        this.socketHelper = SocketHelper.getSocketHelper();
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public BlockedUser getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View view = convertView;
        if (view == null) {
            view = lInflater.inflate(R.layout.item_blocked_user_list, parent, false);
        }

        BlockedUser blockedUser = getItem(position);

        TextView tvName = view.findViewById(R.id.text_user_name);
        tvName.setText(blockedUser.getUser().getUsername());

        ImageView ivOnlineIndicator = view.findViewById(R.id.image_online_indicator);
        // An online value of 0 picks the grey dot, and any other value picks the green one.
        ivOnlineIndicator.setImageResource(blockedUser.getUser().getIsOnline() == 0 ? R.drawable.circle_grey : R.drawable.circle_green);

        CircleImageView ivProfilePic = view.findViewById(R.id.image_profile_pic);
        // The User is stored under the iv_tag key, so the click listener can read it straight from
        // the view instead of looking it up by position.
        ivProfilePic.setTag(R.id.iv_tag, blockedUser.getUser());
        ivProfilePic.setOnClickListener(onClickListener);
        // A sex value of 0 picks the male border colour, and any other value picks the female one.
        ivProfilePic.setBorderColorResource(blockedUser.getUser().getSex() == 0 ? R.color.male : R.color.female);
        ImageUtils.loadUserPhoto(context, blockedUser.getUser(), ivProfilePic);

        // Only users with an elevated role may unblock
        if (Application.mCurrentUser.getRole() >= 1) {
            Button bRemove = view.findViewById(R.id.bRemove);
            bRemove.setVisibility(View.VISIBLE);
            bRemove.setOnClickListener(onClickListener);
            // The position tag lets the listener find the row's BlockedUser when the button is
            // clicked.
            bRemove.setTag(position);
        }

        return view;
    }

    View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.ivSenderProfilePic:
                case R.id.image_profile_pic:
                    // Reads the User that getView stored under iv_tag; the profile dialog is
                    // opened by that user's object id.
                    User user = (User) v.getTag(R.id.iv_tag);

                    new DialogProfile(context, wrActivity.get(), user.getObjectId()).show();
                    break;
                case R.id.llItemContainer:
                    getItem((int) v.getTag());
                    break;
                case R.id.bRemove:
                    // Looked up at click time; the callback matches by object id rather than by
                    // this position, because the list can change before the unblock completes.
                    BlockedUser blockedUser = getItem((int) v.getTag());

                    new DialogAdminUnblock(context, blockedUser.getUser(), new DialogAdminUnblock.UnblockUserCallback() {
                        @Override
                        public void unblock() {
                            // The unblocked user's row goes, wherever it is now.
                            Iterator<BlockedUser> iterator = data.iterator();
                            while (iterator.hasNext()) {
                                // The loop carries on after a match, so every row with that object
                                // id is removed, and the list is invalidated once for each
                                // removal.
                                if (iterator.next().getUser().getObjectId().equals(blockedUser.getUser().getObjectId())) {
                                    iterator.remove();
                                    notifyDataSetInvalidated();
                                }
                            }
                        }
                    }).show();
                    break;
            }
        }
    };
}
