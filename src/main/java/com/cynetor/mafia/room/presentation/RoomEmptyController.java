/*
 * Implements the controller contract with a send handler that ignores its arguments and has no
 * effect.
 */
package com.cynetor.mafia.room.presentation;

import com.cynetor.mafia.room.domain.RoomContract;
import com.cynetor.mafia.room.domain.models.Player;

public class RoomEmptyController implements RoomContract.Controller {

    @Override
    public void onSendMessageButtonClicked(String message, Player player) {
        //stub
    }
}
