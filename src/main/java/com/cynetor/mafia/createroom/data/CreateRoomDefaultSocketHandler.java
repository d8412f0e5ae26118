package com.cynetor.mafia.createroom.data;

import com.fasterxml.jackson.databind.JsonNode;
import com.cynetor.mafia.createroom.domain.CreateRoomContract;
import com.cynetor.mafia.createroom.domain.CreateRoomSocketHandler;
import com.cynetor.mafia.createroom.domain.models.CreateRoomCommandData;
import com.cynetor.mafia.models.CurrentUser;
import com.cynetor.mafia.network.SocketHelper;
import com.cynetor.mafia.room.domain.models.Room;
import com.cynetor.mafia.utils.JsonUtils;

import java.util.HashMap;
import java.util.Map;

public class CreateRoomDefaultSocketHandler implements CreateRoomSocketHandler, SocketHelper.SocketListener{

    private SocketHelper mSocketHelper;
    private CreateRoomContract.Interactor mCreateRoomInteractor;

    public CreateRoomDefaultSocketHandler(SocketHelper socketHelper) {
        mSocketHelper = socketHelper;
    }

    public void attachInteractor(CreateRoomContract.Interactor interactor) {
        mCreateRoomInteractor = interactor;
    }

    public void subscribeForSocket() {
        // The connection checker timer is turned off while this screen uses the socket.
        mSocketHelper.setEnableCheckerConnectionTimer(false);
        mSocketHelper.subscribe(this);
    }

    public void unsubscribeFromSocket() {
        mSocketHelper.unsubscribe(this);
    }

    /**
     * Sends command "rc" with the room and the current user's id and token; the reply comes back
     * in onReceive.
     */
    public void sendCreateRoomCommand(CreateRoomCommandData createRoomCommandData) {

        Map<String, Object> createRoomCommandMap = new HashMap<>();
        createRoomCommandMap.put("ty", "rc");
        createRoomCommandMap.put("rr", createRoomCommandData.getRoom());
        createRoomCommandMap.put("uo", CurrentUser.getUserObjectID());
        createRoomCommandMap.put("t", CurrentUser.getToken());

        mSocketHelper.sendData(createRoomCommandMap);

    }

    @Override
    public void onConnected() {

    }

    @Override
    public void onDisconnected() {

    }

    @Override
    public void onReceiveError(String errorMessage) {

    }

    /**
     * Method to handle data that was received from the socket.
     *
     * @param data includes information that has been received from the socket
     *             for all amount of event types.
     */
    @Override
    public void onReceive(JsonNode data) {
        //Check if json includes an event type
        if (!data.has("ty")) { return; }

        // Unknown event types fall through the switch and are ignored.
        String type = data.get("ty").asText();

        switch (type) {

            //Event that discover new room was successfully created
            case "rcd":
                Room room = JsonUtils.convertJsonNodeToObject(data.get("rr"), Room.class);
                mCreateRoomInteractor.onRoomCreatedEvent(room);
                break;

            //Event that discover user is already in another room
            case "uiar":
                mCreateRoomInteractor.onUserInAnotherRoomErrorEvent();
                break;

            //Event that discover user is currently blocked for inactive in rooms
            case "uib":
                // "uib" reads tsr as a number, while "ublk" parses it from text with Long.decode,
                // which also accepts hex and octal forms.
                long remainingTimeSec = data.get("tsr").asLong();
                mCreateRoomInteractor.onUserInactiveBlockedErrorEvent(remainingTimeSec);
                break;

            //Event that discover email not verified
            case "env":
                mCreateRoomInteractor.onEmailNotVerifiedErrorEvent();
                break;

            //Event that discover creator is now blocked user
            case "crb":
                mCreateRoomInteractor.onCreatorBlockedErrorEvent();
                break;

            //Event that discover user is now blocked
            case "ublk":
                // Long.decode throws on a missing or non-numeric tsr, and get() returns null when
                // the field is absent.
                long remainingBlockingTimeSec = Long.decode(data.get("tsr").asText());
                String blockedReason = data.get("r").asText();
                mCreateRoomInteractor.onUserBlockedErrorEvent(remainingBlockingTimeSec, blockedReason);
                break;

            //Event that discover an error with sign in occurred
            case "siner":
                mCreateRoomInteractor.onSignInErrorEvent();
                break;
        }
    }
}
