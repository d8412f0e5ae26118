/*
 * Binds lobby rooms to list rows and turns row taps into actions. getView inflates or reuses a row
 * and fills in the title, player limits and count, game status, lock icon and one icon per enabled
 * role. It colours the row from the room's RoomInLobbyStatus. Tapping the row checks the current
 * user and the stored last room password. It then either opens a password dialog or sends a join
 * request as JSON over the shared socket. Tapping the players area goes to the controller. The
 * room list is the same instance RoomsFragment owns and refills, so the adapter only reads it.
 */
package com.cynetor.mafia.rooms.presentation;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.cynetor.mafia.Application;
import com.cynetor.mafia.BaseActivity;
import com.cynetor.mafia.R;
import com.cynetor.mafia.main.MainActivity;
import com.cynetor.mafia.models.User;
import com.cynetor.mafia.network.SocketHelper;
import com.cynetor.mafia.rooms.data.LastRoomPasswordDataSource;
import com.cynetor.mafia.rooms.domain.RoomsContract;
import com.cynetor.mafia.rooms.domain.models.RoomInLobby;
import com.cynetor.mafia.rooms.presentation.dialogs.DialogRoomPassword;
import com.cynetor.mafia.rooms.presentation.models.LastRoomPassword;
import com.cynetor.mafia.utils.Config;
import com.cynetor.mafia.utils.DataSource;
import com.cynetor.mafia.utils.ImageUtils;
import com.cynetor.mafia.utils.JsonUtils;
import com.cynetor.mafia.utils.LevelRankHelper;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RoomsAdapter extends BaseAdapter {
    /**
     * Receives taps on a row's players area; RoomsController forwards them to the presenter, which
     * opens the users-in-room dialog.
     */
    private final RoomsContract.Controller mRoomsController;
    /**
     * Held weakly, so this reference on its own does not keep the activity from being garbage
     * collected; get() may therefore return null.
     */
    private WeakReference<MainActivity> mWeakReferenceActivity;

    /**
     * Shared with RoomsFragment, which clears and refills this same list before calling
     * notifyDataSetChanged, so it must not be replaced here.
     */
    private List<RoomInLobby> mData;
    private LayoutInflater mLayoutInflater;
    private Context mContext;

    /**
     * Read on each row tap to find the room id and password last stored for a locked room.
     */
    private DataSource<LastRoomPassword> mLastRoomPasswordDataSource;

    private SocketHelper mSocketHelper = SocketHelper.getSocketHelper();

    RoomsAdapter(
            @NonNull Context context,
            @NonNull MainActivity mainActivity,
            @NonNull RoomsContract.Controller roomsController,
            @NonNull LastRoomPasswordDataSource lastRoomPasswordDataSource,
            @NonNull List<RoomInLobby> data) {

        mContext = context;
        mWeakReferenceActivity = new WeakReference<>(mainActivity);
        mData = data;

        mLayoutInflater = (LayoutInflater)
                context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        mLastRoomPasswordDataSource = lastRoomPasswordDataSource;
        mRoomsController = roomsController;
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public RoomInLobby getItem(int position) {
        return mData.get(position);
    }

    /**
     * Ids are list positions, so they are not stable across refreshes that reorder or remove
     * rooms.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        // Rows are recycled, so every view below is set on each bind, and each visibility has both
        // a shown and a hidden branch; leaving one out would carry state over from another room.
        View rowView = view;
        if (rowView == null) {
            rowView = mLayoutInflater.inflate(R.layout.item_room_list, viewGroup, false);
        }

        final RoomInLobby room = getItem(position);

        final TextView title = rowView.findViewById(R.id.text_title);
        final TextView minPlayers = rowView.findViewById(R.id.tvMinPlayers);
        final TextView maxPlayers = rowView.findViewById(R.id.tvMaxPlayers);
        final TextView usersInRoom = rowView.findViewById(R.id.tvUsersInRoom);
        final TextView status = rowView.findViewById(R.id.tvStatus);

        final ImageView levelRank = rowView.findViewById(R.id.image_level_rank);
        // The rank icon comes from the room's minimum level, not from the current user's level.
        int drawableId = LevelRankHelper.getLevelRankIconByLevel(room.minLevel);
        ImageUtils.loadImage(mContext, drawableId, levelRank);

        ImageView lockedImage = rowView.findViewById(R.id.ivLocked);
        ImageView doctorImage = rowView.findViewById(R.id.ivDoctor);
        ImageView loverImage = rowView.findViewById(R.id.ivLover);
        ImageView terroristImage = rowView.findViewById(R.id.ivTerrorist);
        ImageView journalistImage = rowView.findViewById(R.id.ivJournalist);
        ImageView bodyguardImage = rowView.findViewById(R.id.ivBodyguard);
        ImageView barmanImage = rowView.findViewById(R.id.ivBarman);
        ImageView spyImage = rowView.findViewById(R.id.ivSpy);

        final LinearLayout roomInformation = rowView
                .findViewById(R.id.item_room_list_room_information_layout);

        // Show title, minPlayers, maxPlayers, usersInRoom texts

        title.setText(String.format("%s", room.title));

        minPlayers.setText(String.format(
                "%s: %s", mContext.getString(R.string.min_players), room.minPlayers));

        maxPlayers.setText(String.format(
                "%s: %s", mContext.getString(R.string.max_players), room.maxPlayers));

        usersInRoom.setText(String.format(
                "%s: %s", mContext.getString(R.string.in_room), room.playersNum));

        // Join the room on item click

        final LinearLayout listItemLayout = rowView.findViewById(R.id.llRoomItem);

        // Join flow: leave if there is no user, ask for a username if it is empty, ask for a
        // password if the room is locked and not yet unlocked, otherwise send the join request.
        listItemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                User currentUser = Application.mCurrentUser;
                BaseActivity activity = mWeakReferenceActivity.get();

                // With no logged-in user the tap acts as a back press and nothing is sent.
                if (currentUser == null) {
                    activity.onBackPressed();
                    return;
                }

                // The loading dialog is closed on each early return below; after the request is
                // sent it stays open.
                activity.showLoadingDialog();

                if (currentUser.getUsername().isEmpty()) {
                    activity.closeLoadingDialog();
                    activity.showSetUsernameDialog();
                    return;
                }

                // Read before the lock check because both the check and the join message use it.
                LastRoomPassword lastRoomPassword = mLastRoomPasswordDataSource.read();
                // A room counts as locked when its password is non-null and non-empty. For
                // example, tapping locked room "r1" while the stored password belongs to "r2"
                // opens the password dialog for "r1" and sends nothing.
                if (room.password != null && !room.password.isEmpty()) { // Locked room
                    if (!room.objectId.equals(lastRoomPassword.getRoomObjectId())) {
                        activity.closeLoadingDialog();
                        new DialogRoomPassword(mContext, room.objectId).show();
                        return;
                    }
                }

                // Unlocked rooms, and locked rooms whose id matches the stored one, reach this
                // point; in both cases the stored password goes into "psw" whatever room it was
                // saved for.
                Map<String, String> json = new HashMap<>();
                json.put("ty", "re");
                json.put("ro", room.objectId);
                json.put("psw", lastRoomPassword.getRoomPassword());
                mSocketHelper.sendData(JsonUtils.convertObjectToJsonString(json));
            }
        });

        // Show players in room

        final LinearLayout llUsersInRoom = rowView.findViewById(R.id.llUsersInRoom);
        llUsersInRoom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mRoomsController.onPlayersInRoomClick(room);
            }
        });

        // Change background and display custom text if user plays in a room as alive/killed player

        switch (room.getRoomStatus()) {
            // For the user's own room the room details are hidden, and the players line, already
            // set above, is overwritten with a status message.
            case IS_CURRENT_ROOM_ALIVE_PLAYER:
                roomInformation.setVisibility(View.GONE);
                usersInRoom.setText(R.string.room_list_item_you_are_playing_in_this_room);
                listItemLayout.setBackgroundResource(R.drawable.room_current_item_background);
                break;
            case IS_CURRENT_ROOM_KILLED_PLAYER:
                roomInformation.setVisibility(View.GONE);
                usersInRoom.setText(R.string.room_list_item_you_have_been_killed_in_this_room);
                listItemLayout.setBackgroundResource(R.drawable.room_current_killed_item_background);
                break;
            // Other rooms keep the "in room" count set above and show the room details again,
            // undoing GONE left over from a recycled row.
            case IS_NOT_CURRENT_ROOM:
                roomInformation.setVisibility(View.VISIBLE);
                listItemLayout.setBackgroundResource(R.drawable.room_item_background);
                break;
        }

        // The players area, and with it the tap that opens the users dialog, appears only when at
        // least one player is in the room.
        if (room.playersNum > 0) {
            llUsersInRoom.setVisibility(View.VISIBLE);
        } else {
            llUsersInRoom.setVisibility(View.GONE);
        }

        // Only the started and finished codes show red; any other gameStatus value is shown as
        // registration in green.
        if (room.gameStatus == Config.GAME_STARTED) { // Game started
            status.setText(R.string.game_started);
            status.setTextColor(mContext.getResources().getColor(R.color.red));
        } else if (room.gameStatus == Config.GAME_FINISHED) { // Game finished
            status.setText(R.string.game_finished);
            status.setTextColor(mContext.getResources().getColor(R.color.red));
        } else {
            status.setText(R.string.registration);
            status.setTextColor(mContext.getResources().getColor(R.color.green));
        }

        // Uses the same non-empty password rule as the click handler, so the lock icon matches
        // whether a tap asks for a password.
        if (room.password != null && !room.password.isEmpty()) {
            lockedImage.setVisibility(View.VISIBLE);
        } else {
            lockedImage.setVisibility(View.GONE);
        }

        // Role icons are shown and loaded only for enabled roles and hidden otherwise; the same
        // pattern repeats for each role below.
        if (room.doctorEnabled) {
            doctorImage.setVisibility(View.VISIBLE);
            ImageUtils.loadImage(mContext, R.drawable.doctor, doctorImage);
        } else {
            doctorImage.setVisibility(View.GONE);
        }

        if (room.loverEnabled) {
            loverImage.setVisibility(View.VISIBLE);
            ImageUtils.loadImage(mContext, R.drawable.lover, loverImage);
        } else {
            loverImage.setVisibility(View.GONE);
        }

        if (room.terroristEnabled) {
            terroristImage.setVisibility(View.VISIBLE);
            ImageUtils.loadImage(mContext, R.drawable.terrorist, terroristImage);
        } else {
            terroristImage.setVisibility(View.GONE);
        }

        if (room.journalistEnabled) {
            journalistImage.setVisibility(View.VISIBLE);
            ImageUtils.loadImage(mContext, R.drawable.journalist, journalistImage);
        } else {
            journalistImage.setVisibility(View.GONE);
        }

        if (room.bodyguardEnabled) {
            bodyguardImage.setVisibility(View.VISIBLE);
            ImageUtils.loadImage(mContext, R.drawable.bodyguard, bodyguardImage);
        } else {
            bodyguardImage.setVisibility(View.GONE);
        }

        if (room.barmanEnabled) {
            barmanImage.setVisibility(View.VISIBLE);
            ImageUtils.loadImage(mContext, R.drawable.barman, barmanImage);
        } else {
            barmanImage.setVisibility(View.GONE);
        }

        if (room.spyEnabled) {
            spyImage.setVisibility(View.VISIBLE);
            ImageUtils.loadImage(mContext, R.drawable.spy, spyImage);
        } else {
            spyImage.setVisibility(View.GONE);
        }

        return rowView;
    }
}
