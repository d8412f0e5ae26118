/*
 * Checks a typed chat message against the room's game state, then either reports the restriction
 * to the presenter or sends it over the room socket. The phase and whether the player is alive or
 * mafia decide which restriction applies. A message that gets through gets a type from the
 * player's alive and last-message state and the phase; then the presenter is told the message was
 * sent so the view can reset.
 */
package com.cynetor.mafia.room.presentation;

import com.cynetor.mafia.room.domain.RoomContract;
import com.cynetor.mafia.room.domain.RoomSocketHandler;
import com.cynetor.mafia.room.domain.models.Player;
import com.cynetor.mafia.room.domain.models.Room;
import com.cynetor.mafia.room.domain.models.RoomMessage;
import com.cynetor.mafia.room.presentation.models.ChatRestriction;
import com.cynetor.mafia.utils.Config;

public class RoomController implements RoomContract.Controller {

    private Room mRoom;
    private RoomContract.Presenter mRoomPresenter;
    private RoomSocketHandler mRoomSocketHandler;

    private int numOfFloodMessages = 0;
    private long lastMessageTime = 0L;

    RoomController(Room room, RoomContract.Presenter roomPresenter, RoomSocketHandler roomSocketHandler) {
        mRoom = room;
        mRoomSocketHandler = roomSocketHandler;
        mRoomPresenter = roomPresenter;
    }

    @Override
    public void onSendMessageButtonClicked(String text, Player player) {
        // Leading and trailing whitespace is removed before sending, and input that is only
        // whitespace is dropped without feedback.
        String message = text.trim();

        if (message.isEmpty()) {
            return;
        }

        // The checks run in this order. During mafia chat only living non-mafia players are
        // blocked; during either action phase every living player is blocked; a finished game
        // blocks everyone. Dead players pass the first two checks.
        if (mRoom.gameStatus == Config.GAME_STARTED && mRoom.daytime == Config.GAME_NIGHT_MAFIA_IN_CHAT && player.getRole() != Config.ROLE_MAFIA && player.getAlive()) {
            mRoomPresenter.onChatRestricted(ChatRestriction.ONLY_MAFIA_CAN_CHAT);
            return;
        } else if (mRoom.gameStatus == Config.GAME_STARTED && (mRoom.daytime == Config.GAME_NIGHT_MAFIA_IN_ACTION || mRoom.daytime == Config.GAME_DAY_CIVILIANS_IN_ACTION) && player.getAlive()) {
            mRoomPresenter.onChatRestricted(ChatRestriction.CHAT_UNAVAILABLE_NOW);
            return;
        } else if (mRoom.gameStatus == Config.GAME_FINISHED) {
            mRoomPresenter.onChatRestricted(ChatRestriction.GAME_FINISHED);
            return;
        }

        int messageType;

        RoomMessage roomMessage = new RoomMessage();
        // Dead players in a running game send message types 11 or 17, depending on whether they used their last message
        if (mRoom.gameStatus == Config.GAME_STARTED && !player.getAlive() && !(player.getUsedLastMessage())) {
            messageType = Config.MESSAGE_LAST_MESSAGE;
        } else if (mRoom.gameStatus == Config.GAME_STARTED && !player.getAlive() && player.getUsedLastMessage()) {
            messageType = Config.MESSAGE_KILLED_USER;
        } else {
            // Living players (or anyone outside a running game) send mafia-type messages only
            // during mafia chat, for example an alive mafia member at night, and user-type
            // messages otherwise.
            messageType = (mRoom.daytime == Config.GAME_NIGHT_MAFIA_IN_CHAT && mRoom.gameStatus == Config.GAME_STARTED) ? Config.MESSAGE_MAFIA : Config.MESSAGE_USER;
        }

        roomMessage.type = messageType;
        roomMessage.text = message;
        roomMessage.roomObjectId = mRoom.objectId;

        // The presenter is notified only after the send call returns.
        mRoomSocketHandler.sendMessageCommand(roomMessage);

        mRoomPresenter.onMessageSent();

    }
}
