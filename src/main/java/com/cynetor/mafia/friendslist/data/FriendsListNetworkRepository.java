/*
 * Connects the friends list to the socket: start enables the connection checker timer and
 * subscribes this object as a listener, and stop unsubscribes it. When the socket reports a
 * connection, it sends a registration request with the current user's id and token. Incoming
 * messages are dispatched by their "ty" value to the attached controller, and addFriend and
 * removeFriend send their own JSON requests. attachController must be called before messages
 * arrive, because onReceive calls the controller without a null check.
 */
package com.cynetor.mafia.friendslist.data;

import com.fasterxml.jackson.databind.JsonNode;
import com.cynetor.mafia.friendslist.domain.FriendsListContract;
import com.cynetor.mafia.friendslist.domain.FriendsListRepository;
import com.cynetor.mafia.models.CurrentUser;
import com.cynetor.mafia.models.Friendship;
import com.cynetor.mafia.models.UserBlockReason;
import com.cynetor.mafia.network.SocketHelper;
import com.cynetor.mafia.utils.JsonUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FriendsListNetworkRepository implements FriendsListRepository, SocketHelper.SocketListener {

    private final SocketHelper mSocketHelper;

    private FriendsListContract.Controller mFriendsListController;

    public FriendsListNetworkRepository(SocketHelper socketHelper) {
        mSocketHelper = socketHelper;
    }

    @Override
    public void attachController(FriendsListContract.Controller controller) {
        mFriendsListController = controller;
    }

    @Override
    public void start() {
        mSocketHelper.setEnableCheckerConnectionTimer(true);
        mSocketHelper.subscribe(this);
    }

    @Override
    public void stop() {
        mSocketHelper.unsubscribe(this);
    }

    @Override
    public void addFriend(String friendUserId) {
        Map<String, Object> request = new HashMap<>();
        // Serializes a map with type "af" and the friend's user id under "f"; any answer from the
        // server comes back through onReceive, not as a return value.
        request.put("ty", "af");
        request.put("f", friendUserId);

        mSocketHelper.sendData(JsonUtils.convertObjectToJsonString(request));
    }

    @Override
    public void removeFriend(String friendUserId) {
        Map<String, Object> request = new HashMap<>();
        request.put("ty", "rf");
        request.put("f", friendUserId);

        mSocketHelper.sendData(JsonUtils.convertObjectToJsonString(request));
    }

    @Override
    public void onConnected() {
        // Each call sends the registration again, so a reconnect reported here registers again.
        registerClientInFriendsList();
    }

    @Override
    public void onDisconnected() {
    }

    @Override
    public void onReceive(JsonNode jsonNode) {
        // Messages without a "ty" field are ignored, and unknown types fall through to the empty
        // default branch.
        if (!jsonNode.has("ty")) {
            return;
        }
        switch (jsonNode.get("ty").asText()) {
            case "frl":
                List<Friendship> friendships = JsonUtils.convertJsonNodeToList(
                        jsonNode.get("frl"),
                        Friendship.class);
                mFriendsListController.onFriendshipListReceived(friendships);
                break;
            case "rf":
                String friendshipId = jsonNode.get("fp").asText();
                mFriendsListController.onFriendshipRemoved(friendshipId);
                break;
            case "ublk":
                // Long.decode accepts decimal and also hex or octal prefixes; a non-numeric "tsr"
                // throws NumberFormatException out of onReceive.
                long remainingTime = Long.decode(jsonNode.get("tsr").asText());
                String reason = jsonNode.get("r").asText();
                mFriendsListController.onUserBlocked(new UserBlockReason(reason, remainingTime));
                break;
            default:
                // do nothing
        }
    }

    @Override
    public void onReceiveError(String error) {
        //do nothing
    }

    private void registerClientInFriendsList() {
        Map<String, Object> request = new HashMap<>();
        request.put("ty", "acfl");
        request.put("uo", CurrentUser.getUserObjectID());
        request.put("t", CurrentUser.getToken());

        mSocketHelper.sendData(JsonUtils.convertObjectToJsonString(request));
    }
}
