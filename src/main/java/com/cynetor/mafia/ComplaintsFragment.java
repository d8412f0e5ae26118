/*
 * Loads every complaint for the complaints screen over the socket. On each connection report it
 * sends a "gcmps" request with the stored user object ID and token. The "cmps" reply's "cmp" array
 * then replaces the shared list that ComplaintsAdapter renders and edits. The fragment is
 * subscribed only from onStart to onStop, and a loading dialog covers each request until the reply
 * arrives or the fragment stops.
 */
package com.cynetor.mafia;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.fasterxml.jackson.databind.JsonNode;
import com.cynetor.mafia.models.Complaint;
import com.cynetor.mafia.network.SocketHelper;
import com.cynetor.mafia.utils.Config;
import com.cynetor.mafia.utils.JsonUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import me.everything.android.ui.overscroll.OverScrollDecoratorHelper;

public class ComplaintsFragment extends BaseFragment implements SocketHelper.SocketListener {

    public static final String TAG = "ComplaintsFragment";

    private SocketHelper socketHelper = SocketHelper.getSocketHelper();
    /**
     * The same list object goes to the adapter, which removes rows from it on its own; a later
     * "cmps" reply overwrites those edits.
     */
    private ArrayList<Complaint> complaintList = new ArrayList<>();

    private Activity activity;
    private ComplaintsAdapter adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_complaints, container, false);

        mToolbarTitle = getString(R.string.complaints);
        activity = getActivity();

        ListView listView = view.findViewById(R.id.list_view);
        OverScrollDecoratorHelper.setUpOverScroll(listView);

        View emptyView = view.findViewById(android.R.id.empty);
        listView.setEmptyView(emptyView);

        adapter = new ComplaintsAdapter(getContext(), activity, complaintList);
        listView.setAdapter(adapter);

        return view;
    }

    @Override
    public void onConnected() {
        sendGetAllComplaints();
    }

    @Override
    public void onReceive(final JsonNode receivedJsonNode) {
        // Messages with no "ty" are dropped here, and any type other than "cmps" is ignored in the
        // switch.
        if (!receivedJsonNode.has("ty"))
            return;

        // Runs on the UI thread because the list backs a live adapter.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {

                switch (receivedJsonNode.get("ty").asText()) {
                    case "cmps":
                        // The payload is read from the "cmp" field, while the type is "cmps".
                        ArrayList<Complaint> complaints = (ArrayList<Complaint>) JsonUtils.convertJsonNodeToList(receivedJsonNode.get("cmp"), Complaint.class);

                        // Cleared and refilled in place, so the adapter's reference stays valid.
                        complaintList.clear();
                        complaintList.addAll(complaints);
                        refreshComplaints();

                        closeLoadingDialog();
                        break;
                }
            }
        });
    }

    private void sendGetAllComplaints() {
        showLoadingDialog();

        Map<String, Object> objectMap = new HashMap<String, Object>();
        objectMap.put("ty", "gcmps");
        objectMap.put("uo", Config.getUserObjectID(getContext()));
        objectMap.put("t", Config.getToken(getContext()));

        socketHelper.sendData(JsonUtils.convertObjectToJsonString(objectMap));
    }

    private void refreshComplaints() {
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
        // Listening stops before the base class stops, and the dialog is closed because the
        // awaited reply may no longer be handled.
        socketHelper.unsubscribe(this);

        closeLoadingDialog();

        super.onStop();
    }
}
