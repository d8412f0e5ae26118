/*
 * Shows a modal profile card for one user and handles the socket messages that arrive while that
 * card is open. It is built either with a full User, in which case onCreate fills the views at
 * once through refreshProfile, or with only an object id, in which case it hides the content
 * behind a spinner and sends a "gup" request. The "uup" reply then supplies the User, the
 * friendship state and any room the user is in. Between onStart and onStop the dialog is
 * subscribed to the shared SocketHelper, and onReceive switches on each message's "ty" field on
 * the activity's UI thread. Button handlers open confirmation dialogs whose callbacks send JSON
 * maps over the same socket, and close guards dismiss against a hidden dialog or a finishing or
 * destroyed activity.
 */
package com.cynetor.mafia.userprofile.presentation;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.fasterxml.jackson.databind.JsonNode;
import com.cynetor.mafia.Application;
import com.cynetor.mafia.DialogAddFriend;
import com.cynetor.mafia.DialogAdminBlock;
import com.cynetor.mafia.DialogAdminUnblock;
import com.cynetor.mafia.DialogAdminUserControl;
import com.cynetor.mafia.DialogConfirmation;
import com.cynetor.mafia.DialogIgnoreUser;
import com.cynetor.mafia.DialogMakeComplaint;
import com.cynetor.mafia.DialogPhoto;
import com.cynetor.mafia.DialogRemoveFriend;
import com.cynetor.mafia.DialogTextBox;
import com.cynetor.mafia.R;
import com.cynetor.mafia.config.ServerConfigProvider;
import com.cynetor.mafia.friendslist.presentation.FriendsListFragment;
import com.cynetor.mafia.main.MainActivity;
import com.cynetor.mafia.models.User;
import com.cynetor.mafia.network.SocketHelper;
import com.cynetor.mafia.room.domain.models.Room;
import com.cynetor.mafia.rooms.data.LastRoomPasswordDataSource;
import com.cynetor.mafia.rooms.presentation.dialogs.DialogRoomPassword;
import com.cynetor.mafia.rooms.presentation.models.LastRoomPassword;
import com.cynetor.mafia.settings.presentation.dialogs.DialogRemovePhoto;
import com.cynetor.mafia.userprofile.models.RoomUserPlaying;
import com.cynetor.mafia.utils.Config;
import com.cynetor.mafia.utils.DataSource;
import com.cynetor.mafia.utils.ImageUtils;
import com.cynetor.mafia.utils.JsonUtils;
import com.cynetor.mafia.utils.LevelRankHelper;
import com.cynetor.mafia.utils.SharedPreferencesDefaultProvider;

import de.hdodenhof.circleimageview.CircleImageView;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.everything.android.ui.overscroll.OverScrollDecoratorHelper;

public class DialogProfile extends Dialog implements SocketHelper.SocketListener {

    private Context mContext;
    /**
     * Held weakly so the dialog does not keep the activity reachable. The message branches check
     * for a null result from get() before use, and several of them cast the result to
     * MainActivity.
     */
    private WeakReference<Activity> wrActivity;
    private TextView tvAuthority;
    private TextView tvLevel;
    private TextView tvExperience;
    private TextView tvUserName;
    private TextView tvPlayedGames;
    private TextView tvWinsAsMafia;
    private TextView tvWinsAsCivilian;
    private TextView tvPlayedAsMafia;
    private TextView tvPlayedAsSheriff;
    private TextView tvPlayedAsDoctor;
    private TextView tvPlayedAsLover;
    private TextView tvPlayedAsCivilian;
    private TextView tvPlayedAsTerrorist;
    private TextView tvPlayedAsJournalist;
    private TextView tvPlayedAsBodyguard;
    private TextView tvPlayedAsBarman;
    private TextView tvPlayedAsSpy;
    private Button bMakeComplaint;
    private ImageView ivOnlineIndicator;
    private Button bAddFriend;
    private Button bSilent;
    /**
     * Read when the add button is clicked, not when its listener is attached, so a later "uup"
     * reply can switch the button between its modes before the user taps it.
     */
    private int friendActionFlag;
    private ImageView mImageAuthorityRank;
    private ImageView mImageLevelRank;
    private ProgressBar pbExperience;
    private CircleImageView mImageProfilePic;
    private ProgressBar progressLoading;
    private ScrollView scrollView;
    /**
     * Null until a constructor supplies it or a "uup" reply replaces it. refreshProfile closes the
     * dialog if it is still null, and the click handlers read this field at click time, so they
     * see the loaded user.
     */
    private User mUser;
    /**
     * Sent as "uo" in the "gup" request when no User was passed in.
     */
    private String mUserObjectId;
    /**
     * Set only by the room constructor. Its presence alone makes the mute button visible, and it
     * is handed to DialogIgnoreUser.
     */
    private List<String> mUserIgnoreList = null;
    /**
     * The same shared instance is used for subscribe, unsubscribe and every send, so unsubscribing
     * in onStop stops all deliveries to this dialog.
     */
    private SocketHelper mSocketHelper = SocketHelper.getSocketHelper();
    private Button bKickUser;
    /**
     * When null, onCreate hides the kick button. Otherwise it is sent as "ro" in the "ku" message.
     */
    private String mRoomObjectId = null;
    private Button bRemoveFriend;
    private TextView mRoomUserPlayingText;
    private RoomUserPlayingView mRoomUserPlayingView;
    /**
     * Read when the user taps the room the profiled user is in, to decide between asking for a
     * password and joining directly. Cleared on "rpiw".
     */
    private DataSource<LastRoomPassword> mLastRoomPasswordDataSource;
    /**
     * When set, accepting a friendship is handed to this listener instead of sending an "af"
     * message over the socket.
     */
    private FriendsListFragment.OnFriendshipAcceptListener mFriendshipAcceptListener = null;

    /**
     * Base constructor that every other constructor chains to. It leaves mUser null, so onCreate
     * will request the profile from the server.
     */
    public DialogProfile(Context context, Activity activity, String userObjectId) {
        super(context);
        mContext = context;
        wrActivity = new WeakReference<>(activity);
        mUserObjectId = userObjectId;
        mLastRoomPasswordDataSource = new LastRoomPasswordDataSource(new SharedPreferencesDefaultProvider(context));
    }

    /**
     * Calls getObjectId on user, so a null user throws here. Because mUser is then set, onCreate
     * skips the network request and fills the views straight away.
     */
    public DialogProfile(Context context, Activity activity, User user) {
        this(context, activity, user.getObjectId());

        mUser = user;
    }

    /**
     * Variant for the friends list: accepting friendship goes through the given listener rather
     * than the socket.
     */
    public DialogProfile(Context context, Activity activity, String userObjectId, FriendsListFragment.OnFriendshipAcceptListener friendshipAcceptListener) {
        this(context, activity, userObjectId);

        mFriendshipAcceptListener = friendshipAcceptListener;
    }

    /**
     * Variant for a room context: a non-null ignore list enables the mute button, and a non-null
     * room id keeps the kick button visible.
     */
    public DialogProfile(Context context, Activity activity, String userObjectId, List<String> userIgnoreList, String roomObjectId) {
        this(context, activity, userObjectId);

        mUserIgnoreList = userIgnoreList;
        mRoomObjectId = roomObjectId;
    }

    /**
     * Wires every view and button, then either renders mUser or asks the server for it. Click
     * handlers are attached even before mUser exists, because they read the field only when
     * clicked.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Must come before setContentView; Android throws if a window feature is requested after
        // content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_profile);
        // A transparent, full-size window lets the layout draw its own card and backdrop.
        getWindow().setBackgroundDrawableResource(R.color.transparent);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        setCancelable(true);

        scrollView = findViewById(R.id.scroll_view);
        OverScrollDecoratorHelper.setUpOverScroll(scrollView);
        tvAuthority = findViewById(R.id.text_authority);
        tvLevel  = findViewById(R.id.text_level);
        tvExperience = findViewById(R.id.text_experience);
        tvUserName = findViewById(R.id.text_user_name);
        tvPlayedGames = findViewById(R.id.tvPlayedGames);
        tvWinsAsMafia = findViewById(R.id.tvWinsAsMafia);
        tvWinsAsCivilian = findViewById(R.id.tvWinsAsCivilian);
        tvPlayedAsMafia = findViewById(R.id.tvPlayedAsMafia);
        tvPlayedAsSheriff = findViewById(R.id.tvPlayedAsSheriff);
        tvPlayedAsDoctor = findViewById(R.id.tvPlayedAsDoctor);
        tvPlayedAsLover = findViewById(R.id.tvPlayedAsLover);
        tvPlayedAsCivilian = findViewById(R.id.tvPlayedAsCivilian);
        tvPlayedAsTerrorist = findViewById(R.id.tvPlayedAsTerrorist);
        tvPlayedAsJournalist = findViewById(R.id.tvPlayedAsJournalist);
        tvPlayedAsBodyguard = findViewById(R.id.tvPlayedAsBodyguard);
        tvPlayedAsBarman = findViewById(R.id.tvPlayedAsBarman);
        tvPlayedAsSpy = findViewById(R.id.tvPlayedAsSpy);
        ivOnlineIndicator = findViewById(R.id.image_online_indicator);

        // Role 1 or higher reveals the admin rows, and role 2 or higher additionally reveals the
        // user-control button further down. Lower roles leave all of these views in their layout
        // state.
        if (Application.mCurrentUser.getRole() >= 1) {
            TextView tvAdminControl = findViewById(R.id.text_admin_control);
            tvAdminControl.setVisibility(View.VISIBLE);
            LinearLayout llAdminControl = findViewById(R.id.layout_admin_control);
            llAdminControl.setVisibility(View.VISIBLE);

            LinearLayout llAdminControl2 = findViewById(R.id.layout_admin_control_2);
            llAdminControl2.setVisibility(View.VISIBLE);

            Button bAdminBlock = findViewById(R.id.bAdminBlock);
            bAdminBlock.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    new DialogAdminBlock(mContext, mUser).show();
                }
            });

            Button bAdminUnblock = findViewById(R.id.bAdminUnblock);
            bAdminUnblock.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    new DialogAdminUnblock(mContext, mUser).show();
                }
            });

            Button bAdminKick = findViewById(R.id.bAdminKick);
            bAdminKick.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    new DialogTextBox(mContext, "Kick user").show();
                }
            });

            Button bRemovePhoto = findViewById(R.id.dialog_profile_remove_photo_button);
            bRemovePhoto.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    new DialogRemovePhoto(mContext, mUser).show();
                }
            });


            if (Application.mCurrentUser.getRole() >= 2) {
                Button bAdminUserControl = findViewById(R.id.bAdminUserControl);
                bAdminUserControl.setVisibility(View.VISIBLE);
                bAdminUserControl.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        new DialogAdminUserControl(mContext, mUser).show();
                    }
                });
            }
        }

        // Passes whatever wrActivity.get() returns at click time to the complaint dialog.
        bMakeComplaint = findViewById(R.id.button_make_complaint);
        bMakeComplaint.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new DialogMakeComplaint(mContext, wrActivity.get(), mUser).show();
            }
        });

        // 1 = add friend, 2 = accept incoming friendship request
        friendActionFlag = 1;
        // The flag is read inside the click, so the text and mode set by a "uup" reply take effect
        // on the next tap.
        bAddFriend = findViewById(R.id.button_add_friend);
        bAddFriend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new DialogAddFriend(mContext, friendActionFlag, new DialogAddFriend.AddFriendCallback() {
                    @Override
                    public void addFriend() {
                        // With a listener present, only the listener is notified and nothing is
                        // sent here. Otherwise an "af" message carries the profiled user's id as
                        // "f", and the server's "af" reply is handled in onReceive.
                        if (mFriendshipAcceptListener != null) {
                            mFriendshipAcceptListener.onFriendshipAccept(mUser.getObjectId());
                        } else {
                            Map<String,Object> objectMap = new HashMap<>();
                            objectMap.put("ty", "af");
                            objectMap.put("f", mUser.getObjectId());
                            mSocketHelper.sendData(JsonUtils.convertObjectToJsonString(objectMap));
                        }
                    }
                }).show();
            }
        });

        // Sends "rf" with the user's id after confirmation. The reply is handled by the "rf" case
        // in onReceive.
        bRemoveFriend = findViewById(R.id.button_remove_friend);
        bRemoveFriend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new DialogRemoveFriend(mContext, new DialogRemoveFriend.RemoveFriendCallback() {
                    @Override
                    public void removeFriend() {
                        Map<String,Object> objectMap = new HashMap<>();
                        objectMap.put("ty", "rf");
                        objectMap.put("f", mUser.getObjectId());
                        mSocketHelper.sendData(JsonUtils.convertObjectToJsonString(objectMap));
                    }
                }).show();
            }
        });

        // Its visibility and listener are set in refreshProfile, because both depend on the ignore
        // list and on whether the profile is the viewer's own.
        bSilent = findViewById(R.id.button_silent);

        bKickUser = findViewById(R.id.button_kick_user);
        // Kicking only makes sense inside a room, so the button is hidden when no room id was
        // given.
        if (mRoomObjectId == null) bKickUser.setVisibility(View.GONE);
        bKickUser.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showKickUserConfirmationDialog();
            }
        });

        mImageAuthorityRank = findViewById(R.id.image_authority_rank);
        mImageLevelRank = findViewById(R.id.image_level_rank);
        mImageProfilePic = findViewById(R.id.image_profile_pic);
        pbExperience = findViewById(R.id.progress_experience);
        progressLoading = findViewById(R.id.progress_bar_loading);

        // A TextView used as a button; it only closes the dialog.
        TextView bSubmit = findViewById(R.id.button_submit);
        bSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                close();
            }
        });

        mRoomUserPlayingView = findViewById(R.id.dialog_profile_room_user_playing_view);
        mRoomUserPlayingText = findViewById(R.id.dialog_profile_room_user_playing_in_room_text);

        // With no User yet, the content stays hidden behind the spinner until the "uup" branch in
        // onReceive fills the views and swaps them back.
        if (mUser == null) {
            progressLoading.setVisibility(View.VISIBLE);
            scrollView.setVisibility(View.GONE);

            Map<String, Object> objectMap = new HashMap<>();
            objectMap.put("ty", "gup");
            objectMap.put("uo", mUserObjectId);
            mSocketHelper.sendData(JsonUtils.convertObjectToJsonString(objectMap));
        } else {
            refreshProfile();
        }
    }

    /**
     * Subscribes only while the dialog is started, so messages meant for other screens reach it
     * only while it is showing.
     */
    @Override
    protected void onStart() {
        mSocketHelper.subscribe(this);
    }

    /**
     * Unsubscribes on stop so the shared helper no longer delivers to a dismissed dialog.
     */
    @Override
    protected void onStop() {
        mSocketHelper.unsubscribe(this);
    }

    /**
     * Required by SocketListener; connection state is not used by this dialog.
     */
    @Override
    public void onConnected() {

    }

    @Override
    public void onDisconnected() {

    }

    @Override
    public void onReceiveError(String error) {

    }

    /**
     * Posts all handling to the activity's UI thread, because the branches touch views. Messages
     * without a "ty" field are ignored, and types not listed below fall through the switch
     * unchanged.
     */
    @Override
    public void onReceive(JsonNode receivedJsonNode) {
        wrActivity.get().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (!receivedJsonNode.has("ty")) return;

                switch (receivedJsonNode.get("ty").asText()) {
                    // Room join succeeded: close the activity's loading dialog and this dialog,
                    // then open RoomFragment with the "rr" node deserialized as a Room under the
                    // "room" key.
                    case "re": {
                        final MainActivity mainActivity = (MainActivity) wrActivity.get();
                        if (mainActivity == null) return;
                        mainActivity.closeLoadingDialog();

                        close();
                        Room room = JsonUtils.convertJsonNodeToObject(receivedJsonNode.get("rr"), Room.class);
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("room", room);
                        mainActivity.showFragment("RoomFragment", bundle);
                        break;
                    }
                    // This case and "uiar", "ukd", "uuda", "gsd" and "ulne" below share one
                    // pattern for a refused room join: clear the loading dialog, show a text box
                    // with the reason and close the profile.
                    case "mxmp": {
                        final MainActivity mainActivity = (MainActivity) wrActivity.get();
                        if (mainActivity == null) return;
                        mainActivity.closeLoadingDialog();
                        mainActivity.showTextBoxDialog(getContext().getResources().getString(R.string.maximum_players_in_the_room));
                        close();
                        break;
                    }
                    case "uiar": {
                        final MainActivity mainActivity = (MainActivity) wrActivity.get();
                        if (mainActivity == null) return;
                        mainActivity.closeLoadingDialog();
                        mainActivity.showTextBoxDialog(getContext().getResources().getString(R.string.can_not_play_in_two_room_at_the_same_time));
                        close();
                        break;
                    }
                    case "ukd": {
                        final MainActivity mainActivity = (MainActivity) wrActivity.get();
                        if (mainActivity == null) return;
                        mainActivity.closeLoadingDialog();
                        mainActivity.showTextBoxDialog(getContext().getResources().getString(R.string.you_were_kicked_out_of_this_room));
                        close();
                        break;
                    }
                    case "uuda": {
                        final MainActivity mainActivity = (MainActivity) wrActivity.get();
                        if (mainActivity == null) return;
                        mainActivity.closeLoadingDialog();
                        mainActivity.showTextBoxDialog(getContext().getResources().getString(R.string.dialog_message_you_cannot_play_in_the_room_with_two_accounts));
                        close();
                        break;
                    }
                    case "gsd": {
                        final MainActivity mainActivity = (MainActivity) wrActivity.get();
                        if (mainActivity == null) return;
                        mainActivity.closeLoadingDialog();
                        mainActivity.showTextBoxDialog(getContext().getResources().getString(R.string.the_game_has_already_started));
                        close();
                        break;
                    }
                    // Reads "tsr" as a long before the activity check and passes it, with a null
                    // second argument, to the blocked-user dialog.
                    case "uib": {
                        long timestampReleaseDate = receivedJsonNode.get("tsr").asLong();

                        final MainActivity mainActivity = (MainActivity) wrActivity.get();
                        if (mainActivity == null) return;
                        mainActivity.closeLoadingDialog();
                        mainActivity.showUserBlockedDialog(timestampReleaseDate, null);
                        close();
                        break;
                    }
                    case "ulne": {
                        final MainActivity mainActivity = (MainActivity) wrActivity.get();
                        if (mainActivity == null) return;
                        mainActivity.closeLoadingDialog();
                        mainActivity.showTextBoxDialog(getContext().getResources().getString(R.string.user_level_not_enough_to_join_the_room));
                        close();
                        break;
                    }
                    // Replaces any User held so far. The activity is captured once here so the
                    // room click listener built below can use it later. It may be null, which that
                    // listener checks.
                    case "uup": {
                        mUser = JsonUtils.convertJsonNodeToObject(receivedJsonNode.get("uu"), User.class);
                        final MainActivity mainActivity = (MainActivity) wrActivity.get();

                        // fp: 0 = not friends, 1 or 3 = request sent or already friends, 2 = incoming request
                        if (receivedJsonNode.get("fp") != null) {
                            int fp = receivedJsonNode.get("fp").asInt();
                            // Only the button for the current state is made visible. An "fp" value
                            // outside 0 to 3, or a missing "fp", changes nothing and leaves both
                            // buttons as the layout declares them.
                            if (fp == 0) {
                                friendActionFlag = 1;
                                bAddFriend.setVisibility(View.VISIBLE);
                            } else if (fp == 1 || fp == 3) {

                                bRemoveFriend.setVisibility(View.VISIBLE);
                            } else if (fp == 2) {
                                friendActionFlag = 2;
                                bAddFriend.setText(R.string.accept_friendship);
                                bAddFriend.setVisibility(View.VISIBLE);
                            }
                        }

                        // The email arrives beside the user node, not inside it, so it is copied
                        // onto mUser when present.
                        if (mUser != null && receivedJsonNode.has("e")) {
                            mUser.setEmail(receivedJsonNode.get("e").asText());
                        }

                        // An "rr" node means the profiled user is in a room. That room is shown as
                        // a tappable card, and the card and its caption stay hidden otherwise.
                        if (receivedJsonNode.has("rr")) {
                            final RoomUserPlaying roomUserPlaying = JsonUtils.convertJsonNodeToObject(receivedJsonNode.get("rr"), RoomUserPlaying.class);

                            mRoomUserPlayingView.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    if (mainActivity == null) return;
                                    mainActivity.showLoadingDialog();
                                    LastRoomPassword lastRoomPassword = mLastRoomPasswordDataSource.read();
                                    // Asks for a password only when the room has a non-empty one
                                    // and it is not the room whose password was last saved.
                                    // Example: saved entry for room A, card for room B with
                                    // password "x" opens DialogRoomPassword. A card for room A, or
                                    // for a room without a password, sends "re" with the saved
                                    // password instead.
                                    if (roomUserPlaying.password != null &&
                                            !roomUserPlaying.password.isEmpty() &&
                                            !roomUserPlaying.objectId.equals(lastRoomPassword.getRoomObjectId())) {

                                        // No request is pending on this path, so the loading
                                        // dialog shown on tap is closed before the password dialog
                                        // opens.
                                        mainActivity.closeLoadingDialog();
                                        new DialogRoomPassword(mainActivity, roomUserPlaying.objectId).show();
                                    } else {
                                        Map<String, Object> objectMap = new HashMap<>();
                                        objectMap.put("ty", "re");
                                        objectMap.put("ro", roomUserPlaying.objectId);
                                        objectMap.put("psw", lastRoomPassword.getRoomPassword());

                                        // The answer comes back as "re" on success, as one of the
                                        // refusal types handled above, or as "rpiw" for a wrong
                                        // password.
                                        mSocketHelper.sendData(JsonUtils.convertObjectToJsonString(objectMap));
                                    }
                                }
                            });

                            mRoomUserPlayingView.setRoomUserPlaying(roomUserPlaying);

                            mRoomUserPlayingView.setVisibility(View.VISIBLE);
                            mRoomUserPlayingText.setVisibility(View.VISIBLE);
                        }

                        // refreshProfile may close the dialog if mUser is still null, so the views
                        // are filled before the spinner is hidden and the content is revealed.
                        refreshProfile();
                        progressLoading.setVisibility(View.GONE);
                        scrollView.setVisibility(View.VISIBLE);
                        break;
                    }
                    // Clears the stored last-room password, then shows the wrong-password toast.
                    case "rpiw": {
                        mLastRoomPasswordDataSource.clear();
                        showWrongRoomPasswordEnteredDialog();
                        break;
                    }
                    // The "fp" result picks the text: 0 says already friends, 1 says request sent,
                    // 2 says request accepted. Any value, including others, still hides the add
                    // button and shows the remove button. Example: fp = 1 shows the request-sent
                    // box and swaps the buttons.
                    case "af": {
                        int resultCode = receivedJsonNode.get("fp").asInt();
                        if (resultCode == 0) {
                            new DialogTextBox(
                                    mContext,
                                    mContext.getString(R.string.you_are_already_friends),
                                    mContext.getString(R.string.add_friend)).show();
                        } else if (resultCode == 1) {
                            new DialogTextBox(
                                    mContext,
                                    mContext.getString(R.string.friend_request_has_been_sent_successfully),
                                    mContext.getString(R.string.add_friend)).show();
                        } else if (resultCode == 2) {
                            new DialogTextBox(
                                    mContext,
                                    mContext.getString(R.string.friend_request_accepted),
                                    mContext.getString(R.string.add_friend)).show();
                        }
                        bAddFriend.setVisibility(View.GONE);
                        bRemoveFriend.setVisibility(View.VISIBLE);
                        break;
                    }
                    // Builds the three parts on one line, then a blank line and the clean-up
                    // advice. Example: fll = 100 gives the full-list text, " 100 ", the users
                    // text, then the advice below.
                    case "yflf": {
                        int friendshipListLength = receivedJsonNode.get("fll").asInt();
                        new DialogTextBox(
                                mContext,
                                String.format("%s %s %s\n\n%s",
                                        mContext.getString(R.string.your_friendship_list_full),
                                        friendshipListLength,
                                        mContext.getString(R.string.users_in_friendshiplist),
                                        mContext.getString(R.string.clean_up_your_friends_list)
                                ),
                                mContext.getString(R.string.add_friend)).show();
                        break;
                    }
                    // Same layout as the case above, but with a different lead string and without
                    // the clean-up paragraph.
                    case "hflf": {
                        int friendshipListLength = receivedJsonNode.get("fll").asInt();
                        new DialogTextBox(
                                mContext,
                                String.format("%s %s %s",
                                        mContext.getString(R.string.users_friendship_list_full),
                                        friendshipListLength,
                                        mContext.getString(R.string.users_in_friendshiplist)
                                ),
                                mContext.getString(R.string.add_friend)).show();
                        break;
                    }
                    // Confirms the removal and swaps the buttons back, so the user can be added
                    // again from this dialog.
                    case "rf": {
                        new DialogTextBox(
                                mContext,
                                mContext.getString(R.string.user_no_longer_in_friends_list),
                                mContext.getString(R.string.remove_friend)).show();
                        bRemoveFriend.setVisibility(View.GONE);
                        bAddFriend.setVisibility(View.VISIBLE);
                        break;
                    }
                    // Closes the loading dialog and this dialog without showing any message.
                    case "ublk": {
                        final MainActivity mainActivity = (MainActivity) wrActivity.get();
                        if (mainActivity == null) return;

                        mainActivity.closeLoadingDialog();
                        close();
                        break;
                    }
                    // Hands the notice to MainActivity's own dialog, then closes the profile.
                    case "env": {
                        final MainActivity mainActivity = (MainActivity) wrActivity.get();
                        if (mainActivity == null) return;
                        mainActivity.closeLoadingDialog();
                        mainActivity.showEmailNotVerifiedDialog();
                        close();
                        break;
                    }
                }
            }
        });
    }

    /**
     * Dismisses only when it can do so without error. A hidden dialog is left alone, and
     * dismissing while the owning activity is finishing or destroyed can throw because its window
     * is being detached. In those cases the dialog is simply left as is.
     */
    private void close() {
        if (!isShowing()) return;

        Activity activity = wrActivity.get();
        if (activity == null || activity.isFinishing()) {
            return;
        }

        // Activity.isDestroyed exists only from API 17, so older devices rely on the isFinishing
        // check alone.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            if (activity.isDestroyed()) {
                return;
            }
        }

        dismiss();
    }

    /**
     * Fills every view from mUser and applies the viewer-specific button rules. It is called from
     * onCreate or after a "uup" reply, and it closes the dialog when either user is missing.
     */
    private void refreshProfile() {
        User currentUser = Application.mCurrentUser;
        if (mUser == null || currentUser == null) {
            close();
            return;
        }

        // The mute button appears only in a room context, where an ignore list was supplied.
        if (mUserIgnoreList != null) {
            bSilent.setVisibility(View.VISIBLE);
            bSilent.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    new DialogIgnoreUser(mContext, mUser, mUserIgnoreList).show();
                }
            });
        } else {
            bSilent.setVisibility(View.GONE);
        }

        // Runs after the ignore-list branch, so on the viewer's own profile the mute button stays
        // hidden even inside a room. The other actions aimed at the user are hidden too.
        if (mUser.getObjectId() != null && mUser.getObjectId().equals(currentUser.getObjectId())) {
            bMakeComplaint.setVisibility(View.GONE);
            bAddFriend.setVisibility(View.GONE);
            bSilent.setVisibility(View.GONE);
            bKickUser.setVisibility(View.GONE);
        }

        // Without a photo, no listener is attached, so tapping the picture does nothing.
        if (mUser.photo != null && !mUser.photo.equals("")) {
            mImageProfilePic.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    new DialogPhoto(mContext, mUser).show();
                }
            });
        }

        // Any value other than 0 counts as online and shows the green dot.
        int onlineIndicatorRes = mUser.getIsOnline() == 0 ? R.drawable.circle_grey : R.drawable.circle_green;
        ivOnlineIndicator.setImageResource(onlineIndicatorRes);

        // Sex 0 gets the male border color; any other value gets the female one.
        mImageProfilePic.setBorderColorResource(mUser.sex == 0 ? R.color.male : R.color.female);
        ImageUtils.loadUserPhoto(getContext(), mUser, mImageProfilePic);

        tvUserName.setText(String.format("%s", mUser.username));
        // The authority rank is used directly as an index into Config.AUTHORITY_RANKS to pick the
        // badge image.
        int authorityRankImageSrc = Config.AUTHORITY_RANKS[mUser.getAuthorityRank()];
        ImageUtils.loadImage(getContext(), authorityRankImageSrc, mImageAuthorityRank);

        int levelImageRes = LevelRankHelper.getLevelRankIconByLevel(mUser.getLevel());
        ImageUtils.loadImage(getContext(), levelImageRes, mImageLevelRank);

        tvAuthority.setText(String.format("%s", mUser.getAuthority()));
        tvLevel.setText(String.format("%s", mUser.getLevel()));
        tvExperience.setText(String.format("%s / %s", mUser.getExperience(), mUser.getNextLevelExperience()));
        // The bar covers only the current level's band, while the text shows absolute totals.
        // Example: previous 1000, next 1500, experience 1200 gives max 500 and progress 200, while
        // the text reads "1200 / 1500". The results are narrowed to int because ProgressBar takes
        // ints.
        pbExperience.setMax((int) (mUser.getNextLevelExperience() - mUser.getPreviousLevelExperience()));
        pbExperience.setProgress((int) (mUser.getExperience() - mUser.getPreviousLevelExperience()));
        tvPlayedGames.setText(String.format("%s", mUser.getPlayedGames()));
        tvWinsAsMafia.setText(String.format("%s", mUser.getWinsAsMafia()));
        tvWinsAsCivilian.setText(String.format("%s", mUser.getWinsAsPeaceful()));
        tvPlayedAsMafia.setText(String.format("%s", mUser.getWasAsMafia()));
        tvPlayedAsSheriff.setText(String.format("%s", mUser.getWasAsCommissar()));
        tvPlayedAsDoctor.setText(String.format("%s", mUser.getWasAsDoctor()));
        tvPlayedAsLover.setText(String.format("%s", mUser.getWasAsProstitute()));
        tvPlayedAsCivilian.setText(String.format("%s", mUser.getWasAsPeaceful()));
        tvPlayedAsTerrorist.setText(String.format("%s", mUser.getWasAsTerrorist()));
        tvPlayedAsJournalist.setText(String.format("%s", mUser.getWasAsJournalist()));
        tvPlayedAsBodyguard.setText(String.format("%s", mUser.getWasAsBodyguard()));
        tvPlayedAsBarman.setText(String.format("%s", mUser.getWasAsBarmen()));
        tvPlayedAsSpy.setText(String.format("%s", mUser.getWasAsSpy()));
    }

    /**
     * Shows the kick price from the server config in the confirmation. On submit it sends "ku"
     * with the room and user ids and closes the profile; cancelling sends nothing.
     */
    private void showKickUserConfirmationDialog() {
        DialogConfirmation dialog = new DialogConfirmation(mContext,
                mContext.getString(R.string.kick_user),
                mContext.getString(R.string.kick_user_cost_fmt,
                        ServerConfigProvider.getServerConfig().getKickUserAuthorityPrice()));
        dialog.setSubmitListener(new DialogConfirmation.OnSubmitListener() {
            @Override
            public void submit() {
                Map<String, Object> objectMap = new HashMap<>();
                objectMap.put("ty", "ku");
                objectMap.put("ro", mRoomObjectId);
                objectMap.put("uo", mUser.getObjectId());

                mSocketHelper.sendData(JsonUtils.convertObjectToJsonString(objectMap));
                close();
            }
        });
        dialog.show();
    }

    /**
     * Called from inside onReceive's runnable, which already runs on the UI thread, so
     * runOnUiThread executes this at once. It returns silently when the activity is gone.
     */
    private void showWrongRoomPasswordEnteredDialog() {
        final MainActivity mainActivity = (MainActivity) wrActivity.get();
        if (mainActivity == null) return;

        mainActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mainActivity.closeLoadingDialog();
                Toast.makeText(
                        getContext(),
                        mContext.getResources().getString(R.string.wrong_password),
                        Toast.LENGTH_SHORT
                ).show();
            }
        });
    }
}
