/*
 * Plays a game room end to end against the fake game server. Ann enters room r1 from the lobby,
 * the server drives the game with frames such as "gs", "gd", "roles", "ud" and "gf", and the tests
 * check the screen and the requests sent back ("cp", "rmc", "vpl", "ra", "ku", "kuv", "rp").
 * Choreographer frames are paused before each test, so screen.waitFor is what lets queued work and
 * drawing happen; frame() sends one frame and then waits 300 ms. rows() and row() read the two
 * game-player rows, where action icons, votes and role cards show.
 */
package com.cynetor.mafia.room.presentation;

import static org.junit.Assert.*;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cynetor.mafia.R;
import com.cynetor.mafia.rooms.presentation.RoomsFragment;
import com.cynetor.mafia.signin.SignInFragment;
import com.cynetor.mafia.testing.AppTest;
import com.fasterxml.jackson.databind.JsonNode;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

public class RoomFragmentTest extends AppTest {
    /**
     * Players p1 to p4 wrap users u1 to u4; Ann, u1, is the signed-in user in every test.
     */
    private static final String ANN = "{'o':'p1','a':true,'uu':{'o':'u1','u':'Ann','s':1}}";
    private static final String BOB = "{'o':'p2','a':true,'uu':{'o':'u2','u':'Bob','s':0}}";
    private static final String CLEO = "{'o':'p3','a':true,'uu':{'o':'u3','u':'Cleo','s':1}}";

    private static final String DAN = "{'o':'p4','a':true,'uu':{'o':'u4','u':'Dan','s':0}}";

    /** The action icons pulse without end: frames come only as the clock moves (Screen.waitFor). */
    @Before
    public void pauseFrames() {
        ShadowChoreographer.setPaused(true);
    }

    /** Signs Ann in, opens the lobby and lets the server put her into room r1 with these players. */
    private void enterRoom(String players) throws Exception {
        signIn("{'o':'u1','u':'Ann','t':'tok','slc':'en','s':1}");
        screen.click("button_game");
        // openRoom is kept apart from sign-in, so a test can enter the room again from the lobby
        // after leaving it.
        openRoom(players);
    }

    private void openRoom(String players) throws Exception {
        // "re" puts Ann into r1 with 5 to 10 players ("mnp", "mxp"), which the counter later shows
        // as "[5/10]"; the fragment answers with "cp" carrying the room, user and token.
        server.send("{'ty':'re','rr':{'o':'r1','tt':'Test room','psw':'','mnp':5,'mxp':10}}");
        screen.waitUntil(() -> screen.currentFragment() instanceof RoomFragment);
        JsonNode cp = server.next("cp");
        assertEquals("r1 u1 tok", cp.path("ro").asText() + " " + cp.path("uo").asText() + " " + cp.path("t").asText());
        server.send("{'ty':'pls','pls':[" + players + "]}");
        screen.shows("Players in room: ");
        // The 200 ms lets the players list be drawn before the first assertion.
        screen.waitFor(200);
    }

    private int listedPlayers() {
        // Counts the adapter's entries, not the rows on screen.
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
        // Bob was already listed, so only Cleo is added: 2 becomes 3, and the counter shows 3 with
        // the room's 5/10 bounds.
        assertEquals(3, listedPlayers());
        assertTrue(screen.texts().contains("Players in room: 3 [5/10]"));
        // "rp" names the user id u3, and Cleo's entry goes, so 3 becomes 2.
        server.send("{'ty':'rp','uo':'u3'}");
        screen.waitFor(300);
        assertEquals(2, listedPlayers());

        // The text is trimmed to "hi all" and sent as type 1 to r1, and the input is emptied.
        screen.type("fragment_room_message_edit_text", " hi all ");
        screen.click("fragment_room_message_send_button");
        JsonNode rmc = server.next("rmc").path("m");
        assertEquals("hi all 1 r1", rmc.path("tx").asText() + " " + rmc.path("t").asInt() + " " + rmc.path("ro").asText());
        assertEquals("", ((EditText) screen.find("fragment_room_message_edit_text")).getText().toString());
        server.send("{'ty':'m','m':{'tx':'hi all','t':1,'uu':{'o':'u1','u':'Ann','s':1}}}");
        screen.shows("text_message: hi all");

        // Back asks for confirmation; submit sends "rp" for r1 and returns to the rooms list.
        screen.back();
        screen.click("button_submit");
        assertEquals("r1", server.next("rp").path("ro").asText());
        screen.waitUntil(() -> screen.currentFragment() instanceof RoomsFragment);
        assertTrue(screen.currentFragment() instanceof RoomsFragment);

        // In again, a players list without Ann takes her out.
        openRoom(ANN + "," + BOB);
        // A "pls" without Ann's user sends her back to the lobby with no tap.
        server.send("{'ty':'pls','pls':[" + BOB + "]}");
        assertTrue(screen.waitUntil(() -> screen.currentFragment() instanceof RoomsFragment));
        // Into a room whose game runs: all its players are counted.
        server.send("{'ty':'re','rr':{'o':'r1','tt':'Test room','psw':'','mnp':5,'mxp':10,'gs':2,'pls':[" + ANN + "," + BOB + "]}}");
        // With "gs" 2 the room counts the two players in its own "pls".
        assertTrue(screen.shows("Players in the room: 2"));
    }

    /** The game rows' players, in order, as "Name" or "Name*" when the action icon shows. */
    private String rows() {
        // Ann never appears in the expected strings, so the signed-in player has no row of her own
        // here.
        StringBuilder rows = new StringBuilder();
        for (int id : new int[]{R.id.llGamePlayers1, R.id.llGamePlayers2}) {
            ViewGroup line = screen.activity.findViewById(id);
            for (int i = 0; i < line.getChildCount(); i++) {
                View row = line.getChildAt(i);
                rows.append(((TextView) row.findViewById(R.id.tvName)).getText())
                        .append(row.findViewById(R.id.ivAction).getVisibility() == View.VISIBLE ? "* " : " ");
            }
        }
        return rows.toString().trim();
    }

    /**
     * Throws when no row shows that name, so a wrong name fails at the lookup and not at a null
     * view.
     */
    private View row(String name, int viewId) {
        for (int id : new int[]{R.id.llGamePlayers1, R.id.llGamePlayers2}) {
            ViewGroup line = screen.activity.findViewById(id);
            for (int i = 0; i < line.getChildCount(); i++) {
                View row = line.getChildAt(i);
                if (((TextView) row.findViewById(R.id.tvName)).getText().toString().equals(name)) {
                    return row.findViewById(viewId);
                }
            }
        }
        throw new AssertionError("No row " + name);
    }

    /**
     * The 300 ms gives each frame time to be handled before the asserts that follow.
     */
    private void frame(String json) throws Exception {
        server.send(json);
        screen.waitFor(300);
    }

    @Test
    public void theGameRunsAsTheServerDrivesIt() throws Exception {
        enterRoom(ANN + "," + BOB + "," + CLEO + "," + DAN);
        // A frame with only "t" is the start countdown.
        frame("{'t':5}");
        assertTrue(screen.texts().contains("The game will start in 5 sec"));

        frame("{'ty':'gs','s':2,'d':0,'t':30}");
        // Ann (u1) and Dan (u4) both get role 4, so at night Ann gets no icon on Dan.
        frame("{'ty':'roles','roles':[{'uo':'u1','r':4},{'uo':'u4','r':4}]}");
        // "ps" fills the side counts shown as "Mafia: 2 | 2".
        frame("{'ty':'ps','m':2,'ma':2,'c':2,'ca':2}");
        String texts = screen.texts();
        assertTrue(texts, texts.contains("fragment_room_current_player_role_text: Mafia")
                && texts.contains("fragment_room_timer_text: 30") && texts.contains("Mafia: 2 | 2"));
        // Tapping her role card opens the role's description, and back closes it.
        screen.click("fragment_room_current_player_role_card_image");
        assertTrue(screen.texts().contains("text_role_title: Mafia"));
        screen.back();

        // Night actions: the mafia may kill anyone but the mafia; one tap sends the vote.
        frame("{'ty':'gd','d':1,'t':20}");
        // At "d" 1 Bob and Cleo are marked and Dan, a fellow mafia member, is not.
        assertEquals("Bob* Cleo* Dan", rows());
        row("Bob", R.id.ivAction).performClick();
        JsonNode vote = server.next("vpl");
        // The vote carries the target user and the room.
        assertEquals("u2 r1", vote.path("uo").asText() + " " + vote.path("ro").asText());

        // Day vote: the dead get no icon; the votes show.
        frame("{'ty':'ud','data':[{'uo':'u2','a':false},{'uo':'u3','v':2}]}");
        // Bob, now dead, has no icon at "d" 3, Dan gets one, and Cleo shows the 2 votes from the
        // "ud" frame.
        frame("{'ty':'gd','d':3,'t':15}");
        assertEquals("Bob Cleo* Dan*", rows());
        assertEquals("2", ((TextView) row("Cleo", R.id.tvVotes)).getText().toString());

        // Killed: the last message goes out as type 11.
        frame("{'ty':'ud','data':[{'uo':'u1','a':false}]}");
        // Ann's own death opens the killed dialog, whose text is sent as "rmc" with type 11.
        screen.type("dialog_you_killed_message_edit_text", "avenge me");
        screen.click("dialog_you_killed_submit_button");
        JsonNode last = server.next("rmc").path("m");
        assertEquals("avenge me 11", last.path("tx").asText() + " " + last.path("t").asInt());

        frame("{'ty':'gs','s':3,'d':2,'t':0}");
        // "gf" ends the game and shows the winning side and the "ex" value 5 as experience.
        frame("{'ty':'gf','ex':5,'a':2,'t':1,'ac':75}");
        texts = screen.texts();
        assertTrue(texts, texts.contains("Game finished") && texts.contains("The civilians won!") && texts.contains("text_experience: +5"));
    }

    @Test
    public void aKickVoteAsksTheRoomAndTheRefusalsAreShown() throws Exception {
        enterRoom(ANN + "," + BOB);
        ((ListView) screen.find("fragment_room_players_list")).getChildAt(1).findViewById(R.id.image_profile_pic).performClick();
        // Tapping Bob's picture (row 1) asks for his profile with "gup"; the "uup" reply opens the
        // profile with the kick button.
        assertEquals("u2", server.next("gup").path("uo").asText());
        frame("{'ty':'uup','uu':{'o':'u2','u':'Bob','s':0}}");
        screen.click("button_kick_user");
        // Confirming the kick sends "ku" for room r1 and user u2.
        screen.click("llYes");
        JsonNode ku = server.next("ku");
        assertEquals("r1 u2", ku.path("ro").asText() + " " + ku.path("uo").asText());

        // The server opens a vote on Bob with 30 s, "kt" moves the timer to 12, and bKick votes
        // yes ("v" true).
        frame("{'ty':'ku','uo':'u2','t':30}");
        frame("{'ty':'kt','t':12}");
        String texts = screen.texts();
        assertTrue(texts, texts.contains("[Bob]") && texts.contains("tvTimer: 12"));
        screen.click("bKick");
        assertTrue(server.next("kuv").path("v").asBoolean());

        // A vote against oneself only informs; the timer's end closes it.
        frame("{'ty':'ku','uo':'u1','t':30}");
        // In a vote against Ann herself the kick button is hidden.
        assertFalse(screen.find("tvTimer").getRootView().findViewById(R.id.bKick).isShown());
        frame("{'ty':'kt','t':0}");
        // A timer of 0 closes the vote dialog.
        assertTrue(screen.shownDialogs().isEmpty());

        // Each refusal frame is paired with text its dialog must show; "kualtu" shows its "ur"
        // value 4, not its "r".
        String[][] refusals = {{"{'ty':'kur','r':3}", ": 3"}, {"{'ty':'kualtu','r':1,'ur':4}", ": 4"},
                {"{'ty':'kunir'}", "no longer in the room"}, {"{'ty':'kus'}", "already"}, {"{'ty':'kugs'}", "game"}};
        for (String[] refusal : refusals) {
            frame(refusal[0]);
            // Back closes each dialog before the next refusal.
            assertTrue(refusal[0] + ": " + screen.texts(), screen.texts().contains(refusal[1]));
            screen.back();
        }
    }

    @Test
    public void theNoticesThatEndTheStayLeaveTheRoom() throws Exception {
        enterRoom(ANN);
        // Each notice is paired with text its dialog must show, and an empty string asks only for
        // some dialog; every notice must also leave the room with "rp" for r1.
        String[][] notices = {{"{'ty':'ublk','tsr':'3600','r':'spam'}", "spam"}, {"{'ty':'uuda'}", "two accounts"},
                {"{'ty':'ukd'}", "kicked"}, {"{'ty':'env'}", ""}, {"{'ty':'gsd'}", "already started"},
                {"{'ty':'mxmp'}", "aximum"}, {"{'ty':'err','e':'1'}", "removed"}, {"{'ty':'ero'}", ""},
                {"{'ty':'ulne'}", "level"}};
        for (int i = 0; i < notices.length; i++) {
            // After the first notice Ann is already in the lobby, so openRoom alone enters again.
            if (i > 0) {
                openRoom(ANN);
            }
            frame(notices[i][0]);
            assertTrue(notices[i][0], screen.waitUntil(() -> screen.currentFragment() instanceof RoomsFragment));
            assertEquals("r1", server.next("rp").path("ro").asText());
            assertTrue(notices[i][0] + ": " + screen.texts(), screen.texts().contains(notices[i][1]) && !screen.shownDialogs().isEmpty());
            // A leftover dialog would pass the next notice's non-empty check on its own, so every
            // dialog is dismissed.
            while (!screen.shownDialogs().isEmpty()) {
                screen.shownDialogs().get(0).dismiss();
            }
        }
        // Another error code is not for the room; a sign-in error signs out.
        openRoom(ANN);
        // An "err" with code 2 leaves Ann in the room, unlike code 1 above.
        frame("{'ty':'err','e':'2'}");
        assertTrue(screen.currentFragment() instanceof RoomFragment);
        // A "siner" inside the room signs her out to the sign-in screen.
        frame("{'ty':'siner','e':1}");
        assertTrue(screen.waitUntil(() -> screen.currentFragment() instanceof SignInFragment));
    }

    @Test
    public void chatRulesFollowTheRoomTheServerLastSent() throws Exception {
        enterRoom(ANN + "," + BOB + "," + DAN);
        // The server's "rr" replaces the room; the phase frames after it decide the chat rules.
        frame("{'ty':'rr','rr':{'o':'r1','tt':'Test room','psw':'','mnp':5,'mxp':10,'gs':0,'pls':[]}}");
        frame("{'ty':'gs','s':2,'d':1,'t':20}");
        // The "rr" room starts with "gs" 0 and no players; at "d" 1 Ann, as role 1, is refused
        // with the toast below.
        frame("{'ty':'roles','roles':[{'uo':'u1','r':1}]}");
        screen.type("fragment_room_message_edit_text", "psst");
        screen.click("fragment_room_message_send_button");
        assertEquals("You cannot write in the chat now.", ShadowToast.getTextOfLatestToast());
        // At "d" 0 the refusal for role 1 instead names the mafia.
        frame("{'ty':'gd','d':0,'t':20}");
        screen.click("fragment_room_message_send_button");
        assertTrue(ShadowToast.getTextOfLatestToast().contains("mafia"));

        // The mafia writes at night as type 10; the spy reads it under the name "Mafia".
        frame("{'ty':'ud','data':[{'uo':'u1','r':4}]}");
        // As role 4 Ann may now write at night, and the message goes out as type 10.
        screen.click("fragment_room_message_send_button");
        assertEquals(10, server.next("rmc").path("m").path("t").asInt());
        frame("{'ty':'ud','data':[{'uo':'u1','r':13}]}");
        frame("{'ty':'m','m':{'tx':'tonight Bob','t':10,'uu':{'o':'u4','u':'Dan','s':0}}}");
        // Running the main looper 200 ms ahead lets the chat list draw the new message.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        String texts = screen.texts();
        assertTrue(texts, texts.contains("text_user_name: Mafia") && !texts.contains("text_user_name: Dan"));
    }

    @Test
    public void actionIconsFollowTheRoleAndThePhase() throws Exception {
        enterRoom(ANN + "," + BOB + "," + CLEO + "," + DAN);
        frame("{'ty':'gs','s':2,'d':1,'t':20}");
        // As sheriff (3) Ann gets icons on Bob and Cleo but not on Dan, whose role 1 she was told
        // in "roles".
        frame("{'ty':'roles','roles':[{'uo':'u1','r':3},{'uo':'u4','r':1}]}");
        assertEquals("sheriff: unknown roles only", "Bob* Cleo* Dan", rows());
        // As doctor (2) all three are marked.
        frame("{'ty':'ud','data':[{'uo':'u1','r':2}]}");
        assertEquals("doctor", "Bob* Cleo* Dan*", rows());
        // As civilian (1) no one is marked.
        frame("{'ty':'ud','data':[{'uo':'u1','r':1}]}");
        assertEquals("civilian", "Bob Cleo Dan", rows());
        frame("{'ty':'ud','data':[{'uo':'u1','r':5}]}");
        frame("{'ty':'gd','d':0,'t':20}");
        // Role 5 marks all three at "d" 0, and role 9 does the same at "d" 2.
        assertEquals("lover at night", "Bob* Cleo* Dan*", rows());
        frame("{'ty':'ud','data':[{'uo':'u1','r':9}]}");
        frame("{'ty':'gd','d':2,'t':20}");
        assertEquals("bodyguard by day", "Bob* Cleo* Dan*", rows());

        // The terrorist's day tap is the bomb ("ra"); a barman's drink leaves no vote.
        frame("{'ty':'ud','data':[{'uo':'u1','r':7}]}");
        // As role 7 at "d" 3, tapping Cleo sends "ra", not "vpl".
        frame("{'ty':'gd','d':3,'t':20}");
        row("Cleo", R.id.ivAction).performClick();
        assertEquals("u3", server.next("ra").path("uo").asText());
        // With "br" true, passing through "d" 2 to "d" 3 leaves Ann with no vote icons.
        frame("{'ty':'ud','data':[{'uo':'u1','br':true}]}");
        frame("{'ty':'gd','d':2,'t':20}");
        frame("{'ty':'gd','d':3,'t':20}");
        assertEquals("barman's guest", "Bob Cleo Dan", rows());

        // The journalist checks two players a night.
        frame("{'ty':'ud','data':[{'uo':'u1','r':8,'br':false}]}");
        // As role 8 with "br" cleared, each tap sends its own "ra".
        frame("{'ty':'gd','d':1,'t':20}");
        row("Bob", R.id.ivAction).performClick();
        assertEquals("u2", server.next("ra").path("uo").asText());
        row("Cleo", R.id.ivAction).performClick();
        assertEquals("u3", server.next("ra").path("uo").asText());
        // The wait lets both taps be handled before the update arrives.
        screen.waitFor(100);
        frame("{'ty':'ud','data':[{'uo':'u2','jc':true}]}");
        // Once Bob is marked "jc", no icons are left.
        assertEquals("Bob Cleo Dan", rows());
    }

    @Test
    public void aNameTapInsertsTheMentionAndPutsTheCursorAfterIt() throws Exception {
        enterRoom(ANN + "," + BOB);
        EditText input = (EditText) screen.find("fragment_room_message_edit_text");
        // The lobby list row.
        screen.type("fragment_room_message_edit_text", "hi");
        input.setSelection(2);
        ((ListView) screen.find("fragment_room_players_list")).getChildAt(1).findViewById(R.id.llPlayerItem).performClick();
        // Bob's lobby row (index 1) inserts at cursor 2, giving "hi [Bob] " with the cursor at 9.
        assertEquals("hi [Bob] ", input.getText().toString());
        assertEquals(9, input.getSelectionEnd());

        // A sender's name in the chat.
        frame("{'ty':'m','m':{'tx':'yo','t':1,'uu':{'o':'u2','u':'Bob','s':0}}}");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        screen.type("fragment_room_message_edit_text", "ok");
        input.setSelection(2);
        ((RecyclerView) screen.find("fragment_room_chat_messages_list")).findViewHolderForAdapterPosition(0)
                .itemView.findViewById(R.id.text_user_name).performClick();
        // Chat item 0 is Bob's "yo", and tapping its name inserts the mention the same way.
        assertEquals("ok [Bob] ", input.getText().toString());
        assertEquals(9, input.getSelectionEnd());

        // A card in the game rows, at the start of the input.
        frame("{'ty':'gs','s':2,'d':2,'t':20}");
        // With "gs" 2 and "d" 2 the game rows show; in an empty input the mention has no leading
        // space, giving "[Bob] " with the cursor at 6.
        screen.type("fragment_room_message_edit_text", "");
        row("Bob", R.id.ivRoleCard).performClick();
        assertEquals("[Bob] ", input.getText().toString());
        assertEquals(6, input.getSelectionEnd());
        screen.type("fragment_room_message_edit_text", "so");
        input.setSelection(2);
        // In "so" with the cursor at 2, " [Bob] " is inserted and the cursor lands at 9.
        row("Bob", R.id.ivRoleCard).performClick();
        assertEquals("so [Bob] ", input.getText().toString());
        assertEquals(9, input.getSelectionEnd());
    }

    @Test
    public void aPlayerIgnoredFromTheProfileLeavesTheChatButNotTheirVoteLines() throws Exception {
        enterRoom(ANN + "," + BOB);
        frame("{'ty':'m','m':{'tx':'hello','t':1,'uu':{'o':'u2','u':'Bob','s':0}}}");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertTrue(screen.texts().contains("text_message: hello"));
        ((ListView) screen.find("fragment_room_players_list")).getChildAt(1).findViewById(R.id.image_profile_pic).performClick();
        assertEquals("u2", server.next("gup").path("uo").asText());
        frame("{'ty':'uup','uu':{'o':'u2','u':'Bob','s':0}}");
        // The silent button asks to block Bob's messages; submit confirms, and back closes the
        // profile.
        screen.click("button_silent");
        assertTrue(screen.texts().contains("textBox: Block messages from player Bob during the game?"));
        screen.click("button_submit");
        screen.back();

        frame("{'ty':'m','m':{'tx':'psst','t':1,'uu':{'o':'u2','u':'Bob','s':0}}}");
        frame("{'ty':'m','m':{'tx':'Bob votes','t':9,'uu':{'o':'u2','u':'Bob','s':0}}}");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        String texts = screen.texts();
        // Bob's type 1 lines, including the earlier "hello", are gone, while his type 9 "Bob
        // votes" line stays.
        assertTrue(texts, !texts.contains("hello") && !texts.contains("psst") && texts.contains("Bob votes"));
    }
}
