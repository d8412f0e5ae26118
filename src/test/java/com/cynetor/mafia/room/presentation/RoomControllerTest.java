package com.cynetor.mafia.room.presentation;

import static org.junit.Assert.*;

import com.cynetor.mafia.room.domain.*;
import com.cynetor.mafia.room.domain.models.*;

import org.junit.Test;

import java.lang.reflect.*;
import java.util.*;

public class RoomControllerTest {
    private final List<String> out = new ArrayList<>();
    private final Room room = new Room();
    { room.objectId = "r1"; }
    /**
     * Initializers run in order, so the room has its id r1 before the controller gets it. The
     * presenter proxy records each called method with its first argument; the sender records type,
     * text and room id.
     */
    private final RoomController controller = new RoomController(room,
            (RoomContract.Presenter) Proxy.newProxyInstance(getClass().getClassLoader(),
                    new Class<?>[]{RoomContract.Presenter.class},
                    (proxy, method, args) -> out.add(method.getName() + (args == null ? "" : " " + args[0]))),
            message -> out.add("send " + message.type + " " + message.text + " " + message.roomObjectId));

    /** What one click of the send button does, with the room in the given phase. */
    private String send(int gameStatus, int daytime, int role, boolean alive, boolean usedLastMessage) {
        room.gameStatus = gameStatus;
        room.daytime = daytime;
        Player player = new Player();
        player.setRole(role);
        player.setAlive(alive);
        player.setUsedLastMessage(usedLastMessage);
        // Only this click's calls are returned.
        out.clear();
        controller.onSendMessageButtonClicked(" hello ", player);
        return String.join(", ", out);
    }

    @Test
    public void sendsTheTrimmedMessageToTheRoom() {
        // " hello " goes out trimmed, as type 1 to r1.
        assertEquals("send 1 hello r1, onMessageSent", send(0, 0, 1, true, false));

        out.clear();
        controller.onSendMessageButtonClicked("   ", new Player());
        // A blank message sends nothing and calls nothing on the presenter.
        assertEquals(0, out.size());
    }

    @Test
    public void thePhaseAndTheRoleDecideWhoMayWriteAndTheMessageType() {
        // Night, mafia chat (daytime 0): only the mafia (role 4) and the dead write.
        assertEquals("onChatRestricted ONLY_MAFIA_CAN_CHAT", send(2, 0, 1, true, false));
        // The mafia writes in the night chat as type 10.
        assertEquals("send 10 hello r1, onMessageSent", send(2, 0, 4, true, false));
        // Night and day actions (daytime 1 and 3): only the dead write.
        assertEquals("onChatRestricted CHAT_UNAVAILABLE_NOW", send(2, 1, 4, true, false));
        assertEquals("onChatRestricted CHAT_UNAVAILABLE_NOW", send(2, 3, 1, true, false));
        // The dead send their last message (11), then the dead chat (17).
        assertEquals("send 11 hello r1, onMessageSent", send(2, 1, 1, false, false));
        assertEquals("send 17 hello r1, onMessageSent", send(2, 1, 1, false, true));
        // Day chat (daytime 2) is open to everyone; a finished game to no one.
        assertEquals("send 1 hello r1, onMessageSent", send(2, 2, 1, true, false));
        // Status 3 ends the game; then no one writes, the dead included.
        assertEquals("onChatRestricted GAME_FINISHED", send(3, 2, 4, false, false));
    }
}
