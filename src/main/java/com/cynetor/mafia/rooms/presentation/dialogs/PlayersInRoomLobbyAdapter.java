/*
 * Adapts a list of PlayerInLobby to rows that show a photo, a name and an alive or killed label,
 * reusing row views the ListView passes back. The list is the caller's own instance, so the owner
 * edits it and then calls notifyDataSetChanged. Each row's container and photo carry their
 * position as a tag, and one shared click listener reads it back to open DialogProfile for that
 * player.
 */
package com.cynetor.mafia.rooms.presentation.dialogs;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cynetor.mafia.R;
import com.cynetor.mafia.models.User;
import com.cynetor.mafia.rooms.domain.models.PlayerInLobby;
import com.cynetor.mafia.userprofile.presentation.DialogProfile;
import com.cynetor.mafia.utils.ImageUtils;

import de.hdodenhof.circleimageview.CircleImageView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class PlayersInRoomLobbyAdapter extends BaseAdapter {
    private Context context;
    /**
     * Weak so the adapter does not keep the activity alive; its current value is passed on to
     * DialogProfile when a row is clicked.
     */
    private WeakReference<Activity> wrActivity;
    private LayoutInflater lInflater;

    /**
     * Not copied: this is the ArrayList the owning dialog clears and refills, so the count and
     * items follow its changes.
     */
    private ArrayList<PlayerInLobby> data;

    public PlayersInRoomLobbyAdapter(Context context, Activity activity, ArrayList<PlayerInLobby> data) {
        this.context = context;
        this.wrActivity = new WeakReference<>(activity);
        this.data = data;
        lInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public PlayerInLobby getItem(int position) {
        // Positions at or past the end give null instead of an exception; both getView and the
        // click handler skip a null player.
        if (position < data.size()) {
            return data.get(position);
        }

        return null;
    }

    @Override
    public long getItemId(int position) {
        // Positions double as ids, so an id names a different player after the list is refilled in
        // another order.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        View view = convertView;
        // A reused row keeps its old contents, so every field below is set again for each position
        // to avoid showing values from an earlier player.
        if (view == null) {
            view = lInflater.inflate(R.layout.item_user_in_room_dropdown, parent, false);
        }

        PlayerInLobby p = getItem(position);

        if (p == null) {
            return view;
        }

        LinearLayout playerItemLayout = view.findViewById(R.id.llPlayerItem);
        playerItemLayout.setOnClickListener(onClickListener);
        // The position is stored under R.id.iv_tag so the shared listener can look the player up;
        // a reused row has its tag overwritten here.
        playerItemLayout.setTag(R.id.iv_tag, position);

        TextView userName = view.findViewById(R.id.text_user_name);
        CircleImageView userImage = view.findViewById(R.id.image_profile_pic);
        userImage.setOnClickListener(onClickListener);
        // A sex value of 0 gives the male border colour; any other value gives the female one.
        userImage.setBorderColorResource(p.sex == 0 ? R.color.male : R.color.female);
        ImageUtils.loadPlayerInLobbyPhoto(context, p, userImage);
        userImage.setTag(R.id.iv_tag, position);

        userName.setText(String.format("%s", p.username));

        TextView userStatus = view.findViewById(R.id.tvAlive);

        // Label and colour both depend only on alive: true gives the alive string in green, false
        // the killed string in red.
        String aliveString = p.alive ? context.getResources().getString(R.string.alive) : context.getResources().getString(R.string.killed_);
        int aliveColor = p.alive ? context.getResources().getColor(R.color.green) : context.getResources().getColor(R.color.red);

        userStatus.setText(aliveString);
        userStatus.setTextColor(aliveColor);

        return view;
    }

    View.OnClickListener onClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // The row and its photo lead to the same profile; clicks from any other view id are
            // ignored.
            switch (v.getId()) {
                case R.id.image_profile_pic:
                case R.id.llPlayerItem:
                    // The tag holds the position set in getView; getItem returns null if the list
                    // has since shrunk below it.
                    final PlayerInLobby p = getItem((int) v.getTag(R.id.iv_tag));
                    if (p != null) {
                        // Players without a photo open no profile dialog.
                        if (p.photo != null) {
                            // Only the player's user object id is carried into the new User before
                            // being passed to DialogProfile.
                            User user = new User();
                            user.setObjectId(p.userObjectId);
                            DialogProfile dialogProfile = new DialogProfile(
                                    context,
                                    wrActivity.get(),
                                    user.getObjectId()
                            );
                            dialogProfile.show();
                        }
                    }
                    break;
            }

        }
    };
}
