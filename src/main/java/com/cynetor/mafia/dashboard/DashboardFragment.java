/*
 * Shows the signed-in user's dashboard of profile stats, unread counts and admin controls, and
 * sends each button tap to another screen, dialog or socket request. onResume subscribes to the
 * shared SocketHelper, and onStop unsubscribes. onConnected sends an "acd" request with the stored
 * user id and token. onReceive handles replies by their "ty" code on the UI thread. A "uud" reply
 * replaces the cached User and redraws the views through refreshDashboard. Changing the photo is a
 * round trip: a tap sends "cpir", the "unir" or "uir" reply runs the stored ChangePhotoCallback,
 * and the picked image is saved Base64-encoded, then uploaded as "upp" when the next "uud"
 * arrives.
 */
package com.cynetor.mafia.dashboard;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.util.Base64;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.fasterxml.jackson.databind.JsonNode;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.joanfuentes.hintcase.HintCase;
import com.cynetor.mafia.Application;
import com.cynetor.mafia.BaseFragment;
import com.cynetor.mafia.DialogBackpack;
import com.cynetor.mafia.DialogTextBox;
import com.cynetor.mafia.R;
import com.cynetor.mafia.config.ServerConfigProvider;
import com.cynetor.mafia.dashboard.data.PhotoLocalDataSource;
import com.cynetor.mafia.main.MainActivity;
import com.cynetor.mafia.main.ToolbarState;
import com.cynetor.mafia.models.CurrentUser;
import com.cynetor.mafia.models.User;
import com.cynetor.mafia.navigation.FragmentNavigator;
import com.cynetor.mafia.network.SocketHelper;
import com.cynetor.mafia.ratings.presentation.RatingsRouter;
import com.cynetor.mafia.serverlanguage.domain.models.ServerLanguage;
import com.cynetor.mafia.userprofile.presentation.DialogProfile;
import com.cynetor.mafia.utils.Config;
import com.cynetor.mafia.utils.ImageUtils;
import com.cynetor.mafia.utils.JsonUtils;
import com.cynetor.mafia.utils.LevelRankHelper;
import com.cynetor.mafia.utils.RemoteConfigHelper;
import com.cynetor.mafia.utils.SharedPreferencesDefaultProvider;
import com.cynetor.mafia.utils.SharedPreferencesProvider;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.ByteArrayOutputStream;
import java.util.HashMap;
import java.util.Map;

public class DashboardFragment extends BaseFragment implements SocketHelper.SocketListener, View.OnClickListener {

    public static final String TAG = "DashboardFragment";
    /**
     * Preferences key; once it is saved as true, showHelpButtonHint stops showing the circular
     * hint.
     */
    private static final String HELP_BUTTON_HINT_HIDE = "help_button_hint_hide";

    private ImageView mImageLevelRank;
    private ImageView mImageAuthorityRank;
    private TextView tvUserName, tvLevel, tvExperience, tvNewMessages, tvFriendRequests, tvAuthority;
    private CircleImageView ivProfilePic;
    private ProgressBar pbExperience;
    private ImageView mButtonRatingsIndicatorImage;
    private Button mHelpButton;

    private final FragmentNavigator mFragmentNavigator = FragmentNavigator.getInstance();
    /**
     * Read from Application when the fragment is built, so it may be null until a "uud" reply
     * arrives. onClick ignores taps while it is null, and onResume chooses between refreshing and
     * a login check based on it.
     */
    private User mCurrentUser = Application.mCurrentUser;
    private SocketHelper mSocketHelper = SocketHelper.getSocketHelper();
    private RemoteConfigHelper mRemoteConfigHelper = RemoteConfigHelper.getInstance();
    private PhotoLocalDataSource mPhotoLocalDataSource = PhotoLocalDataSource.getInstance();

    /**
     * Created in onAttach because it needs a Context, so it is ready by the time onViewCreated
     * calls showHelpButtonHint.
     */
    private SharedPreferencesProvider mSharedPreferencesProvider;
    private Button bComplaints, bBlockedUsers;
    private LinearLayout llAdminControls;

    /**
     * The layout id goes to BaseFragment, which inflates it.
     */
    public DashboardFragment() {
        super(R.layout.fragment_dashboard);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mSharedPreferencesProvider = new SharedPreferencesDefaultProvider(context);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Drops any encoded photo still pending, so an upload only follows an image picked after
        // this view was built.
        mPhotoLocalDataSource.clearEncodedPhoto();

        // These are static layouts owned by MainActivity, which other screens may have left
        // visible.
        MainActivity.mLayoutLock.setVisibility(View.GONE);
        MainActivity.mLayoutRoomSettings.setVisibility(View.GONE);

        mButtonRatingsIndicatorImage = view.findViewById(R.id.fragment_dashboard_button_ratings_indicator_image);
        mImageAuthorityRank = view.findViewById(R.id.image_authority_rank);

        ImageView ivUploadPhoto = view.findViewById(R.id.image_upload_photo);
        ivUploadPhoto.setOnClickListener(this);

        ivProfilePic = view.findViewById(R.id.image_profile_pic);
        ivProfilePic.setOnClickListener(this);

        mImageLevelRank = view.findViewById(R.id.image_level_rank);
        tvAuthority = view.findViewById(R.id.text_authority);
        tvUserName = view.findViewById(R.id.text_user_name);
        tvFriendRequests = view.findViewById(R.id.text_friend_requests);
        tvNewMessages = view.findViewById(R.id.text_new_messages);
        tvLevel = view.findViewById(R.id.text_level);
        tvExperience = view.findViewById(R.id.text_experience);
        pbExperience = view.findViewById(R.id.progress_experience);
        Button bEmergency = view.findViewById(R.id.button_emergency);
        // The emergency button is made visible only when remote config gives a title; otherwise it
        // keeps its layout visibility.
        String emergencyButtonTitle = mRemoteConfigHelper.getEmergencyButtonTitle();
        if (emergencyButtonTitle != null) {
            bEmergency.setText(emergencyButtonTitle);
            bEmergency.setVisibility(View.VISIBLE);
        }
        Button bGame = view.findViewById(R.id.button_game);
        Button bChat = view.findViewById(R.id.button_chat);
        Button bFriends = view.findViewById(R.id.button_friends);
        mHelpButton = view.findViewById(R.id.button_help_roles);
        Button bRatings = view.findViewById(R.id.fragment_dashboard_button_ratings);
        Button bSettings = view.findViewById(R.id.button_settings);
        Button bLogout = view.findViewById(R.id.button_log_out);
        Button bInfo = view.findViewById(R.id.button_info);
        Button bBackpack = view.findViewById(R.id.button_backpack);

        // Every button goes to the single onClick, which branches on the view id.
        bEmergency.setOnClickListener(this);
        bGame.setOnClickListener(this);
        bChat.setOnClickListener(this);
        bFriends.setOnClickListener(this);
        mHelpButton.setOnClickListener(this);
        bRatings.setOnClickListener(this);
        bSettings.setOnClickListener(this);
        bLogout.setOnClickListener(this);
        bInfo.setOnClickListener(this);
        bBackpack.setOnClickListener(this);

        // Their click listeners are only attached in refreshDashboard, and only for users whose
        // role is 1 or higher.
        llAdminControls = view.findViewById(R.id.layout_admin_controls);
        bComplaints = view.findViewById(R.id.button_complaints);
        bBlockedUsers = view.findViewById(R.id.button_blocked_users);

        AdView adView = view.findViewById(R.id.fragment_dashboard_banner_adview);
        // The banner loads only when remote config enables dashboard ads; the two registered test
        // devices get test ads instead of live ones.
        if (RemoteConfigHelper.getInstance().getAdConfig().isDashboardEnabled()) {
            adView.setVisibility(View.VISIBLE);
            AdRequest adRequest = new AdRequest.Builder()
                .addTestDevice("B80C7178C3D1A9B0152709BD71DF8A0D")
                .addTestDevice("9D0C58CD1F6ED4E434FC616EEA94605C")
                .build();
            adView.loadAd(adRequest);
        }

        setToolbarState(ToolbarState.HIDE_NAVIGATION_BACK);

        showHelpButtonHint();
    }

    @Override
    public void onConnected() {
        // Runs when the socket (re)connects; the "acd" request makes the server reply with a "uud"
        // message carrying the user's data.
        sendAddClientInDashboard();
    }

    @Override
    public void onReceive(final JsonNode receivedJsonNode) {
        super.onReceive(receivedJsonNode);

        final MainActivity mainActivity = (MainActivity) getActivity();

        // Messages without a "ty" code, or that arrive while the activity is gone or finishing,
        // are ignored.
        if (mainActivity == null || mainActivity.isFinishing()
            || !receivedJsonNode.has("ty")) {
            return;
        }

        // Socket callbacks may come off the main thread, and every branch below touches views or
        // shows dialogs, so the whole dispatch runs on the UI thread.
        mainActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                switch (receivedJsonNode.get("ty").asText()) {
                    case "uud": {
                        User user = JsonUtils.convertJsonNodeToObject(receivedJsonNode.get("uud"), User.class);
                        // If the user data can't be converted, the activity's login check runs
                        // instead of updating anything.
                        if (user == null) {
                            MainActivity activity = (MainActivity) getActivity();
                            if (activity != null) {
                                activity.checkUserLogin();
                            }
                            return;
                        }
                        // Both the global copy and this fragment's copy are replaced, so other
                        // screens reading Application.mCurrentUser see the same user.
                        Application.mCurrentUser = user;
                        mCurrentUser = user;

                        // The token from the reply is saved, so the "upp" message below and later
                        // requests use the freshest one.
                        CurrentUser.saveToken(user.getToken());

                        // A photo picked in onActivityResult waits here until user data arrives.
                        // It is sent with the current id and token, then cleared so it is uploaded
                        // only once.
                        String encodedPhoto = mPhotoLocalDataSource.getEncodedPhoto();
                        if (encodedPhoto != null) {
                            Map<String, Object> map = new HashMap<>();
                            map.put("ty", "upp");
                            map.put("f", encodedPhoto);
                            map.put("uo", CurrentUser.getUserObjectID());
                            map.put("t", CurrentUser.getToken());
                            mSocketHelper.sendData(JsonUtils.convertObjectToJsonString(map));

                            mPhotoLocalDataSource.clearEncodedPhoto();
                        }

                        // Jackson's get returns null for a missing field, so an absent count
                        // becomes 0 and hides its badge below.
                        int friendRequests = receivedJsonNode.get("fr") != null ?
                            receivedJsonNode.get("fr").asInt() : 0;
                        int newMessages = receivedJsonNode.get("nm") != null ?
                            receivedJsonNode.get("nm").asInt() : 0;
                        int online = receivedJsonNode.get("on") != null ? receivedJsonNode.get("on").asInt() : 0;

                        if (getContext() != null) {
                            ImageUtils.loadUserPhoto(getContext(), user, ivProfilePic);
                            tvUserName.setText(String.format("%s", user.getUsername()));
                        }

                        if (friendRequests > 0) {
                            tvFriendRequests.setVisibility(View.VISIBLE);
                            tvFriendRequests.setText(String.valueOf(friendRequests));
                        } else {
                            tvFriendRequests.setVisibility(View.INVISIBLE);
                        }

                        if (newMessages > 0) {
                            tvNewMessages.setVisibility(View.VISIBLE);
                            tvNewMessages.setText(String.valueOf(newMessages));
                        } else {
                            tvNewMessages.setVisibility(View.INVISIBLE);
                        }

                        // Only users with role 2 or higher see the online count, for example
                        // "Online: 37"; everyone else has the subtitle cleared.
                        if (user.getRole() >= 2) {
                            setToolbarSubTitle("Online: " + online);
                        } else {
                            setToolbarSubTitle(null);
                        }

                        refreshDashboard(user);
                        break;
                    }

                    // A username change updates both user copies and redraws. Redrawing also
                    // clears the empty-username prompt condition.
                    case "uns": {
                        String username = receivedJsonNode.get("u").asText();
                        Application.mCurrentUser.setUsername(username);
                        mCurrentUser.setUsername(username);
                        refreshDashboard(mCurrentUser);
                        break;
                    }

                    // No redraw is needed because the dashboard doesn't show the language. onClick
                    // reads it to gate the game and chat buttons.
                    case "slc": {
                        String serverLanguage = receivedJsonNode.get("slc").asText();
                        Application.mCurrentUser.setServerLanguage(serverLanguage);
                        mCurrentUser.setServerLanguage(serverLanguage);
                        break;
                    }

                    case "ero": {
                        showTextBoxDialog(getString(R.string.error_occured));
                        break;
                    }

                    case "wfs": {
                        showTextBoxDialog(getString(R.string.image_file_size_incorrect));
                        break;
                    }

                    case "wft": {
                        showTextBoxDialog(getString(R.string.image_file_type_incorrect));
                        break;
                    }

                    // Reply to the "cpir" request: photo change allowed. With no callback set,
                    // meaning no photo tap since the fragment was created, the reply is ignored.
                    case "unir": {
                        if (changePhotoCallback == null) {
                            return;
                        }
                        changePhotoCallback.change();
                        break;
                    }

                    // Reply to "cpir" refusing the change; the callback shows the "can't change
                    // photo while playing" message.
                    case "uir": {
                        if (changePhotoCallback == null) {
                            return;
                        }
                        changePhotoCallback.stop();
                        break;
                    }

                    // Sign-in error. Code -4 maps to the invalid-session text and -1 to the
                    // not-registered text. Any other code, or a missing context, leaves the
                    // message empty; the dialog is still shown and the user is signed out.
                    case "siner": {
                        int errCode = receivedJsonNode.get("e").asInt();

                        String errorMessage = "";
                        Context context = getContext();
                        if (context != null) {
                            if (errCode == -4) {
                                errorMessage = context.getResources().getString(R.string.err_invalid_session);
                            } else if (errCode == -1) {
                                errorMessage = context.getResources().getString(R.string.err_user_not_registered);
                            }
                        }

                        showTextBoxDialog(errorMessage);
                        mainActivity.signOut();
                        break;
                    }

                }
            }
        });
    }

    /**
     * With no stored user id there is nothing to send, so the activity's login check runs instead.
     * The loading dialog opens only when no user is cached, and refreshDashboard closes it when
     * "uud" arrives.
     */
    private void sendAddClientInDashboard() {
        if (CurrentUser.getUserObjectID().isEmpty()) {
            FragmentActivity activity = getActivity();
            if (activity instanceof MainActivity) {
                MainActivity mainActivity = (MainActivity) activity;
                mainActivity.checkUserLogin();
            }
        } else {
            if (mCurrentUser == null) {
                showLoadingDialog();
            }
            Map<String, Object> map = new HashMap<>();
            map.put("ty", "acd");
            map.put("uo", CurrentUser.getUserObjectID());
            map.put("t", CurrentUser.getToken());
            mSocketHelper.sendData(JsonUtils.convertObjectToJsonString(map));
        }
    }

    /**
     * Redraws every user-dependent view; it runs on each "uud" and "uns" reply and on resume with
     * the cached user.
     */
    private void refreshDashboard(final User user) {
        // Closes the loading dialog that sendAddClientInDashboard may have opened.
        closeLoadingDialog();

        int level = user.getLevel();

        int authorityRank = user.getAuthorityRank();
        // The authority rank is used directly as an index into Config.AUTHORITY_RANKS, so it must
        // be within that array's bounds.
        int rankIcon = Config.AUTHORITY_RANKS[authorityRank];

        ImageUtils.loadImage(getContext(), rankIcon, mImageAuthorityRank);
        ImageUtils.loadUserPhoto(getContext(), user, ivProfilePic);
        tvAuthority.setText(String.format("%s", user.getAuthority()));
        tvUserName.setText(String.format("%s", user.getUsername()));
        tvLevel.setText(String.format("%s", level));

        int levelRankIcon = LevelRankHelper.getLevelRankIconByLevel(user.getLevel());
        ImageUtils.loadImage(getContext(), levelRankIcon, mImageLevelRank);
        tvExperience.setText(String.format("%s / %s", user.getExperience(),
            user.getNextLevelExperience()));
        // The bar measures progress within the current level. For example, with previous 1000,
        // next 1500 and experience 1200, the max is 500 and the progress 200. The text above still
        // shows the absolute "1200 / 1500".
        pbExperience.setMax((int) (user.getNextLevelExperience() - user.getPreviousLevelExperience()));
        pbExperience.setProgress((int) (user.getExperience() - user.getPreviousLevelExperience()));

        // An empty username brings up the set-username dialog on each redraw until one is set.
        if (user.getUsername().isEmpty()) {
            showSetUsernameDialog();
        }

        // Role 1 or higher reveals the complaints and blocked-users controls and wires their
        // clicks here, since onViewCreated leaves them unwired.
        if (user.getRole() >= 1) {
            llAdminControls.setVisibility(View.VISIBLE);
            bComplaints.setOnClickListener(this);
            bBlockedUsers.setOnClickListener(this);
        } else {
            llAdminControls.setVisibility(View.GONE);
        }

        // The indicator is only ever shown here, never hidden again during this view's life.
        if (mRemoteConfigHelper.getButtonRatingsIndicatorEnabled()) {
            mButtonRatingsIndicatorImage.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        MainActivity activity = (MainActivity) getActivity();
        // Taps do nothing until user data is known, because several branches read mCurrentUser.
        if (mCurrentUser == null || activity == null || activity.isFinishing()) {
            return;
        }
        switch (v.getId()) {
            case R.id.button_help_roles:
                showFragment("HelpRolesFragment");
                break;

            case R.id.button_game:
                // Entering the game requires a server language; without one the language dialog
                // opens instead.
                if (ServerLanguage.getByValue(mCurrentUser.getServerLanguage()) == ServerLanguage.Empty) {
                    showSetServerLanguageDialog();
                    return;
                }
                showFragment("RoomsFragment");
                break;

            case R.id.button_chat:
                // Chat checks the username first and then the server language, so a user missing
                // both is asked for the username first.
                if (mCurrentUser.getUsername().isEmpty()) {
                    showSetUsernameDialog();
                    return;
                }
                if (ServerLanguage.getByValue(mCurrentUser.getServerLanguage()) == ServerLanguage.Empty) {
                    showSetServerLanguageDialog();
                    return;
                }
                showFragment("PublicChatFragment");
                break;

            case R.id.button_blocked_users:
                showFragment("BlockedUsersFragment");
                break;

            case R.id.button_friends:
                showFragment("FriendsListFragment");
                break;

            case R.id.button_info:
                new DialogProfile(activity, activity, mCurrentUser).show();
                break;

            case R.id.button_backpack:
                new DialogBackpack(activity, mCurrentUser).show();
                break;

            case R.id.fragment_dashboard_button_ratings:
                // Ratings is built by its router and navigated to directly, instead of going
                // through showFragment by name.
                mFragmentNavigator.navigate(getFragmentManager(), RatingsRouter.createFragment(), "RatingsFragment");
                break;

            case R.id.button_settings:
                showFragment("SettingsFragment");
                break;

            case R.id.button_log_out:
                activity.signOut();
                break;

            case R.id.button_complaints:
                showFragment("ComplaintsFragment");
                break;

            case R.id.button_emergency:
                String emergencyMessage = mRemoteConfigHelper.getEmergencyMessage();
                if (emergencyMessage == null) {
                    return;
                }
                showTextBoxDialog(emergencyMessage);
                break;

            // Both photo views share this path. The photo isn't picked yet: the "cpir" request
            // asks the server, and the callback installed here, which replaces any earlier one,
            // acts on the "unir" or "uir" reply.
            case R.id.image_upload_photo:
            case R.id.image_profile_pic:
                Map<String, Object> map = new HashMap<>();
                map.put("ty", "cpir");
                mSocketHelper.sendData(JsonUtils.convertObjectToJsonString(map));

                changePhotoCallback = new ChangePhotoCallback() {
                    @Override
                    public void change() {
                        Intent intent = new Intent(Intent.ACTION_PICK);
                        intent.setType("image/*");
                        Activity activity = getActivity();
                        // Checks that some app can handle the pick intent, so a device without one
                        // gets a message instead of a failed launch.
                        boolean isIntentSafe = activity != null
                            && intent.resolveActivity(activity.getPackageManager()) != null;
                        if (!isIntentSafe) {
                            showTextBoxDialog(getString(R.string.you_dont_have_a_pick_image_app));
                            return;
                        }
                        // Request code 1 is the case onActivityResult handles.
                        startActivityForResult(intent, 1);
                    }

                    @Override
                    public void stop() {
                        showTextBoxDialog(getString(R.string.you_cannot_change_photo_while_playing));
                    }
                };

                break;
        }
    }

    /**
     * Set on each photo tap and kept afterwards, so a later "unir" or "uir" reply with no new tap
     * reuses the last callback.
     */
    private ChangePhotoCallback changePhotoCallback;

    /**
     * Lets the socket reply branches run the photo actions set up by the most recent tap.
     */
    private interface ChangePhotoCallback {

        void change();

        void stop();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Cancelled or failed picks are ignored; only request code 1 is handled below.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case 1:
                Context context = getContext();
                if (context != null) {
                    Uri uri = data.getData();
                    // A missing URI and an unreadable bitmap each get their own error dialog; the
                    // second one's message points to a missing permission.
                    if (uri == null) {
                        new DialogTextBox(context,
                            getResources().getString(R.string.err_msg_can_not_get_image)).show();
                        return;
                    }

                    Bitmap bitmap = ImageUtils.getBitmapFromUri(getContext(), uri);
                    if (bitmap == null) {
                        new DialogTextBox(context,
                            getResources().getString(R.string.err_msg_can_not_get_image_permission_needed)).show();
                        return;
                    }

                    ByteArrayOutputStream baos = new ByteArrayOutputStream();
                    // Re-encodes the image as JPEG at quality 90. Base64.DEFAULT wraps the output
                    // with line breaks, and that string is what the "upp" message carries.
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 90, baos);
                    byte[] imageBytes = baos.toByteArray();

                    String encodedPhoto = Base64.encodeToString(imageBytes, Base64.DEFAULT);
                    // The photo is only stored here; the upload happens in the "uud" branch of
                    // onReceive.
                    mPhotoLocalDataSource.setEncodedPhoto(encodedPhoto);
                }
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        MainActivity mainActivity = (MainActivity) getActivity();

        // A cached user is redrawn only once the server config is initialized. The socket
        // connection checker is switched on and this fragment subscribes for messages; otherwise
        // the activity's login check runs.
        if (mCurrentUser != null && ServerConfigProvider.isInitialized()) {
            refreshDashboard(mCurrentUser);
            mSocketHelper.setEnableCheckerConnectionTimer(true);
            mSocketHelper.subscribe(this);
        } else {
            if (mainActivity == null) {
                return;
            }
            mainActivity.checkUserLogin();
        }
    }

    @Override
    public void onStop() {
        // Matches the subscribe in onResume, so messages stop reaching this fragment while it is
        // stopped.
        mSocketHelper.unsubscribe(this);
        super.onStop();
    }

    /**
     * Shows a one-time circular hint over the rules button. Closing it saves the preference flag,
     * so later views skip it; the hint needs MainActivity as the host.
     */
    private void showHelpButtonHint() {
        boolean helpButtonHintHide = mSharedPreferencesProvider.getBoolean(HELP_BUTTON_HINT_HIDE);
        if (helpButtonHintHide) {
            return;
        }
        FragmentActivity activity = getActivity();
        if (!(activity instanceof MainActivity)) {
            return;
        }
        ((MainActivity) activity).showCircularHint(
            mHelpButton,
            R.string.rules,
            R.string.rules_description,
            new HintCase.OnClosedListener() {
                @Override
                public void onClosed() {
                    mSharedPreferencesProvider.save(HELP_BUTTON_HINT_HIDE, true);
                }
            }
        );
    }
}
