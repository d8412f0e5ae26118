/*
 * Drives the whole app, with a stub server that receives frames by type and sends replies, from
 * sign-in through the dashboard into the rooms lobby. openLobby signs in, taps the game button,
 * checks that the room list request carries the user's id and token, answers with a room list and
 * waits until rows appear. The tests then send lobby updates, password and refusal replies, and
 * player lists, and check the rows, dialogs and frames the app sends back. rows is public and
 * static because the filter screen test reads the same list.
 */
package com.cynetor.mafia.rooms.presentation;

import static org.junit.Assert.*;

import android.widget.ListView;

import com.cynetor.mafia.R;
import com.cynetor.mafia.room.presentation.RoomFragment;
import com.cynetor.mafia.rooms.domain.models.RoomInLobby;
import com.cynetor.mafia.testing.AppTest;
import com.cynetor.mafia.testing.Screen;
import com.cynetor.mafia.utils.MD5Hash;
import com.fasterxml.jackson.databind.JsonNode;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** The rooms lobby, reached from the dashboard, and joining a room from it. */
public class RoomsFragmentTest extends AppTest {
    /**
     * The u1 id and tok token are the values openLobby expects back in the acrl request.
     */
    private static final String ANN = "{'o':'u1','u':'ann','t':'tok','slc':'en','l':1}";

    private void openLobby(String me, String rooms) throws Exception {
        signIn(me);
        screen.click("button_game");
        JsonNode acrl = server.next("acrl");
        // The request must carry this user's o and t values, as uo and t.
        assertEquals("u1 tok", acrl.path("uo").asText() + " " + acrl.path("t").asText());
        server.send("{'ty':'rs','rs':" + rooms + "}");
        // Waits for the first row, so each test starts from a lobby that already shows the
        // server's list.
        screen.waitUntil(() -> !rows(screen).isEmpty());
    }

    /** The titles of the lobby's rows. */
    public static String rows(Screen screen) {
        ListView list = screen.activity.findViewById(R.id.fragment_rooms_rooms_list_view);
        StringBuilder titles = new StringBuilder();
        // A missing list yields an empty string, so a waitUntil started before the lobby appears
        // keeps polling instead of failing.
        for (int i = 0; list != null && i < list.getCount(); i++) {
            titles.append(i > 0 ? " " : "").append(((RoomInLobby) list.getItemAtPosition(i)).title);
        }
        return titles.toString();
    }

    @Test
    public void theLobbyListsTheServersRoomsAndFollowsItsUpdates() throws Exception {
        // F, with status 3, gets no row, so only two titles are expected.
        openLobby(ANN, "[{'o':'A','tt':'Night','mnl':1,'p':2,'mxp':10},{'o':'B','tt':'Pros','mnl':5,'psw':'h'},"
                + "{'o':'F','tt':'Over','gs':3}]");
        assertEquals("Night Pros", rows(screen));
        // The player count line comes from A's p value of 2.
        assertTrue(screen.shows("In the room: 2"));

        server.send("{'ty':'add','rr':{'o':'C','tt':'Day','mnl':3}}");
        // Day, at level 3, falls between Night at level 1 and Pros at level 5.
        assertTrue(screen.waitUntil(() -> rows(screen).equals("Night Day Pros")));
        server.send("{'ty':'gsrl','ro':'A','s':2}");
        // Status 2 moves Night to the end, and its row now says the game has started.
        assertTrue(screen.waitUntil(() -> rows(screen).equals("Day Pros Night")));
        assertTrue(screen.shows("Game started"));
        server.send("{'ty':'pn','ro':'B','n':4}");
        assertTrue(screen.shows("In the room: 4"));
        server.send("{'ty':'rm','ro':'C'}");
        assertTrue(screen.waitUntil(() -> rows(screen).equals("Pros Night")));
    }

    @Test
    public void aPasswordRoomAsksForThePasswordAndKeepsItUntilTheServerRefusesIt() throws Exception {
        openLobby(ANN, "[{'o':'L','tt':'Locked','psw':'h'}]");
        // The hash the join frame must carry is md5Salt of the typed text with its surrounding
        // spaces removed, as the padded input below checks.
        String hash = MD5Hash.md5Salt("secret");
        screen.click("llRoomItem");
        screen.type("input_password", " secret ");
        screen.click("button_submit");
        JsonNode re = server.next("re");
        assertEquals("L " + hash, re.path("ro").asText() + " " + re.path("psw").asText());
        // A refusal for a reason other than the password leaves the saved password in place.
        server.send("{'ty':'gsd'}");
        assertTrue(screen.shows(screen.activity.getString(R.string.the_game_has_already_started)));
        screen.back();

        // The password is kept for that room: no question the second time.
        screen.click("llRoomItem");
        // The second tap sends the join frame straight away with the saved hash, with no password
        // dialog in between.
        assertEquals(hash, server.next("re").path("psw").asText());
        // rpiw is the wrong-password reply: it shows a toast and discards the saved hash.
        server.send("{'ty':'rpiw'}");
        assertTrue(screen.waitUntil(() -> "Wrong password.".equals(ShadowToast.getTextOfLatestToast())));

        // A refused password is forgotten, so it is asked again.
        screen.click("llRoomItem");
        screen.type("input_password", "secret");
        screen.click("button_submit");
        // Typed without spaces, the same password gives the same hash as before.
        assertEquals(hash, server.next("re").path("psw").asText());
        // An accepted join echoes the room, and the app moves to the room screen.
        server.send("{'ty':'re','rr':{'o':'L','tt':'Locked','psw':'" + hash + "'}}");
        assertTrue(screen.waitUntil(() -> screen.currentFragment() instanceof RoomFragment));
    }

    @Test
    public void eachRefusalToJoinShowsItsMessage() throws Exception {
        // An empty u means the user has no username yet, so the first tap asks for one.
        openLobby("{'o':'u1','u':'','t':'tok','slc':'en','l':1}", "[{'o':'A','tt':'Night'}]");
        // Without a username a tap asks for one; once the server has set it, taps join.
        screen.click("llRoomItem");
        screen.type("edit_text_username", "ann");
        screen.click("button_submit");
        assertEquals("ann", server.next("uns").path("u").asText());
        server.send("{'ty':'uns','u':'ann'}");
        // The username field disappears only after the server confirms the name with its uns
        // reply.
        assertTrue(screen.waitUntil(() -> !screen.texts().contains("edit_text_username")));
        // Each entry pairs the body of a refusal frame with the text it must show: a string
        // resource id, or a literal, as for ublk, whose reason r is shown as sent.
        Object[][] refusals = {{"'ulne'", R.string.user_level_not_enough_to_join_the_room},
                {"'gsd'", R.string.the_game_has_already_started}, {"'mxmp'", R.string.maximum_players_in_the_room},
                {"'uiar'", R.string.can_not_play_in_two_room_at_the_same_time},
                {"'ukd'", R.string.you_were_kicked_out_of_this_room},
                {"'uuda'", R.string.dialog_message_you_cannot_play_in_the_room_with_two_accounts},
                {"'env'", R.string.layout_email_not_verified}, {"'uib','tsr':90", R.string.you_are_blocked},
                {"'ublk','tsr':90,'r':'spam'", "spam"}};
        for (Object[] refusal : refusals) {
            screen.click("llRoomItem");
            assertEquals("A", server.next("re").path("ro").asText());
            server.send("{'ty':" + refusal[0] + "}");
            // Resource ids are resolved through the activity, so the check follows the app's
            // current strings.
            String text = refusal[1] instanceof String ? (String) refusal[1] : screen.activity.getString((int) refusal[1]);
            assertTrue(refusal[0].toString(), screen.shows(text));
            // Going back closes the message before the next refusal is tried.
            screen.back();
        }
    }

    @Test
    public void thePlayersOfALobbyRoomAreListedAndOpenTheirProfiles() throws Exception {
        openLobby(ANN, "[{'o':'A','tt':'Night','p':2}]");
        screen.click("llUsersInRoom");
        assertEquals("A", server.next("gp").path("ro").asText());
        // A list for another room, Z, is sent first and must be ignored; zed's absence below
        // confirms this.
        server.send("{'ty':'pin','ro':'Z','pls':[{'uo':'z1','u':'zed','a':true}]}");
        server.send("{'ty':'pin','ro':'A','pls':[{'uo':'b1','u':'bob','a':true},{'uo':'c1','u':'cat','s':1}]}");
        assertTrue(screen.shows("bob"));
        // cat, sent with s of 1 and no a flag, is shown as killed.
        assertTrue(screen.texts().contains("tvAlive: killed"));
        assertFalse(screen.texts().contains("zed"));

        // A changed count of players asks for the list again.
        server.send("{'ty':'pn','ro':'A','n':3}");
        // Gives the app time to react to the count change before the next gp request is read.
        screen.waitFor(300);
        assertEquals("A", server.next("gp").path("ro").asText());

        // The first player item is bob, so his id b1 goes out in the profile request.
        screen.click("llPlayerItem");
        assertEquals("b1", server.next("gup").path("uo").asText());
        screen.back();
        // The room is gone: so is its list.
        server.send("{'ty':'rm','ro':'A'}");
        // The assertion message lists any dialogs still open, to show which one stayed up if the
        // list dialog did not close.
        assertTrue(screen.shownDialogs().toString(), screen.waitUntil(() -> screen.shownDialogs().isEmpty()));
    }
}
