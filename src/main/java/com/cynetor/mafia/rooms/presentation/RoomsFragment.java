/*
 * Rooms lobby screen. onCreate builds the presenter, data sources, interactor and controller.
 * onViewCreated attaches this fragment to the presenter and sets up the toolbar, buttons and list
 * adapter. onStart and onStop subscribe the interactor to the socket and unsubscribe it, and
 * onDestroyView detaches the view. Presenter callbacks refresh the shared room list on the UI
 * thread, open or close the users-in-room dialog, navigate to a room, or show messages.
 */
package com.cynetor.mafia.rooms.presentation;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;

import com.cynetor.mafia.BaseFragment;
import com.cynetor.mafia.R;
import com.cynetor.mafia.admob.InterstitialAdHandler;
import com.cynetor.mafia.main.MainActivity;
import com.cynetor.mafia.main.ToolbarState;
import com.cynetor.mafia.network.SocketHelper;
import com.cynetor.mafia.room.domain.models.Room;
import com.cynetor.mafia.rooms.data.LastRoomPasswordDataSource;
import com.cynetor.mafia.rooms.domain.RoomsContract;
import com.cynetor.mafia.rooms.domain.RoomsInteractor;
import com.cynetor.mafia.rooms.domain.models.RoomInLobby;
import com.cynetor.mafia.rooms.presentation.dialogs.DialogUsersInRoom;
import com.cynetor.mafia.roomsfilter.data.RoomsFilterDataSource;
import com.cynetor.mafia.utils.RemoteConfigHelper;
import com.cynetor.mafia.utils.ResourceProvider;
import com.cynetor.mafia.utils.SharedPreferencesDefaultProvider;

import java.util.ArrayList;
import java.util.List;

import me.everything.android.ui.overscroll.OverScrollDecoratorHelper;

public class RoomsFragment extends BaseFragment implements RoomsContract.View, SocketHelper.SocketListener {

    public static final String TAG = "RoomsFragment";

    private RoomsContract.Presenter mPresenter;
    private RoomsContract.Controller mController;
    private RoomsAdapter mRoomsAdapter;
    private LastRoomPasswordDataSource mLastRoomPasswordDataSource;
    private InterstitialAdHandler interstitialAdHandler;

    /**
     * The one list instance handed to RoomsAdapter; refreshes change its contents in place so the
     * adapter keeps seeing it.
     */
    private final List<RoomInLobby> mRoomsInLobby = new ArrayList<>();
    /**
     * Kept so closeUsersInRoomDialog can dismiss the dialog opened last; it stays null until one
     * has been shown.
     */
    private DialogUsersInRoom mDialogUsersInRoom;


    public RoomsFragment() {
        super(R.layout.fragment_rooms);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The host activity must implement InterstitialAdHandler, otherwise this cast throws
        // ClassCastException.
        interstitialAdHandler = (InterstitialAdHandler) requireActivity();

        // Created first because both the interactor and the controller are built with it.
        mPresenter = new RoomsPresenter();

        ResourceProvider resourceProvider = new ResourceProvider(getResources());
        SharedPreferencesDefaultProvider sharedPreferencesDefaultProvider =
                new SharedPreferencesDefaultProvider(
                        requireContext().getApplicationContext()
                );
        RoomsFilterDataSource roomsFilterDataSource =
                new RoomsFilterDataSource(sharedPreferencesDefaultProvider);
        // Stored in a field because the adapter, created later in onViewCreated, must read the
        // same last-password source the interactor uses.
        mLastRoomPasswordDataSource =
                new LastRoomPasswordDataSource(sharedPreferencesDefaultProvider);

        RoomsInteractor roomsInteractor = new RoomsInteractor(
                resourceProvider,
                roomsFilterDataSource,
                mLastRoomPasswordDataSource,
                mPresenter);
        mController = new RoomsController(roomsInteractor, mPresenter);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Attached before anything else in the view is set up; until detachView, presenter calls
        // reach this fragment instead of the empty view.
        mPresenter.attachView(this);

        setToolbarTitle(getString(R.string.rooms));
        setToolbarState(ToolbarState.HIDE_ROOM_LOCK);
        setToolbarState(ToolbarState.HIDE_ROOM_SETTINGS);
        setToolbarState(ToolbarState.SHOW_FILTER_BUTTON);

        Button createRoomButton = view.findViewById(R.id.fragment_rooms_create_room_button);
        createRoomButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The interstitial ad is shown only when remote config enables it for room
                // creation; navigation to room creation happens either way.
                if (RemoteConfigHelper.getInstance().getAdConfig().isRoomCreateEnabled()) {
                    interstitialAdHandler.showInterstitialAd();
                }

                showFragment("CreateRoomFragment");
            }
        });

        Button filterButton = view.findViewById(R.id.fragment_rooms_list_filter_button);
        filterButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showFragment("RoomsFilterFragment");
            }
        });

        ListView listView = view.findViewById(R.id.fragment_rooms_rooms_list_view);
        OverScrollDecoratorHelper.setUpOverScroll(listView);
        View emptyList = view.findViewById(R.id.fragment_rooms_empty_list_view);
        // The empty view is shown by the ListView whenever the adapter reports zero rooms.
        listView.setEmptyView(emptyList);

        mRoomsAdapter = new RoomsAdapter(
                requireContext(),
                (MainActivity) requireActivity(),
                mController,
                mLastRoomPasswordDataSource,
                mRoomsInLobby);
        listView.setAdapter(mRoomsAdapter);
    }

    @Override
    public void onDestroyView() {
        mPresenter.detachView();
        super.onDestroyView();
    }

    @Override
    public void refreshRoomsList(@NonNull List<RoomInLobby> roomsInLobby) {
        // If the fragment is no longer attached to an activity, the update is dropped.
        Activity activity = getActivity();
        if (activity == null) {
            return;
        }

        // The list change and notifyDataSetChanged run together on the UI thread, so the adapter
        // never sees the list changed without being told.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Clear-then-addAll keeps the same list instance the adapter holds; assigning a
                // new list would leave the adapter showing stale data.
                mRoomsInLobby.clear();
                mRoomsInLobby.addAll(roomsInLobby);
                mRoomsAdapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    public void navigateToRoomScreen(@NonNull Room room) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("room", room);
        showFragment("RoomFragment", bundle);
    }

    @Override
    public void showTextInfoDialog(@NonNull String info) {
        showTextBoxDialog(info);
    }

    @Override
    public void showUserBlockedMessage(long blockedTime, @NonNull String blockedMessage) {
        showUserBlockedDialog(blockedTime, blockedMessage);
    }

    @Override
    public void showEmailNotVerifiedMessage() {
        showEmailNotVerifiedDialog();
    }

    @Override
    public void showUsersInRoomDialog(@NonNull RoomInLobby roomInLobby) {
        FragmentActivity activity = getActivity();
        if (!(activity instanceof MainActivity)) {
            return;
        }

        // Replaces any earlier reference, so closeUsersInRoomDialog acts only on the newest
        // dialog.
        mDialogUsersInRoom = new DialogUsersInRoom((MainActivity) activity, roomInLobby);
        mDialogUsersInRoom.show();
    }

    @Override
    public void closeUsersInRoomDialog() {
        // Nothing to dismiss if no dialog has been opened yet.
        if (mDialogUsersInRoom == null) {
            return;
        }

        if (mDialogUsersInRoom.isShowing()) {
            mDialogUsersInRoom.dismiss();
        }
    }

    @Override
    public void showWrongRoomPasswordEnteredDialog() {
        // Without a MainActivity host the message is skipped, since closing the loading dialog
        // needs MainActivity.
        final Activity activity = getActivity();
        if (!(activity instanceof MainActivity)) {
            return;
        }

        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ((MainActivity) activity).closeLoadingDialog();
                Toast.makeText(
                        getContext(),
                        getResources().getString(R.string.wrong_password),
                        Toast.LENGTH_SHORT)
                        .show();
            }
        });
    }

    @Override
    public void onStart() {
        super.onStart();
        // Pairs with onStop so the socket subscription lasts only while the fragment is started.
        mController.onViewStart();
    }

    @Override
    public void onStop() {
        mController.onViewStop();
        super.onStop();
    }

    @Override
    public boolean onBackPressed() {
        // Always returns true; when the fragment is not visible it does not navigate, and
        // otherwise it goes to the dashboard.
        if (!isVisible()) {
            return true;
        }
        showFragment("DashboardFragment", false, true);
        return true;
    }
}
