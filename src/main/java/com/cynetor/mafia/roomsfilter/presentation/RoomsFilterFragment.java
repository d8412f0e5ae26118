/*
 * Runs the rooms filter screen: a level range bar with a rank icon at each end, switches for lock
 * state, free space and each extra role, and an apply button. onCreate builds the chain from
 * preferences provider to data source, interactor and controller, and hands the presenter to the
 * controller. onViewCreated binds the widgets, attaches this fragment to the presenter and asks
 * the controller for the saved filter, which comes back through setScreenWithSavedFilter. User
 * input flows the other way: range changes and the apply click go to the controller, and the
 * presenter replies through setRoomLevelIcon and navigateToRoomsList.
 */
package com.cynetor.mafia.roomsfilter.presentation;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ScrollView;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;

import com.appyvet.materialrangebar.RangeBar;
import com.cynetor.mafia.BaseFragment;
import com.cynetor.mafia.R;
import com.cynetor.mafia.roomsfilter.data.RoomsFilterDataSource;
import com.cynetor.mafia.roomsfilter.domain.RoomsFilterContract;
import com.cynetor.mafia.roomsfilter.domain.RoomsFilterInteractor;
import com.cynetor.mafia.roomsfilter.presentation.models.RoomsFilterControllerValues;
import com.cynetor.mafia.utils.ImageUtils;
import com.cynetor.mafia.utils.LevelRankHelper;
import com.cynetor.mafia.utils.SharedPreferencesDefaultProvider;

import me.everything.android.ui.overscroll.OverScrollDecoratorHelper;

public class RoomsFilterFragment extends BaseFragment
        implements RoomsFilterContract.View, View.OnClickListener {

    public static final String TAG = "RoomsFilterFragment";

    /**
     * Created in onCreate and shared with the controller; every call back into this fragment's
     * view methods comes through it.
     */
    private RoomsFilterContract.Presenter mRoomsFilterPresenter;
    private RoomsFilterController mRoomsFilterController;
    /**
     * Its pins are indices into LevelRankHelper.LEVEL_RANK_LEVELS, and those indices, not level
     * values, are what gets saved and restored.
     */
    private RangeBar mRoomLevelRangeBar;
    private ImageView mRoomLevelMinImage;
    private ImageView mRoomLevelMaxImage;
    private SwitchCompat mLockedRoomsSwitch;
    private SwitchCompat mNotLockedRoomsSwitch;
    private SwitchCompat mFreeSpaceSwitch;
    private SwitchCompat mDoctorEnabledSwitch;
    private SwitchCompat mLoverEnabledSwitch;
    private SwitchCompat mTerroristEnabledSwitch;
    private SwitchCompat mJournalistEnabledSwitch;
    private SwitchCompat mBodyguardEnabledSwitch;
    private SwitchCompat mBarmanEnabledSwitch;
    private SwitchCompat mSpyEnabledSwitch;
    private SwitchCompat mNoExtraRolesSwitch;

    public RoomsFilterFragment() {
        super(R.layout.fragment_rooms_filter);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Built before the controller because the controller takes it in its constructor; until
        // onViewAttach it talks to an empty view.
        mRoomsFilterPresenter = new RoomsFilterPresenter();

        // Uses the application context, which outlives this fragment, so the storage chain keeps
        // no reference to the hosting activity.
        SharedPreferencesDefaultProvider sharedPreferencesDefaultProvider =
                new SharedPreferencesDefaultProvider(requireContext().getApplicationContext());
        RoomsFilterDataSource roomsFilterDataSource = new RoomsFilterDataSource(sharedPreferencesDefaultProvider);
        RoomsFilterInteractor roomsFilterInteractor = new RoomsFilterInteractor(roomsFilterDataSource);
        mRoomsFilterController = new RoomsFilterController(mRoomsFilterPresenter, roomsFilterInteractor);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        setToolbarTitle(getString(R.string.rooms_filter));
        initViews(view);
        // Attached only after initViews, because the presenter's callbacks write straight into the
        // widget fields set there and would hit nulls before it.
        mRoomsFilterPresenter.onViewAttach(this);
        // Requested after attaching so the restored filter reaches this fragment instead of the
        // presenter's empty view.
        mRoomsFilterController.onNeedSetupWithSavedFilter();
    }

    @Override
    public void onDestroy() {
        // From here on the presenter talks to an empty view, so late results no longer touch this
        // fragment's widgets.
        mRoomsFilterPresenter.onViewDestroy();

        super.onDestroy();
    }

    //region Implementation of interface View.OnClickListener
    @Override
    public void onClick(View view) {

        // Only the apply button registers this fragment as its click listener, but the id check
        // keeps other views from triggering a save.
        if(view.getId() == R.id.fragment_rooms_filter_apply_button) {
            // Sends a snapshot of every widget's current state, built by getFilterControllerValue,
            // so the controller sees exactly what is on screen.
            mRoomsFilterController.onApplyFilterButtonClicked(getFilterControllerValue());
        }
    }
    //endregion Implementation of interface View.OnClickListener

    //region Implementation of interface RoomsFilterContract.View
    @Override
    public void setScreenWithSavedFilter(RoomsFilterControllerValues controllerValues) {

        // The indices were mapped from saved levels by the presenter through
        // getLevelRankIndexByLevel, so they line up with the ticks set up in initViews.
        mRoomLevelRangeBar.setRangePinsByIndices(controllerValues.getRoomMinLevelRangeBarPinIndex(),
                controllerValues.getRoomMaxLevelRangeBarPinIndex());
        mLockedRoomsSwitch.setChecked(controllerValues.isLockedRoomsChecked());
        mNotLockedRoomsSwitch.setChecked(controllerValues.isNotLockedRoomsChecked());
        mFreeSpaceSwitch.setChecked(controllerValues.isFreeSpaceChecked());
        mDoctorEnabledSwitch.setChecked(controllerValues.isDoctorEnabledChecked());
        mLoverEnabledSwitch.setChecked(controllerValues.isLoverEnabledChecked());
        mTerroristEnabledSwitch.setChecked(controllerValues.isTerroristEnabledChecked());
        mJournalistEnabledSwitch.setChecked(controllerValues.isJournalistEnabledChecked());
        mBodyguardEnabledSwitch.setChecked(controllerValues.isBodyguardEnabledChecked());
        mBarmanEnabledSwitch.setChecked(controllerValues.isBarmanEnabledChecked());
        mSpyEnabledSwitch.setChecked(controllerValues.isSpyEnabledChecked());
        mNoExtraRolesSwitch.setChecked(controllerValues.isNoExtraRolesChecked());
    }

    @Override
    public void setRoomLevelIcon(@DrawableRes int minLevelIconResId, @DrawableRes int maxLevelIconResId) {

        // The resource ids arrive already resolved by the presenter from the current min and max
        // levels.
        ImageUtils.loadImage(getContext(), minLevelIconResId, mRoomLevelMinImage);
        ImageUtils.loadImage(getContext(), maxLevelIconResId, mRoomLevelMaxImage);
    }

    @Override
    public void navigateToRoomsList() {
        // Leaves the filter screen by popping it off the back stack, returning to the screen
        // beneath it.
        screenPopBackStack(null);
    }
    //endregion Implementation of interface RoomsFilterContract.View

    private void initViews(View rootView) {

        // The cast picks the ScrollView overload of setUpOverScroll, since findViewById returns a
        // generic view here.
        OverScrollDecoratorHelper.setUpOverScroll((ScrollView) rootView.findViewById(R.id.fragment_rooms_filter_scroll_layout));

        mRoomLevelMinImage = rootView.findViewById(R.id.fragment_rooms_filter_room_level_min_image);
        mRoomLevelMaxImage = rootView.findViewById(R.id.fragment_rooms_filter_room_level_max_image);
        // Both ends start with the first rank icon until a range change or the restored filter
        // replaces them.
        ImageUtils.loadImage(getContext(), R.drawable.ic_level_rank_1, mRoomLevelMinImage);
        ImageUtils.loadImage(getContext(), R.drawable.ic_level_rank_1, mRoomLevelMaxImage);

        mRoomLevelRangeBar = rootView.findViewById(R.id.fragment_rooms_filter_room_level_seekbar);
        // The tick scale is derived from LEVEL_RANK_LEVELS: start is its first entry, interval is
        // the gap between the first two, end is the last. For example, levels 1, 6, 11 give start
        // 1, interval 5, end 11 and three ticks. This needs at least two entries and an even
        // spacing to line up with the array.
        mRoomLevelRangeBar.setTickStart(LevelRankHelper.LEVEL_RANK_LEVELS[0]);
        mRoomLevelRangeBar.setTickInterval(LevelRankHelper.LEVEL_RANK_LEVELS[1] - LevelRankHelper.LEVEL_RANK_LEVELS[0]);
        mRoomLevelRangeBar.setTickEnd(LevelRankHelper.LEVEL_RANK_LEVELS[LevelRankHelper.LEVEL_RANK_LEVELS.length - 1]);
        // The default selection spans the whole range, first index to last.
        mRoomLevelRangeBar.setRangePinsByIndices(0, LevelRankHelper.LEVEL_RANK_LEVELS.length - 1);
        // The listener field is set by its initializer while the fragment is constructed, so it is
        // already non-null here.
        mRoomLevelRangeBar.setOnRangeBarChangeListener(onRoomLevelChangeListener);

        mLockedRoomsSwitch = rootView.findViewById(R.id.fragment_rooms_filter_locked_rooms_switch);
        mNotLockedRoomsSwitch = rootView.findViewById(R.id.fragment_rooms_filter_not_locked_rooms_switch);
        mFreeSpaceSwitch = rootView.findViewById(R.id.fragment_rooms_filter_free_space_switch);
        mDoctorEnabledSwitch = rootView.findViewById(R.id.fragment_rooms_filter_enable_doctor_switch);
        mLoverEnabledSwitch = rootView.findViewById(R.id.fragment_rooms_filter_enable_lover_switch);
        mTerroristEnabledSwitch = rootView.findViewById(R.id.fragment_rooms_filter_enable_terrorist_switch);
        mJournalistEnabledSwitch = rootView.findViewById(R.id.fragment_rooms_filter_enable_journalist_switch);
        mBodyguardEnabledSwitch = rootView.findViewById(R.id.fragment_rooms_filter_enable_bodyguard_switch);
        mBarmanEnabledSwitch = rootView.findViewById(R.id.fragment_rooms_filter_enable_barman_switch);
        mSpyEnabledSwitch = rootView.findViewById(R.id.fragment_rooms_filter_enable_spy_switch);
        mNoExtraRolesSwitch = rootView.findViewById(R.id.fragment_rooms_filter_enable_no_extra_roles_switch);

        ImageView doctorImage = rootView.findViewById(R.id.fragment_rooms_filter_doctor_image);
        ImageView loverImage = rootView.findViewById(R.id.fragment_rooms_filter_lover_image);
        ImageView terroristImage = rootView.findViewById(R.id.fragment_rooms_filter_terrorist_image);
        ImageView journalistImage = rootView.findViewById(R.id.fragment_rooms_filter_journalist_image);
        ImageView bodyguardImage = rootView.findViewById(R.id.fragment_rooms_filter_bodyguard_image);
        ImageView barmanImage = rootView.findViewById(R.id.fragment_rooms_filter_barman_image);
        ImageView spyImage = rootView.findViewById(R.id.fragment_rooms_filter_spy_image);

        ImageUtils.loadImage(rootView.getContext(), R.drawable.doctor, doctorImage);
        ImageUtils.loadImage(rootView.getContext(), R.drawable.lover, loverImage);
        ImageUtils.loadImage(rootView.getContext(), R.drawable.terrorist, terroristImage);
        ImageUtils.loadImage(rootView.getContext(), R.drawable.journalist, journalistImage);
        ImageUtils.loadImage(rootView.getContext(), R.drawable.bodyguard, bodyguardImage);
        ImageUtils.loadImage(rootView.getContext(), R.drawable.barman, barmanImage);
        ImageUtils.loadImage(rootView.getContext(), R.drawable.spy, spyImage);

        // The only click wiring; the role images and switches have none.
        rootView.findViewById(R.id.fragment_rooms_filter_apply_button).setOnClickListener(this);
    }

    /**
     * Argument order must match the constructor that the presenter also uses: two pin indices,
     * then the switches in the same order as setScreenWithSavedFilter reads them.
     */
    private RoomsFilterControllerValues getFilterControllerValue() {

        return new RoomsFilterControllerValues(
          mRoomLevelRangeBar.getLeftIndex(),
          mRoomLevelRangeBar.getRightIndex(),
          mLockedRoomsSwitch.isChecked(),
          mNotLockedRoomsSwitch.isChecked(),
          mFreeSpaceSwitch.isChecked(),
          mDoctorEnabledSwitch.isChecked(),
          mLoverEnabledSwitch.isChecked(),
          mTerroristEnabledSwitch.isChecked(),
          mJournalistEnabledSwitch.isChecked(),
          mBodyguardEnabledSwitch.isChecked(),
          mBarmanEnabledSwitch.isChecked(),
          mSpyEnabledSwitch.isChecked(),
          mNoExtraRolesSwitch.isChecked()
        );
    }

    /**
     * Forwards every pin move to the controller with both the pin indices and the pin value
     * strings the range bar reports.
     */
    private RangeBar.OnRangeBarChangeListener onRoomLevelChangeListener = new RangeBar.OnRangeBarChangeListener() {
        @Override
        public void onRangeChangeListener(RangeBar rangeBar, int leftPinIndex, int rightPinIndex, String leftPinValue, String rightPinValue) {
            // Regroups the arguments as the min pair then the max pair, whereas the library passes
            // both indices first and then both values.
            mRoomsFilterController.onRoomLevelChanged(leftPinIndex, leftPinValue, rightPinIndex, rightPinValue);
        }
    };
}
