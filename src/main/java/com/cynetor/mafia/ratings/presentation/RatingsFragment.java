/*
 * Android screen that shows the ratings list and wires the ratings feature together. onCreate
 * builds the dependency chain: resource provider, network repository, title factory, view-data
 * mapper, presenter, controller and list adapter. onViewCreated binds the type buttons, the period
 * spinner and the list, then attaches this fragment to the presenter. Start and stop are forwarded
 * to the controller, which drives the repository, and the presenter calls back through the View
 * methods, which hand UI changes to the UI thread via post or runOnUiThread. The view is detached
 * again in onDestroyView.
 */
package com.cynetor.mafia.ratings.presentation;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.Spinner;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cynetor.mafia.BaseFragment;
import com.cynetor.mafia.R;
import com.cynetor.mafia.config.ServerConfigProvider;
import com.cynetor.mafia.main.ToolbarState;
import com.cynetor.mafia.network.SocketHelper;
import com.cynetor.mafia.ratings.data.RatingsNetworkRepository;
import com.cynetor.mafia.ratings.data.mappers.RatingUserMapper;
import com.cynetor.mafia.ratings.domain.RatingsContract;
import com.cynetor.mafia.ratings.domain.models.RatingMode;
import com.cynetor.mafia.ratings.presentation.mappers.RatingUserViewDataMapper;
import com.cynetor.mafia.ratings.presentation.models.RatingUserViewData;
import com.cynetor.mafia.ratings.presentation.ratinglist.RatingListAdapter;
import com.cynetor.mafia.userprofile.presentation.DialogProfile;
import com.cynetor.mafia.utils.ResourceProvider;

import java.util.List;

import me.everything.android.ui.overscroll.OverScrollDecoratorHelper;

public class RatingsFragment extends BaseFragment implements RatingsContract.View {

    private RatingsContract.Controller mRatingsController;
    private RatingsContract.Presenter mRatingsPresenter;

    private RatingListAdapter mRatingListAdapter;

    private View mRatingsEmptyListView;
    private ProgressBar mLoadingProgressBar;

    private Button mExperienceRatingButton;
    private Button mAuthorityRatingButton;
    private Button mWinsRatingButton;
    private Button mGamesRatingButton;
    private Spinner mRatingModeSpinner;

    public RatingsFragment() {
        super(R.layout.fragment_ratings);
    }

    private AdapterView.OnItemSelectedListener mOnRatingModeSelectedListener = new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            // The spinner tag holds the index of the mode currently applied
            int storedRatingMode = (Integer) parent.getTag();
            // Android's Spinner reports a selection once after the adapter and listener are set;
            // comparing against the stored index filters that first callback, which would
            // otherwise request a duplicate Today load. Spinner positions must line up with
            // RatingMode indexes 0 to 2.
            if (storedRatingMode == position) {
                return;
            }

            // The tag is updated before the controller is notified, so a repeated selection of the
            // same position is skipped.
            parent.setTag(position);
            // getByIndex falls back to Today for a position that has no matching index.
            RatingMode selectedRatingMode = RatingMode.getByIndex(position);
            mRatingsController.onRatingModeSelected(selectedRatingMode);
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) { }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The collaborators are built here rather than in onViewCreated, so they live as long as
        // the fragment, and the controller's selected type and period persist when the view is
        // recreated.
        super.onCreate(savedInstanceState);

        ResourceProvider resourceProvider = new ResourceProvider(getResources());
        RatingsNetworkRepository ratingsRepository = new RatingsNetworkRepository(
                SocketHelper.getSocketHelper(),
                new RatingUserMapper());
        RatingTitleFactory ratingTitleFactory = new RatingTitleFactory(resourceProvider);
        RatingUserViewDataMapper ratingUserViewDataMapper = new RatingUserViewDataMapper(ratingTitleFactory);

        mRatingsPresenter = new RatingsPresenter(ratingUserViewDataMapper, ratingTitleFactory);
        // The controller registers itself with the repository in its constructor, so the
        // repository has to exist before this line.
        mRatingsController = new RatingsController(mRatingsPresenter, ratingsRepository);
        mRatingListAdapter = new RatingListAdapter(mRatingsController);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The toolbar info button appears only when the server config's
        // getShowPasswordRoomInfoButton flag is true.
        if (ServerConfigProvider.getServerConfig().getShowPasswordRoomInfoButton()) {
            setToolbarState(ToolbarState.SHOW_INFO_BUTTON);
            setToolbarButtonListener(ToolbarState.SHOW_INFO_BUTTON, getOnToolbarInfoButtonClickListener());
        }

        mExperienceRatingButton = view.findViewById(R.id.fragment_ratings_experience_rating_button);
        // All four buttons share one listener that dispatches on the view id.
        mExperienceRatingButton.setOnClickListener(onRatingButtonClickListener);

        mAuthorityRatingButton = view.findViewById(R.id.fragment_ratings_authority_rating_button);
        mAuthorityRatingButton.setOnClickListener(onRatingButtonClickListener);

        mWinsRatingButton = view.findViewById(R.id.fragment_ratings_wins_rating_button);
        mWinsRatingButton.setOnClickListener(onRatingButtonClickListener);

        mGamesRatingButton = view.findViewById(R.id.fragment_ratings_games_rating_button);
        mGamesRatingButton.setOnClickListener(onRatingButtonClickListener);

        mRatingsEmptyListView = view.findViewById(R.id.fragment_ratings_empty_list_view);
        mLoadingProgressBar = view.findViewById(R.id.fragment_ratings_loading_progress_bar);

        mRatingModeSpinner = view.findViewById(R.id.fragment_ratings_rating_mode_spinner);
        // The tag starts at the Today index, which matches the controller's default period and the
        // spinner's first position, 0.
        mRatingModeSpinner.setTag(RatingMode.Today.getIndex());

        // Entries come from the ratingMode string array, and each entry's position is what
        // RatingMode.getByIndex receives.
        ArrayAdapter<String> ratingModeAdapter = new ArrayAdapter<>(requireContext(), R.layout.item_spinner,
                getResources().getStringArray(R.array.ratingMode));
        ratingModeAdapter.setDropDownViewResource(R.layout.item_spinner_dropdown);
        mRatingModeSpinner.setAdapter(ratingModeAdapter);
        mRatingModeSpinner.setOnItemSelectedListener(mOnRatingModeSelectedListener);

        RecyclerView ratingListView = view.findViewById(R.id.fragment_ratings_list_view);
        ratingListView.setLayoutManager(new LinearLayoutManager(requireContext(), RecyclerView.VERTICAL, false));
        ratingListView.setAdapter(mRatingListAdapter);
        OverScrollDecoratorHelper.setUpOverScroll(ratingListView, OverScrollDecoratorHelper.ORIENTATION_VERTICAL);

        // Attached last, after every widget reference is set, because the presenter's callbacks
        // touch these widgets.
        mRatingsPresenter.attachView(this);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Starting the controller starts the repository; data is requested when the controller
        // gets onSocketConnected, not here.
        mRatingsController.onStart();
    }

    @Override
    public void onStop() {
        // The controller is stopped before super.onStop, which mirrors the order used in onStart.
        mRatingsController.onStop();
        super.onStop();
    }

    @Override
    public void onDestroyView() {
        // Swaps in the presenter's empty view, so callbacks that arrive after the widgets are gone
        // do nothing.
        mRatingsPresenter.detachView();
        super.onDestroyView();
    }

    @Override
    protected String getToolbarTitle() {
        return getString(R.string.ratings);
    }

    @Override
    public void showLoading() {
        // post queues the change on the progress bar's UI thread, so this method can be called off
        // the main thread.
        mLoadingProgressBar.post(new Runnable() {
            @Override
            public void run() {
                mLoadingProgressBar.setVisibility(View.VISIBLE);
            }
        });
    }

    @Override
    public void hideLoading() {
        mLoadingProgressBar.post(new Runnable() {
            @Override
            public void run() {
                mLoadingProgressBar.setVisibility(View.GONE);
            }
        });
    }

    @Override
    public void showListEmptyMessage() {
        mRatingsEmptyListView.post(new Runnable() {
            @Override
            public void run() {
                mRatingsEmptyListView.setVisibility(View.VISIBLE);
            }
        });
    }

    @Override
    public void hideListEmptyMessage() {
        mRatingsEmptyListView.post(new Runnable() {
            @Override
            public void run() {
                mRatingsEmptyListView.setVisibility(View.GONE);
            }
        });
    }

    @Override
    public void showRatingUsers(List<RatingUserViewData> ratingUserViewDataList) {
        // Returns silently when the fragment has no activity, and the list update is dropped.
        Activity activity = getActivity();
        if (activity == null) {
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mRatingListAdapter.setRatingUserList(ratingUserViewDataList);
            }
        });
    }

    @Override
    public void showUserProfile(String userObjectId) {
        // The dialog needs both a context and an activity; if either is missing, the request is
        // dropped.
        Context context = getContext();
        FragmentActivity activity = getActivity();
        if (activity == null || context == null) {
            return;
        }
        new DialogProfile(context, activity, userObjectId).show();
    }

    @Override
    public void setRatingTitle(String title) {
        Activity activity = getActivity();
        if (activity == null) {
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                setToolbarTitle(title);
            }
        });
    }

    /**
     * Created by a field initializer, so it already exists when onViewCreated assigns it to the
     * buttons. An unknown id falls to the default branch and does nothing.
     */
    private View.OnClickListener onRatingButtonClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
                int buttonId = v.getId();
                switch (buttonId) {
                    case R.id.fragment_ratings_experience_rating_button:
                        mRatingsController.onExperienceRatingButtonClick();
                        break;
                    case R.id.fragment_ratings_authority_rating_button:
                        mRatingsController.onAuthorityRatingButtonClick();
                        break;
                    case R.id.fragment_ratings_wins_rating_button:
                        mRatingsController.onWinsRatingButtonClick();
                        break;
                    case R.id.fragment_ratings_games_rating_button:
                        mRatingsController.onGamesRatingButtonClick();
                        break;
                    default:
                        break;
            }
        }
    };

    /**
     * The info button shows the ratings info text in a text box dialog through the inherited
     * showTextBoxDialog.
     */
    private View.OnClickListener getOnToolbarInfoButtonClickListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showTextBoxDialog(getString(R.string.ratings_info_text));
            }
        };
    }
}
