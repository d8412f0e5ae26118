/*
 * Shows the players of one lobby room and lets the user enter it. While started, the dialog
 * subscribes to the shared SocketHelper and requests the room's players with a "gp" message. A
 * "pin" message for this room refills the list that the adapter also holds, "pn" triggers a fresh
 * "gp" request, and "rm" closes the dialog. Submitting either sends a "re" message with the saved
 * last room password, or hands over to DialogRoomPassword when the room is password-protected and
 * nothing is saved for it.
 */
package com.cynetor.mafia.rooms.presentation.dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.fasterxml.jackson.databind.JsonNode;
import com.cynetor.mafia.R;
import com.cynetor.mafia.main.MainActivity;
import com.cynetor.mafia.network.SocketHelper;
import com.cynetor.mafia.rooms.data.LastRoomPasswordDataSource;
import com.cynetor.mafia.rooms.domain.models.PlayerInLobby;
import com.cynetor.mafia.rooms.domain.models.RoomInLobby;
import com.cynetor.mafia.rooms.presentation.models.LastRoomPassword;
import com.cynetor.mafia.utils.DataSource;
import com.cynetor.mafia.utils.JsonUtils;
import com.cynetor.mafia.utils.SharedPreferencesDefaultProvider;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.everything.android.ui.overscroll.OverScrollDecoratorHelper;

public class DialogUsersInRoom extends Dialog implements SocketHelper.SocketListener {

    private final SocketHelper mSocketHelper = SocketHelper.getSocketHelper();

    /**
     * Held weakly so the open dialog does not keep the activity alive; the click and receive
     * handlers return early once it has been cleared.
     */
    private final WeakReference<MainActivity> wrActivity;
    private final RoomInLobby mRoomInLobby;
    private final DataSource<LastRoomPassword> mLastRoomPasswordDataSource;

    private ListView mPlayersListView;
    /**
     * The same instance is handed to the adapter, so it is changed in place with clear and addAll
     * rather than replaced; assigning a new list would leave the adapter showing the old one.
     */
    private ArrayList<PlayerInLobby> mPlayersInRoomList = new ArrayList<>();
    private PlayersInRoomLobbyAdapter mPlayersInRoomAdapter;

    private ProgressBar mProgressLoading;

    public DialogUsersInRoom(MainActivity activity, RoomInLobby roomInLobby) {
        super(activity);
        wrActivity = new WeakReference<>(activity);
        mRoomInLobby = roomInLobby;
        mLastRoomPasswordDataSource = new LastRoomPasswordDataSource(new SharedPreferencesDefaultProvider(activity));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        Window window = getWindow();
        window.setBackgroundDrawableResource(R.color.transparent);
        setContentView(R.layout.dialog_users_in_room);
        setCancelable(true);

        mPlayersListView = findViewById(R.id.list_view);
        OverScrollDecoratorHelper.setUpOverScroll(mPlayersListView);
        mPlayersInRoomAdapter = new PlayersInRoomLobbyAdapter(getContext(), wrActivity.get(), mPlayersInRoomList);
        mPlayersListView.setAdapter(mPlayersInRoomAdapter);

        mProgressLoading = findViewById(R.id.progress_bar_loading);

        findViewById(R.id.button_submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MainActivity activity = wrActivity.get();
                if (activity == null) return;

                activity.showLoadingDialog();

                LastRoomPassword lastRoomPassword = mLastRoomPasswordDataSource.read();

                // The prompt opens only when the room has a non-empty password and the saved pair
                // belongs to another room: with room "A" saved, entering protected room "B" opens
                // DialogRoomPassword, while entering "A" again or any room without a password goes
                // straight to sending.
                if (mRoomInLobby.password != null
                        && !mRoomInLobby.password.isEmpty()
                        && !mRoomInLobby.objectId.equals(lastRoomPassword.getRoomObjectId())) {
                    activity.closeLoadingDialog();
                    dismiss();
                    // This dialog and the loading dialog are closed first so only the password
                    // prompt remains on screen.
                    new DialogRoomPassword(activity, mRoomInLobby.objectId).show();
                    return;
                }

                Map<String, Object> messageData = new HashMap<>();
                messageData.put("ty", "re");
                messageData.put("ro", mRoomInLobby.objectId);
                // For a room without a password this still sends whatever value is saved, which
                // may have been saved for a different room.
                messageData.put("psw", lastRoomPassword.getRoomPassword());
                mSocketHelper.sendData(JsonUtils.convertObjectToJsonString(messageData));

                dismiss();
            }
        });

        findViewById(R.id.button_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
    }

    @Override
    protected void onStart() {
        // Subscribing before sending the request means this dialog is already listening when the
        // "pin" reply comes back.
        mSocketHelper.subscribe(this);

        Map<String, Object> messageSend = new HashMap<>();
        messageSend.put("ty", "gp");
        messageSend.put("ro", mRoomInLobby.objectId);
        mSocketHelper.sendData(JsonUtils.convertObjectToJsonString(messageSend));
    }

    @Override
    protected void onStop() {
        // After stop, incoming messages no longer reach this dialog's views.
        mSocketHelper.unsubscribe(this);
    }

    @Override
    public void onReceive(final JsonNode receivedJsonNode) {
        Activity activity = wrActivity.get();
        if (activity == null) return;

        // View and list changes are posted to the UI thread, since socket callbacks may arrive on
        // another thread; a message is dropped if the activity is already gone.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Messages without "ty" are ignored, and "ty" values other than the three cases
                // fall through the switch untouched.
                if (!receivedJsonNode.has("ty")) {
                    return;
                }

                switch (receivedJsonNode.get("ty").asText()) {
                    case "pin":
                        String roomId = receivedJsonNode.get("ro").asText();
                        List<PlayerInLobby> playerList = JsonUtils.convertJsonNodeToList(receivedJsonNode.get("pls"), PlayerInLobby.class);

                        // The socket is shared by every subscriber, so replies for other rooms are
                        // ignored here.
                        if (mRoomInLobby.objectId.equals(roomId)) {
                            mPlayersInRoomList.clear();
                            mPlayersInRoomList.addAll(playerList);
                            mPlayersInRoomAdapter.notifyDataSetChanged();

                            // The first matching reply swaps the progress bar for the list; later
                            // replies leave both as they are.
                            mProgressLoading.setVisibility(View.GONE);
                            mPlayersListView.setVisibility(View.VISIBLE);
                        }

                        break;
                    case "pn":
                        roomId = receivedJsonNode.get("ro").asText();

                        // A "pn" message for this room sends a new "gp" request, whose "pin" reply
                        // then replaces the whole list.
                        if (mRoomInLobby.objectId.equals(roomId)) {
                            Map<String, Object> messageSend = new HashMap<>();
                            messageSend.put("ty", "gp");
                            messageSend.put("ro", roomId);
                            mSocketHelper.sendData(JsonUtils.convertObjectToJsonString(messageSend));
                        }

                        break;
                    case "rm":
                        roomId = receivedJsonNode.get("ro").asText();
                        if (mRoomInLobby.objectId.equals(roomId)) {
                            dismiss();
                        }
                        break;
                }
            }
        });
    }

    /**
     * Connection changes and errors leave this dialog unchanged.
     */
    @Override
    public void onConnected() {

    }

    @Override
    public void onDisconnected() {

    }

    @Override
    public void onReceiveError(String errorMsg) {

    }
}
