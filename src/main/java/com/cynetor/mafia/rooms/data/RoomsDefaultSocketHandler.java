/*
 * Connects the shared socket helper to the rooms interactor. Outgoing requests go to the helper,
 * and each incoming JSON message is dispatched by its "ty" field to one interactor callback.
 * subscribeForSocket has to run before any message or connect callback reaches this object: it
 * enables the helper's connection checker timer and registers this object as a listener.
 * unsubscribeFromSocket removes it. On connect the interactor is told, and it responds by
 * requesting the room list.
 */
package com.cynetor.mafia.rooms.data;

import com.fasterxml.jackson.databind.JsonNode;
import com.cynetor.mafia.models.CurrentUser;
import com.cynetor.mafia.network.SocketHelper;
import com.cynetor.mafia.room.domain.models.Room;
import com.cynetor.mafia.rooms.domain.RoomsContract;
import com.cynetor.mafia.rooms.domain.RoomsSocketHandler;
import com.cynetor.mafia.rooms.domain.models.RoomGameStatus;
import com.cynetor.mafia.rooms.domain.models.RoomInLobby;
import com.cynetor.mafia.rooms.domain.models.RoomPlayersNum;
import com.cynetor.mafia.utils.JsonUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RoomsDefaultSocketHandler implements RoomsSocketHandler, SocketHelper.SocketListener {

    /**
     * Receives every decoded event. It is the same interactor that owns this handler.
     */
    private RoomsContract.Interactor mRoomsInteractor;

    private SocketHelper mSocketHelper;

    public RoomsDefaultSocketHandler(SocketHelper socketHelper, RoomsContract.Interactor roomsInteractor) {
        this.mSocketHelper = socketHelper;
        this.mRoomsInteractor = roomsInteractor;
    }

    @Override
    public void subscribeForSocket() {
        mSocketHelper.setEnableCheckerConnectionTimer(true);
        mSocketHelper.subscribe(this);
    }

    @Override
    public void unsubscribeFromSocket() {
        mSocketHelper.unsubscribe(this);
    }

    @Override
    public boolean isSocketConnected() {
        return mSocketHelper.isSocketConnected();
    }

    @Override
    public void sendAddClientInRoomsList() {
        Map<String, String> map = new HashMap<>();
        // Request type "acrl" carries the current user's object id and token. The interactor calls
        // this only when the user object id is non-empty.
        map.put("ty", "acrl");
        map.put("uo", CurrentUser.getUserObjectID());
        map.put("t", CurrentUser.getToken());

        mSocketHelper.sendData(map);
    }

    @Override
    public void sendEnterRoomCommand() {
        HashMap<String, String> data = new HashMap<>();

        // The map is converted to a JSON string before sending, while sendAddClientInRoomsList
        // hands the map itself to the helper. The map is empty, so the sent object has no fields.
        mSocketHelper.sendData(JsonUtils.convertObjectToJsonString(data));
    }

    @Override
    public void onConnected() {
        mRoomsInteractor.onSocketConnected();
    }

    @Override
    public void onDisconnected() {

    }

    @Override
    public void onReceive(JsonNode node) {
        // Messages without a type are dropped. Types not matched by the switch also pass through
        // with no effect.
        if (!node.has("ty")) {
            return;
        }

        String type = node.get("ty").asText();

        switch (type) {
            case "rs":
                // The room array sits under "rs", the same string as the type, and each entry is
                // decoded as a RoomInLobby.
                List<RoomInLobby> roomList = JsonUtils.convertJsonNodeToList(node.get("rs"), RoomInLobby.class);
                mRoomsInteractor.onRoomsInLobbyReceived(roomList);
                break;

            case "re":
                // Both "re" and "add" read the room from "rr". This case decodes it as a full Room
                // for navigation, while "add" decodes it as a RoomInLobby for the list.
                Room room = JsonUtils.convertJsonNodeToObject(node.get("rr"), Room.class);
                mRoomsInteractor.onRoomEnterEvent(room);
                break;

            case "ulne":
                mRoomsInteractor.onUserLevelNotEnoughEvent();
                break;

            case "env":
                mRoomsInteractor.onEmailNotVerifiedEvent();
                break;

            case "gsd":
                mRoomsInteractor.onGameStartedEvent();
                break;

            case "mxmp":
                mRoomsInteractor.onRoomIsFullEvent();
                break;

            case "uiar":
                mRoomsInteractor.onUserInAnotherRoomEvent();
                break;

            case "ukd":
                mRoomsInteractor.onUserKickedEvent();
                break;

            case "uuda":
                mRoomsInteractor.onUserUsingDoubleAccountEvent();
                break;

            // "uib" is a block with no message attached, so the message is passed as null; "ublk"
            // carries the message under "r".
            case "uib": {
                long leftSeconds = node.get("tsr").asLong();
                mRoomsInteractor.onUserInactiveBlockedEvent(leftSeconds, null);
                break;
            }

            case "ublk": {
                long leftSeconds = node.get("tsr").asLong();
                String blockMessage = node.get("r").asText();
                mRoomsInteractor.onUserInactiveBlockedEvent(leftSeconds, blockMessage);
                break;
            }

            case "add":
                RoomInLobby addedRoom = JsonUtils.convertJsonNodeToObject(node.get("rr"), RoomInLobby.class);
                mRoomsInteractor.onRoomAddToListEvent(addedRoom);
                break;

            case "gsrl":
                // A status change without "ro" is ignored before "ro" and "s" are read.
                if (!node.has("ro")) {
                    break;
                }

                String roomObjectId = node.get("ro").asText();
                // The status is read as an int, and the interactor compares it with the Config
                // game status constants.
                int gameStatus = node.get("s").asInt();

                RoomGameStatus roomGameStatus = new RoomGameStatus(roomObjectId, gameStatus);
                mRoomsInteractor.onGameStatusChangedEvent(roomGameStatus);
                break;

            case "pn": {
                String playersNumRoomObjectId = node.get("ro").asText();
                // The new player count "n" is for room "ro". The interactor updates each listed
                // room with that id.
                int playersNum = node.get("n").asInt();

                RoomPlayersNum data = new RoomPlayersNum(playersNumRoomObjectId, playersNum);
                mRoomsInteractor.onRoomPlayersNumChangedEvent(data);
                break;
            }

            case "rm":
                // The id is matched against RoomInLobby.objectId, and every matching entry is
                // removed.
                String removeRoomObjectId = node.get("ro").asText();
                mRoomsInteractor.onRemoveRoomEvent(removeRoomObjectId);
                break;

            case "rpiw":
                // The interactor clears the stored last room password before telling the
                // presenter.
                mRoomsInteractor.onWrongRoomPasswordEnteredEvent();
                break;
        }

    }

    @Override
    public void onReceiveError(String message) {

    }
}
