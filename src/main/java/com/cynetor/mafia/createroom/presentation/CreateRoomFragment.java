/*
 * Runs the screen where a user sets up a new game room: title, password, player range, minimum
 * level and optional roles. onCreate builds the dependency chain (preferences provider,
 * repository, socket handler, last-password source, interactor) and the presenter. onViewCreated
 * binds the widgets and registers this fragment with the presenter, and onStart/onStop let the
 * presenter subscribe to the socket and push saved settings back into those widgets. Range-bar
 * moves go to the presenter as pin indices, and the presenter may correct the pins by calling back
 * through the View methods here. The create button gathers the text and role choices into
 * RoomSettings for the presenter, whose results come back as navigation, dialogs or sign-out.
 */
package com.cynetor.mafia.createroom.presentation;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.appyvet.materialrangebar.RangeBar;
import com.cynetor.mafia.Application;
import com.cynetor.mafia.BaseFragment;
import com.cynetor.mafia.DialogEmailNotVerified;
import com.cynetor.mafia.DialogTextBox;
import com.cynetor.mafia.R;
import com.cynetor.mafia.config.ServerConfigProvider;
import com.cynetor.mafia.createroom.data.CreateRoomDefaultRepository;
import com.cynetor.mafia.createroom.data.CreateRoomDefaultSocketHandler;
import com.cynetor.mafia.createroom.domain.CreateRoomContract;
import com.cynetor.mafia.createroom.domain.CreateRoomInteractor;
import com.cynetor.mafia.createroom.domain.models.RoomSettings;
import com.cynetor.mafia.main.MainActivity;
import com.cynetor.mafia.models.User;
import com.cynetor.mafia.network.SocketHelper;
import com.cynetor.mafia.room.domain.models.Room;
import com.cynetor.mafia.rooms.data.LastRoomPasswordDataSource;
import com.cynetor.mafia.utils.Config;
import com.cynetor.mafia.utils.ImageUtils;
import com.cynetor.mafia.utils.LevelRankHelper;
import com.cynetor.mafia.utils.ResourceProvider;
import com.cynetor.mafia.utils.SharedPreferencesDefaultProvider;

import me.everything.android.ui.overscroll.OverScrollDecoratorHelper;

/**
 * Serves as the presenter's View and as the shared listener for the role info buttons, the create
 * button and the role checkboxes; each shared handler dispatches on the view id.
 */
public class CreateRoomFragment extends BaseFragment implements CreateRoomContract.View,
        View.OnClickListener,
        CompoundButton.OnCheckedChangeListener {

    public static final String TAG = "CreateRoomFragment";

    private EditText etTitle;
    private EditText etPassword;
    private Button bTitleLocked;
    private Button bPasswordLocked;

    private TextView tvMinPlayers;
    private TextView tvMaxPlayers;
    /**
     * Pin index i stands for 5 + i players, the mapping the presenter uses; index 16, or 21
     * players, is the top pin this screen uses.
     */
    private RangeBar mPlayersRangeBar;

    /**
     * Used as a single-pin bar whose ticks are level values; the presenter works from the tick
     * index and maps it back to a level through LevelRankHelper.
     */
    private RangeBar mRoomLevelRangeBar;
    private ImageView imageRoomLevel;

    private Button bInfoDoctor;
    private Button bInfoLawyer;
    private Button bInfoLover;
    private Button bInfoTerrorist;
    private Button bInfoJournalist;
    private Button bInfoBodyguard;
    private Button bInfoPriest;
    private Button bInfoBarman;
    private Button bInfoSpy;

    private CheckBox chbEnableDoctor;
    private CheckBox chbEnableLawyer;
    private CheckBox chbEnableLover;
    private CheckBox chbEnableTerrorist;
    private CheckBox chbEnableJournalist;
    private CheckBox chbEnableBodyguard;
    private CheckBox chbEnablePriest;
    private CheckBox chbEnableBarman;
    private CheckBox chbEnableSpy;

    /**
     * Read once when the fragment object is built, so a later change to Application.mCurrentUser
     * is not seen by this field.
     */
    private User mCurrentUser = Application.mCurrentUser;

    private CreateRoomContract.Presenter mPresenter;

    public CreateRoomFragment() {
        //Required empty public constructor
        super(R.layout.fragment_create_room);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ResourceProvider resourceProvider = new ResourceProvider(getResources());

        // Organise dependencies
        SharedPreferencesDefaultProvider sharedPreferencesDefaultProvider =
                new SharedPreferencesDefaultProvider(requireContext().getApplicationContext());
        // The repository and the last-password source share one preferences provider built on the
        // application context rather than on this fragment.
        CreateRoomDefaultRepository createRoomDefaultRepository =
                new CreateRoomDefaultRepository(sharedPreferencesDefaultProvider);
        CreateRoomDefaultSocketHandler createRoomDefaultSocketHandler =
                new CreateRoomDefaultSocketHandler(SocketHelper.getSocketHelper());
        LastRoomPasswordDataSource lastRoomPasswordDataSource =
                new LastRoomPasswordDataSource(sharedPreferencesDefaultProvider);

        // The presenter attaches itself to this interactor in its own constructor, which is how
        // the interactor reports creation results back.
        CreateRoomInteractor createRoomInteractor = new CreateRoomInteractor(
                createRoomDefaultRepository,
                lastRoomPasswordDataSource,
                createRoomDefaultSocketHandler);

        mPresenter = new CreateRoomPresenter(resourceProvider, createRoomInteractor);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Registered before the widgets below are bound; the presenter only pushes data into them
        // from onViewStart, which the lifecycle calls after this method returns.
        mPresenter.onViewCreated(this);

        // Set local toolbar
        setToolbarTitle(getString(R.string.create_room));

        // Setup over scroll
        ScrollView scrollView = view.findViewById(R.id.fragment_create_room_scroll_layout);
        OverScrollDecoratorHelper.setUpOverScroll(scrollView);

        etTitle = view.findViewById(R.id.etTitle);
        etPassword = view.findViewById(R.id.input_password);
        bTitleLocked = view.findViewById(R.id.bTitleLocked);
        bTitleLocked.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Shows the lock reason followed by the authority rank a user needs before the
                // title field is enabled in onResume.
                String message = String.format("%s: %s",
                        getString(R.string.you_cannot_set_room_title),
                        Config.AUTHORITY_RANK_1);
                showTextInfoMessage(message);
            }
        });
        bPasswordLocked = view.findViewById(R.id.bPasswordLocked);
        bPasswordLocked.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same as the title lock, but the required rank comes from the server config, the
                // value onResume compares against.
                String message = String.format("%s: %s",
                        getString(R.string.you_cannot_set_room_password),
                        ServerConfigProvider.getServerConfig().getRoomPasswordMinAuthority());
                showTextInfoMessage(message);
            }
        });

        tvMinPlayers = view.findViewById(R.id.tvMinPlayers);
        tvMaxPlayers = view.findViewById(R.id.tvMaxPlayers);

        imageRoomLevel = view.findViewById(R.id.fragment_create_room_room_level_image);
        // Starts with the rank-1 icon, matching the pin placed on index 0 below; later icons come
        // from setRoomLevelIcon.
        ImageUtils.loadImage(getContext(), R.drawable.ic_level_rank_1, imageRoomLevel);

        // Setup range bar change listeners
        mPlayersRangeBar = view.findViewById(R.id.fragment_create_room_players_rangebar);
        mPlayersRangeBar.setOnRangeBarChangeListener(onPlayersChangeListener);
        // Setup room level range seek bar
        mRoomLevelRangeBar = view.findViewById(R.id.fragment_create_room_room_level_seekbar);
        // Ticks start at the first level, step by the gap between the first two levels and end at
        // the last level.
        mRoomLevelRangeBar.setTickStart(LevelRankHelper.LEVEL_RANK_LEVELS[0]);
        mRoomLevelRangeBar.setTickInterval(LevelRankHelper.LEVEL_RANK_LEVELS[1] -
                LevelRankHelper.LEVEL_RANK_LEVELS[0]);
        mRoomLevelRangeBar.setTickEnd(
                LevelRankHelper.LEVEL_RANK_LEVELS[LevelRankHelper.LEVEL_RANK_LEVELS.length - 1]);
        // Starts on the lowest tick; setScreenWithSavedSettings moves it later to the saved level
        // by value.
        mRoomLevelRangeBar.setSeekPinByIndex(0);
        mRoomLevelRangeBar.setOnRangeBarChangeListener(onRoomLevelChangeListener);

        chbEnableDoctor = view.findViewById(R.id.chbEnableDoctor);
        chbEnableLover = view.findViewById(R.id.chbEnableLover);
        chbEnableTerrorist = view.findViewById(R.id.chbEnableTerrorist);
        chbEnableJournalist = view.findViewById(R.id.chbEnableJournalist);
        chbEnableBodyguard = view.findViewById(R.id.chbEnableBodyguard);
        chbEnableBarman = view.findViewById(R.id.chbEnableBarman);
        chbEnableSpy = view.findViewById(R.id.chbEnableSpy);

        // The doctor box gets this listener too, but onCheckedChanged has no case for its id, so
        // toggling it never changes the player range.
        chbEnableDoctor.setOnCheckedChangeListener(this);
        chbEnableLover.setOnCheckedChangeListener(this);
        chbEnableTerrorist.setOnCheckedChangeListener(this);
        chbEnableJournalist.setOnCheckedChangeListener(this);
        chbEnableBodyguard.setOnCheckedChangeListener(this);
        chbEnableBarman.setOnCheckedChangeListener(this);
        chbEnableSpy.setOnCheckedChangeListener(this);

        ImageView ivDoctor = view.findViewById(R.id.ivDoctor);
        ImageView ivLover = view.findViewById(R.id.ivLover);
        ImageView ivTerrorist = view.findViewById(R.id.ivTerrorist);
        ImageView ivJournalist = view.findViewById(R.id.ivJournalist);
        ImageView ivBodyguard = view.findViewById(R.id.ivBodyguard);
        ImageView ivBarman = view.findViewById(R.id.ivBarman);
        ImageView ivSpy = view.findViewById(R.id.ivSpy);

        ImageUtils.loadImage(getContext(), R.drawable.doctor, ivDoctor);
        ImageUtils.loadImage(getContext(), R.drawable.lover, ivLover);
        ImageUtils.loadImage(getContext(), R.drawable.terrorist, ivTerrorist);
        ImageUtils.loadImage(getContext(), R.drawable.journalist, ivJournalist);
        ImageUtils.loadImage(getContext(), R.drawable.bodyguard, ivBodyguard);
        ImageUtils.loadImage(getContext(), R.drawable.barman, ivBarman);
        ImageUtils.loadImage(getContext(), R.drawable.spy, ivSpy);

        bInfoDoctor = view.findViewById(R.id.bInfoDoctor);
        bInfoLover = view.findViewById(R.id.bInfoLover);
        bInfoTerrorist = view.findViewById(R.id.bInfoTerrorist);
        bInfoJournalist = view.findViewById(R.id.bInfoJournalist);
        bInfoBodyguard = view.findViewById(R.id.bInfoBodyguard);
        bInfoBarman = view.findViewById(R.id.bInfoBarman);
        bInfoSpy = view.findViewById(R.id.bInfoSpy);

        bInfoDoctor.setOnClickListener(this);
        bInfoLover.setOnClickListener(this);
        bInfoTerrorist.setOnClickListener(this);
        bInfoJournalist.setOnClickListener(this);
        bInfoBodyguard.setOnClickListener(this);
        bInfoBarman.setOnClickListener(this);
        bInfoSpy.setOnClickListener(this);

        //Setup password info button
        if (ServerConfigProvider.getServerConfig().getShowPasswordRoomInfoButton()) {
            // Shown only when the server config asks for it; otherwise the button keeps whatever
            // visibility the layout gives it.
            Button passwordInfoButton =
                    view.findViewById(R.id.fragment_create_room_password_info_button);

            passwordInfoButton.setVisibility(View.VISIBLE);
            passwordInfoButton.setOnClickListener(getOnPasswordInfoButtonClickListener());
        }

        Button bCreate = view.findViewById(R.id.fragment_create_room_create_room_button);
        bCreate.setOnClickListener(this);
    }

    @Override
    public void onDestroy() {
        // Swaps the presenter's view out before teardown, so presenter callbacks that arrive later
        // no longer reach this fragment.
        mPresenter.onViewDestroy();
        super.onDestroy();
    }

    /**
     * The role ids passed to showHelpRoleDialog are the ones expected by the base class. They
     * must stay in step with the role each button shows.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bInfoDoctor:
                showHelpRoleDialog(Config.ROLE_DOCTOR);
                break;
            case R.id.bInfoLover:
                showHelpRoleDialog(Config.ROLE_LOVER);
                break;
            case R.id.bInfoTerrorist:
                showHelpRoleDialog(Config.ROLE_TERRORIST);
                break;
            case R.id.bInfoJournalist:
                showHelpRoleDialog(Config.ROLE_JOURNALIST);
                break;
            case R.id.bInfoBodyguard:
                showHelpRoleDialog(Config.ROLE_BODYGUARD);
                break;
            case R.id.bInfoBarman:
                showHelpRoleDialog(Config.ROLE_BARMAN);
                break;
            case R.id.bInfoSpy:
                showHelpRoleDialog(Config.ROLE_SPY);
                break;
            case R.id.fragment_create_room_create_room_button:
                // Runs before the checks, so the keyboard closes even when creation is stopped by
                // the login check or the username dialog.
                hideKeyboard();

                // No signed-in user: MainActivity is asked to check the login and nothing is sent.
                if (mCurrentUser == null) {
                    checkUserLogin();
                    return;
                }

                // A user must have a username before creating a room; getUsername() must not be
                // null here.
                if (mCurrentUser.getUsername().isEmpty()) {
                    showSetUsernameDialog();
                    return;
                }

                // Both fields are trimmed; a field that onResume disabled was also cleared, so it
                // yields an empty string.
                String password = etPassword.getText().toString().trim();
                String title = etTitle.getText().toString().trim();

                // Only title, password and role flags come from the widgets; the presenter adds
                // the player counts and level before sending.
                RoomSettings roomSettings = new RoomSettings();
                roomSettings.setTitle(title)
                        .setPassword(password)
                        .setDoctorEnabled(chbEnableDoctor.isChecked())
                        .setLoverEnabled(chbEnableLover.isChecked())
                        .setTerroristEnabled(chbEnableTerrorist.isChecked())
                        .setJournalistEnabled(chbEnableJournalist.isChecked())
                        .setBodyguardEnabled(chbEnableBodyguard.isChecked())
                        .setBarmanEnabled(chbEnableBarman.isChecked())
                        .setSpyEnabled(chbEnableSpy.isChecked());
                mPresenter.onButtonCreateRoomClicked(roomSettings);
                break;
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Rebuilds the left player pin index from the enabled optional roles whenever one of six
        // role boxes changes; other ids fall through and do nothing.
        switch (buttonView.getId()) {
            case R.id.chbEnableLover:
            case R.id.chbEnableTerrorist:
            case R.id.chbEnableJournalist:
            case R.id.chbEnableBodyguard:
            case R.id.chbEnableBarman:
            case R.id.chbEnableSpy:
                // Each enabled role adds 3 to the left pin index: lover and spy give 6, or 11
                // players; all six give 18, capped below to 13, or 18 players.
                int minPlayers = 0;

                if (chbEnableLover.isChecked()) {
                    minPlayers += 3;
                }

                if (chbEnableTerrorist.isChecked()) {
                    minPlayers += 3;
                }

                if (chbEnableJournalist.isChecked()) {
                    minPlayers += 3;
                }

                if (chbEnableBodyguard.isChecked()) {
                    minPlayers += 3;
                }

                if (chbEnableBarman.isChecked()) {
                    minPlayers += 3;
                }

                if (chbEnableSpy.isChecked()) {
                    minPlayers += 3;
                }

                if (minPlayers > 13) {
                    minPlayers = 13;
                }

                // The left pin moves only when at least one role is on and the right pin index
                // lies in 1..16; with every role off, the left pin stays where it was.
                if (minPlayers > 0 && mPlayersRangeBar.getRightIndex() > 0 &&
                        mPlayersRangeBar.getRightIndex() < 17)
                    mPlayersRangeBar.setRangePinsByIndices(minPlayers,
                            mPlayersRangeBar.getRightIndex());
                break;
        }
    }


    @Override
    public void onResume() {
        super.onResume();

        // Without a user the login is checked and the authority locks below are skipped.
        if (mCurrentUser == null) {
            checkUserLogin();
            return;
        }

        // onResume runs after onStart has restored saved settings, so clearing here also wipes a
        // saved title this user is not allowed to set.
        if (mCurrentUser.getAuthority() < Config.AUTHORITY_RANK_1) {
            etTitle.setEnabled(false);
            etTitle.setText(null);
            bTitleLocked.setVisibility(View.VISIBLE);
        }

        // The password lock compares against the server-config minimum, not a local constant, and
        // likewise clears any restored password.
        if (mCurrentUser.getAuthority() <
                ServerConfigProvider.getServerConfig().getRoomPasswordMinAuthority()) {
            etPassword.setEnabled(false);
            etPassword.setText(null);
            bPasswordLocked.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // The presenter subscribes to the socket and then restores saved settings into the widgets
        // bound in onViewCreated.
        mPresenter.onViewStart();
    }

    @Override
    public void onStop() {
        // Pairs with onStart: the socket subscription is dropped whenever the fragment stops.
        mPresenter.onViewStop();
        super.onStop();
    }

    /**
     * Checkboxes are restored first because their listener may move the left player pin; the saved
     * range is applied after them so it wins, and the level pin is placed by value.
     */
    @Override
    public void setScreenWithSavedSettings(RoomSettings roomSettings) {
        etTitle.setText(roomSettings.getTitle());
        etPassword.setText(roomSettings.getPassword());

        chbEnableDoctor.setChecked(roomSettings.getDoctorEnabled());
        chbEnableLover.setChecked(roomSettings.getLoverEnabled());
        chbEnableTerrorist.setChecked(roomSettings.getTerroristEnabled());
        chbEnableJournalist.setChecked(roomSettings.getJournalistEnabled());
        chbEnableBodyguard.setChecked(roomSettings.getBodyguardEnabled());
        chbEnableBarman.setChecked(roomSettings.getBarmanEnabled());
        chbEnableSpy.setChecked(roomSettings.getSpyEnabled());

        // Counts map to indices as count - 5, with the minimum clamped up to 0 and the maximum
        // down to 16: 5..21 gives 0..16, and a max of 25 gives 20, cut to 16.
        int minPlayersIndex = roomSettings.getMinPlayers() - 5;
        int maxPlayersIndex = roomSettings.getMaxPlayers() - 5;

        if (minPlayersIndex < 0)
            minPlayersIndex = 0;
        if (maxPlayersIndex > 16)
            maxPlayersIndex = 16; // Max player index

        // Set players
        mPlayersRangeBar.setRangePinsByIndices(minPlayersIndex, maxPlayersIndex);
        // Set room level
        mRoomLevelRangeBar.setSeekPinByValue(roomSettings.getMinLevel());
    }

    /**
     * Takes pin indices, not player counts; the presenter calls this to correct an invalid range.
     */
    @Override
    public void setPlayersRange(int minIndex, int maxIndex) {
        mPlayersRangeBar.setRangePinsByIndices(minIndex, maxIndex);
    }

    /**
     * Both texts are player counts already worked out by the presenter from the pin indices.
     */
    @Override
    public void setPlayersRangeTexts(String leftText, String rightText) {
        tvMinPlayers.setText(leftText);
        tvMaxPlayers.setText(rightText);
    }

    /**
     * Index-based, unlike the value-based restore in setScreenWithSavedSettings; the presenter
     * passes the index one tick below the rejected one.
     */
    @Override
    public void setRoomLevelPin(int roomLevelTickIndex) {
        mRoomLevelRangeBar.setSeekPinByIndex(roomLevelTickIndex);
    }

    @Override
    public void setRoomLevelIcon(int levelRankIcon) {
        ImageUtils.loadImage(getContext(), levelRankIcon, imageRoomLevel);
    }

    @Override
    public void showTextInfoMessage(String message) {
        showTextBoxDialog(message);
    }

    /**
     * Posted to the UI thread through the activity, so it may be called from any thread; does
     * nothing once the fragment has no activity.
     */
    @Override
    public void showUserBlockedMessage(long remainingBlockingTimeSec) {
        Activity activity = getActivity();
        if (activity == null)
            return;

        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Show blocked user dialog
                new DialogTextBox(activity, remainingBlockingTimeSec).show();
            }
        });
    }

    /**
     * Like the one-argument form, but also shows the cause and leaves this screen right after
     * showing the dialog.
     */
    @Override
    public void showUserBlockedMessage(long remainingBlockingTimeSec, String cause) {
        Activity activity = getActivity();
        if (activity == null)
            return;

        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Show blocked user dialog
                new DialogTextBox(activity, cause, remainingBlockingTimeSec).show();
                // Go back from the create room screen
                screenPopBackStack(null);
            }
        });
    }

    /**
     * Also posted to the UI thread, and skipped when the fragment has no activity.
     */
    @Override
    public void showEmailNotVerifiedMessage() {
        Activity activity = getActivity();
        if (activity == null)
            return;

        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Show not verified email dialog
                new DialogEmailNotVerified(activity).show();
            }
        });
    }

    /**
     * Unlike the dialog methods this runs on the caller's thread; the room travels serialized
     * under the key "room" to the fragment named "RoomFragment".
     */
    @Override
    public void navigateToRoomScreen(Room room) {
        // Go to room screen with room data
        Bundle bundle = new Bundle();
        bundle.putSerializable("room", room);
        showFragment("RoomFragment", bundle);
    }

    /**
     * The host activity must be MainActivity or the cast throws; sign-out is posted to its UI
     * thread.
     */
    @Override
    public void handleSignInError() {
        MainActivity mainActivity = (MainActivity)getActivity();
        if (mainActivity == null)
            return;

        mainActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mainActivity.signOut();
            }
        });
    }

    /**
     * Delegates to MainActivity and does nothing when the fragment is detached.
     */
    private void checkUserLogin() {
        MainActivity mainActivity = (MainActivity) getActivity();
        if (mainActivity != null)
            mainActivity.checkUserLogin();
    }

    /**
     * Forwards only the pin indices; the presenter turns them into counts, updates the labels and
     * may call setPlayersRange back.
     */
    private RangeBar.OnRangeBarChangeListener onPlayersChangeListener =
            new RangeBar.OnRangeBarChangeListener() {
                @Override
                public void onRangeChangeListener(RangeBar rangeBar,
                                                  int leftPinIndex,
                                                  int rightPinIndex,
                                                  String leftPinValue,
                                                  String rightPinValue) {

                    mPresenter.onPlayersRangeChanged(leftPinIndex, rightPinIndex);
                }
            };


    /**
     * The bar is set up as a single-pin bar, so only the right-pin index and value carry the
     * selected tick; the left-pin arguments are ignored.
     */
    private RangeBar.OnRangeBarChangeListener onRoomLevelChangeListener =
            new RangeBar.OnRangeBarChangeListener() {

                @Override
                public void onRangeChangeListener(RangeBar rangeBar,
                                                  int leftPinIndex,
                                                  int rightPinIndex,
                                                  String leftPinValue,
                                                  String rightPinValue) {

                    mPresenter.onRoomLevelChanged(rightPinIndex, rightPinValue);
                }
            };

    /**
     * Shows a fixed explanation text; attached only when the server config enables the password
     * info button.
     */
    private View.OnClickListener getOnPasswordInfoButtonClickListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String passwordRoomInfoText = getString(R.string.password_room_info_text);
                showTextBoxDialog(passwordRoomInfoText);
            }
        };
    }
}
