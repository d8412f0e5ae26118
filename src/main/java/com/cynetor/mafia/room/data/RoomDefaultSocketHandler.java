/*
 * Sends a room chat message over the socket. The message is wrapped in a map whose "ty" key holds
 * the command code and whose "m" key holds the message, and the map goes to SocketHelper.sendData.
 */
package com.cynetor.mafia.room.data;

import com.cynetor.mafia.network.SocketHelper;
import com.cynetor.mafia.room.domain.RoomSocketHandler;
import com.cynetor.mafia.room.domain.models.RoomMessage;

import java.util.HashMap;
import java.util.Map;

public class RoomDefaultSocketHandler implements RoomSocketHandler {

    private SocketHelper mSocketHelper;

    public RoomDefaultSocketHandler(SocketHelper socketHelper) {
        mSocketHelper = socketHelper;
    }

    @Override
    public void sendMessageCommand(RoomMessage roomMessage) {
        // A new map is built for every call, so sends do not share any state.
        Map<String, Object> map = new HashMap<>();
        map.put("ty", "rmc");
        map.put("m", roomMessage);
        mSocketHelper.sendData(map);
    }
}
