package com.cynetor.mafia.room.presentation;

import static org.junit.Assert.*;

import android.widget.EditText;
import android.widget.ListView;

import com.cynetor.mafia.rooms.presentation.RoomsFragment;
import com.cynetor.mafia.testing.AppTest;
import com.fasterxml.jackson.databind.JsonNode;

import org.junit.Test;

public class RoomFragmentTest extends AppTest {
    private static final String ANN = "{'o':'p1','a':true,'uu':{'o':'u1','u':'Ann','s':1}}";
    private static final String BOB = "{'o':'p2','a':true,'uu':{'o':'u2','u':'Bob','s':0}}";
    private static final String CLEO = "{'o':'p3','a':true,'uu':{'o':'u3','u':'Cleo','s':1}}";

    /** Signs Ann in, opens the lobby and lets the server put her into room r1 with these players. */
    private void enterRoom(String players) throws Exception {
        signIn("{'o':'u1','u':'Ann','t':'tok','slc':'en','s':1}");
        screen.click("button_game");
        server.send("{'ty':'re','rr':{'o':'r1','tt':'Test room','psw':'','mnp':5,'mxp':10}}");
        screen.waitUntil(() -> screen.currentFragment() instanceof RoomFragment);
        JsonNode cp = server.next("cp");
        assertEquals("r1 u1 tok", cp.path("ro").asText() + " " + cp.path("uo").asText() + " " + cp.path("t").asText());
        server.send("{'ty':'pls','pls':[" + players + "]}");
        screen.waitUntil(() -> screen.texts().contains("Players in room: "));
        screen.waitFor(200);
    }

    private int listedPlayers() {
        return ((ListView) screen.find("fragment_room_players_list")).getAdapter().getCount();
    }

    @Test
    public void playersComeAndGoTheChatReachesTheRoomAndBackLeavesIt() throws Exception {
        enterRoom(ANN + "," + BOB);
        assertEquals(2, listedPlayers());

        // A player already listed is not added twice; a new one is, and "rp" takes one away.
        server.send("{'ty':'ap','p':" + BOB + "}");
        server.send("{'ty':'ap','p':" + CLEO + "}");
        screen.waitFor(300);
        assertEquals(3, listedPlayers());
        assertTrue(screen.texts().contains("Players in room: 3 [5/10]"));
        server.send("{'ty':'rp','uo':'u3'}");
        screen.waitFor(300);
        assertEquals(2, listedPlayers());

        screen.type("fragment_room_message_edit_text", " hi all ");
        screen.click("fragment_room_message_send_button");
        JsonNode rmc = server.next("rmc").path("m");
        assertEquals("hi all 1 r1", rmc.path("tx").asText() + " " + rmc.path("t").asInt() + " " + rmc.path("ro").asText());
        assertEquals("", ((EditText) screen.find("fragment_room_message_edit_text")).getText().toString());
        server.send("{'ty':'m','m':{'tx':'hi all','t':1,'uu':{'o':'u1','u':'Ann','s':1}}}");
        screen.waitUntil(() -> screen.texts().contains("text_message: hi all"));

        screen.back();
        screen.click("button_submit");
        assertEquals("r1", server.next("rp").path("ro").asText());
        screen.waitUntil(() -> screen.currentFragment() instanceof RoomsFragment);
        assertTrue(screen.currentFragment() instanceof RoomsFragment);
    }
}
