/*
 * Shows the current user's blocked users in a list. When the socket reports a connection, it sends
 * a "gbus" request carrying the stored user object ID and token. The "bus" reply then replaces the
 * list contents and refreshes the adapter. The fragment listens to the socket only between onStart
 * and onStop, and a loading dialog covers each request until the reply arrives or the fragment
 * stops. It reuses the complaints screen's layout, fragment_complaints.
 */
package com.cynetor.mafia;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.fasterxml.jackson.databind.JsonNode;
import com.cynetor.mafia.models.BlockedUser;
import com.cynetor.mafia.network.SocketHelper;
import com.cynetor.mafia.utils.Config;
import com.cynetor.mafia.utils.JsonUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import me.everything.android.ui.overscroll.OverScrollDecoratorHelper;

public class BlockedUsersFragment extends BaseFragment implements SocketHelper.SocketListener {

    public static final String TAG = "BlockedUsersFragment";

    private SocketHelper socketHelper = SocketHelper.getSocketHelper();
    /**
     * Starts empty, so the list shows the empty view until the first reply fills it.
     */
    private ArrayList<BlockedUser> blockedUserList = new ArrayList<>();

    private Activity activity;
    private BlockedUsersAdapter adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_complaints, container, false);

        mToolbarTitle = getString(R.string.blocked_users);
        activity = getActivity();

        ListView listView = view.findViewById(R.id.list_view);
        OverScrollDecoratorHelper.setUpOverScroll(listView);

        View emptyView = view.findViewById(android.R.id.empty);
        // ListView shows this view instead of rows whenever the adapter has none, for example when
        // the "bus" array is empty.
        listView.setEmptyView(emptyView);

        // The adapter keeps a reference to blockedUserList, not a copy; this is why onReceive mutates
        // it in place.
        adapter = new BlockedUsersAdapter(getContext(), activity, blockedUserList);
        listView.setAdapter(adapter);

        return view;
    }

    @Override
    public void onConnected() {
        // The list is fetched again on each connection report, so a reconnect reloads all of it.
        sendGetBlockedUsers();
    }

    @Override
    public void onReceive(final JsonNode receivedJsonNode) {
        // Messages without a "ty" type field are dropped here, and any type other than "bus" falls
        // through the switch and is ignored.
        if (!receivedJsonNode.has("ty"))
            return;

        // The list and adapter are changed only on the UI thread, as Android requires for adapter
        // data; activity was set in onCreateView.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {

                switch (receivedJsonNode.get("ty").asText()) {
                    case "bus":
                        ArrayList<BlockedUser> blockedUsers = (ArrayList<BlockedUser>) JsonUtils.convertJsonNodeToList(receivedJsonNode.get("bus"), BlockedUser.class);

                        // Clearing and then adding all keeps the same list object the adapter
                        // holds, so rows are replaced rather than appended.
                        blockedUserList.clear();
                        blockedUserList.addAll(blockedUsers);
                        refreshBlockedUsers();

                        closeLoadingDialog();
                        break;
                }
            }
        });
    }

    private void sendGetBlockedUsers() {
        // Closed by the "bus" reply or by onStop.
        showLoadingDialog();

        Map<String, Object> objectMap = new HashMap<String, Object>();
        objectMap.put("ty", "gbus");
        objectMap.put("uo", Config.getUserObjectID(getContext()));
        objectMap.put("t", Config.getToken(getContext()));

        socketHelper.sendData(JsonUtils.convertObjectToJsonString(objectMap));
    }

    private void refreshBlockedUsers() {
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onStart() {
        super.onStart();

        socketHelper.setEnableCheckerConnectionTimer(true);
        socketHelper.subscribe(this);
    }

    @Override
    public void onStop() {
        // Listening ends before the dialog closes and before the base class stops, so the dialog
        // is closed here in case the awaited reply is never handled.
        socketHelper.unsubscribe(this);

        closeLoadingDialog();

        super.onStop();
    }
}
