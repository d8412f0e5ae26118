/*
 * Domain-side port that pushes one chat message out to the server.
 */
package com.cynetor.mafia.room.domain;

import com.cynetor.mafia.room.domain.models.RoomMessage;

public interface RoomSocketHandler {

    void sendMessageCommand(RoomMessage roomMessage);
}
