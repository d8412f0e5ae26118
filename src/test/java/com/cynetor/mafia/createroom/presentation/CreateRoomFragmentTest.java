/*
 * Drives the create-room form through the full app with a fake socket server. openForm signs in
 * with the given user and a server config whose srpma is raised to 250. It then opens the lobby,
 * answers its acrl request with an empty room list and opens the form. The tests check a full
 * create request and entering the room, the limits set by authority and level, and the message for
 * each refusal frame.
 */
package com.cynetor.mafia.createroom.presentation;

import static org.junit.Assert.*;


import com.appyvet.materialrangebar.RangeBar;
import com.cynetor.mafia.Application;
import com.cynetor.mafia.R;
import com.cynetor.mafia.room.presentation.RoomFragment;
import com.cynetor.mafia.rooms.presentation.RoomsFragment;
import com.cynetor.mafia.testing.AppTest;
import com.cynetor.mafia.utils.MD5Hash;
import com.fasterxml.jackson.databind.JsonNode;

import org.junit.Test;

/** Creating a room from the lobby. The server's config asks for authority 250 to set a password. */
public class CreateRoomFragmentTest extends AppTest {

    private void openForm(String user) throws Exception {
        // The replace only takes effect if SERVER_CONFIG contains exactly "'srpma':0"; otherwise
        // the config is sent unchanged.
        server.send("{'ty':'sin','uu':" + user + ",'scfg':" + SERVER_CONFIG.replace("'srpma':0", "'srpma':250") + "}");
        // Waits until the sin frame has set the current user before opening the lobby.
        screen.waitUntil(() -> Application.mCurrentUser != null);
        screen.click("button_game");
        server.next("acrl");
        // An empty rs list leaves the lobby with no rooms.
        server.send("{'ty':'rs','rs':[]}");
        screen.click("fragment_rooms_create_room_button");
    }

    @Test
    public void createsTheRoomAsSetAndEntersIt() throws Exception {
        openForm("{'o':'u1','u':'ann','t':'tok','slc':'en','l':5,'a':300}");
        screen.type("etTitle", "Night");
        screen.type("input_password", "secret");
        screen.click("chbEnableSpy");
        // The player range shows its defaults, 8 to 21, before anything is changed.
        assertEquals("8 21", screen.text("tvMinPlayers") + " " + screen.text("tvMaxPlayers"));
        ((RangeBar) screen.find("fragment_create_room_room_level_seekbar")).setSeekPinByIndex(2);
        screen.click("fragment_create_room_create_room_button");

        JsonNode rc = server.next("rc");
        JsonNode rr = rc.get("rr");
        // The rc frame carries the user's o as uo and the token as t.
        assertEquals("u1 tok", rc.path("uo").asText() + " " + rc.path("t").asText());
        // psw is the salted MD5 hash of the typed password, sp is true from the ticked box, and dc
        // is false because the doctor box was left alone.
        assertEquals("Night " + MD5Hash.md5Salt("secret") + " 8 21 5 true false", rr.path("tt").asText() + " "
                + rr.path("psw").asText() + " " + rr.path("mnp") + " " + rr.path("mxp") + " " + rr.path("mnl") + " "
                + rr.path("sp") + " " + rr.path("dc"));
        // The server's rcd reply takes the user into RoomFragment.
        server.send("{'ty':'rcd','rr':{'o':'R1','tt':'Night','sp':true}}");
        assertTrue(screen.waitUntil(() -> screen.currentFragment() instanceof RoomFragment));
    }

    @Test
    public void theTitlePasswordAndLevelNeedTheUsersAuthorityAndLevel() throws Exception {
        // Authority 200 is below the 250 that srpma now requires, and the user's level is 1.
        openForm("{'o':'u1','u':'ann','t':'tok','slc':'en','l':1,'a':200}");
        assertTrue(screen.find("etTitle").isEnabled());
        assertFalse(screen.activity.findViewById(R.id.input_password).isEnabled());
        screen.click("bPasswordLocked");
        // The message names the authority needed, taken from the config as 250.
        assertTrue(screen.shows(screen.activity.getString(R.string.you_cannot_set_room_password) + ": 250"));
        screen.back();

        // Level 5 is above the user's level 1: the pin goes back to level 1.
        RangeBar levels = (RangeBar) screen.find("fragment_create_room_room_level_seekbar");
        levels.setSeekPinByIndex(2);
        assertTrue(screen.shows(screen.activity.getString(R.string.err_msg_room_level_bigger_than_your_level)));
        // The right pin goes back to index 0, the user's own level 1.
        assertEquals(0, levels.getRightIndex());
        // Closes every dialog still shown after the pin move before tapping create.
        while (!screen.shownDialogs().isEmpty()) {
            screen.back();
        }
        screen.click("fragment_create_room_create_room_button");
        JsonNode rr = server.next("rc").get("rr");
        // The request goes out with mnl 1 and an empty psw, which prints as "1 " here.
        assertEquals("1 ", rr.path("mnl") + " " + rr.path("psw").asText());
    }

    @Test
    public void eachRefusalToCreateShowsItsMessage() throws Exception {
        openForm("{'o':'u1','u':'ann','t':'tok','slc':'en','l':1,'a':0}");
        // Each row pairs the body of a refusal frame, after its ty, with the expected text: a
        // string resource id, or literal text for ublk, whose r reason "spam" is shown as sent.
        Object[][] refusals = {{"'crb'", R.string.you_trying_to_create_too_much_rooms_at_the_time},
                {"'uiar'", R.string.can_not_play_in_two_room_at_the_same_time},
                {"'env'", R.string.layout_email_not_verified}, {"'uib','tsr':90", R.string.you_are_blocked},
                {"'ublk','tsr':90,'r':'spam'", "spam"}};
        for (Object[] refusal : refusals) {
            screen.click("fragment_create_room_create_room_button");
            // Waits for each rc request before sending its refusal, so every reply answers a fresh
            // request.
            server.next("rc");
            server.send("{'ty':" + refusal[0] + "}");
            // Resolves the expected text, reading resource ids through the activity.
            String text = refusal[1] instanceof String ? (String) refusal[1] : screen.activity.getString((int) refusal[1]);
            // The frame type is the failure message, so a failed assertion names the refusal.
            assertTrue(refusal[0].toString(), screen.shows(text));
            screen.back();
        }
        // A blocked user is sent back to the lobby.
        assertTrue(screen.waitUntil(() -> screen.currentFragment() instanceof RoomsFragment));
    }
}
