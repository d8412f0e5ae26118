/*
 * Opens a private chat the way a user does, from the friends list, and checks the "acpc" request
 * and the "ms" history. The history makes the chat send "ac"; sending goes out as "pmc" and comes
 * back as "m". The tests also check how messages are drawn, with names, times and runs from one
 * sender. message() builds a message in friendship f2, so every frame lands in the open chat. A
 * "ublk" frame ends the chat and returns to the friends list with a dialog.
 */
package com.cynetor.mafia.privatechat.presentation;

import static org.junit.Assert.*;

import com.cynetor.mafia.DialogTextBox;
import com.cynetor.mafia.friendslist.presentation.FriendsListFragment;
import com.cynetor.mafia.main.MainActivity;
import com.cynetor.mafia.testing.AppTest;
import com.cynetor.mafia.utils.TimeUtils;
import com.fasterxml.jackson.databind.JsonNode;

import org.junit.Test;

public class PrivateChatFragmentTest extends AppTest {
    private void openChat() throws Exception {
        signIn("{'o':'u1','u':'Ann','t':'tok'}");
        screen.click("button_friends");
        server.next("acfl");
        // Carol is the "uu" user and Ann the "ff" side, so the chat opened from row 0 is with
        // Carol.
        server.send("{'ty':'frl','frl':[{'o':'f2','a':1,'up':1,'uu':{'o':'u3','u':'Carol'},'ff':{'o':'u1','u':'Ann'}}]}");
        screen.shows("Carol");
        screen.clickItem("fragment_friends_list_view", 0);
        JsonNode acpc = server.next("acpc");
        assertEquals("f2", acpc.path("fp").asText());
        assertEquals("u1", acpc.path("uo").asText());
        assertEquals("tok", acpc.path("t").asText());
    }

    /**
     * Type 1 is a plain text message; created is passed to TimeUtils unchanged in the asserts, so
     * the expected times match exactly.
     */
    private static String message(String user, String text, long created) {
        return "{'t':1,'tx':'" + text + "','c':" + created + ",'uo':'" + user + "','fp':'f2'}";
    }

    @Test
    public void messagesGoToTheFriendAndShowTheirTime() throws Exception {
        openChat();
        server.send("{'ty':'ms','ms':[" + message("u3", "are you there?", 1000) + "]}");
        screen.shows("are you there?");
        // Receiving the history makes the chat send "ac" for friendship f2.
        assertEquals("f2", server.next("ac").path("fp").asText());

        // The spaces around "yes" are trimmed before "pmc" is sent.
        screen.type("etMessage", " yes ");
        screen.click("bSend");
        JsonNode m = server.next("pmc").path("m");
        assertEquals("yes", m.path("tx").asText());
        assertEquals("f2", m.path("fp").asText());
        // The echo arrives as a single "m" frame from Ann herself, after which both names are on
        // screen.
        server.send("{'ty':'m','m':" + message("u1", "yes", 120000) + "}");
        assertTrue(screen.shows("text_message: yes"));
        assertTrue(screen.texts().contains("text_user_name: Carol"));
        assertTrue(screen.texts().contains("text_user_name: Ann"));
        assertTrue(screen.texts().contains(TimeUtils.getDateAndTime(120000)));
    }

    @Test
    public void aChatShownAgainFromTheBackStackOpensAtItsLastMessage() throws Exception {
        openChat();
        StringBuilder history = new StringBuilder();
        for (int i = 0; i < 30; i++) {
            history.append(i > 0 ? "," : "").append(message("u3", "line " + i, 1000 + i));
        }
        server.send("{'ty':'ms','ms':[" + history + "]}");
        assertTrue(screen.shows("line 29"));
        ((MainActivity) screen.activity).showFragment("SearchFragment");
        screen.back();
        server.next("acpc");
        server.send("{'ty':'ms','ms':[" + history + "]}");
        assertTrue(screen.shows("line 29"));
    }

    @Test
    public void aRunOfOneSendersMessagesShowsOneTimeAndABlockLeavesTheChat() throws Exception {
        openChat();
        // "one" and "two" form a run from Carol, so only the later time (60000) and one Carol name
        // are drawn; "three" is from Ann, and the last entry has no "uo".
        server.send("{'ty':'ms','ms':[" + message("u3", "one", 1000) + "," + message("u3", "two", 60000) + ","
                + message("u1", "three", 120000) + ",{'t':1,'tx':'chat opened','c':130000,'fp':'f2'}]}");
        // A system line (no sender) after a text is drawn too.
        assertTrue(screen.shows("chat opened"));
        String texts = screen.texts();
        assertFalse(texts.contains(TimeUtils.getDateAndTime(1000)));
        assertTrue(texts.contains(TimeUtils.getDateAndTime(60000)));
        // Splitting on the label and subtracting one counts its occurrences: a single match gives
        // two parts, so the result is 1.
        assertEquals(1, texts.split("text_user_name: Carol").length - 1);

        // A message of another type in a row that showed a text does not show that text.
        server.send("{'ty':'ms','ms':[{'t':2,'tx':'x','c':3000,'uo':'u3','fp':'f2'}]}");
        assertTrue(screen.waitUntil(() -> !screen.texts().contains("text_message: one")));

        // A block with "tsr" 60 and reason "Spam" closes the chat and returns to the friends list
        // with a text dialog.
        server.send("{'ty':'ublk','tsr':'60','r':'Spam'}");
        assertTrue(screen.waitUntil(() -> screen.currentFragment() instanceof FriendsListFragment));
        assertTrue(screen.shownDialogs().get(0) instanceof DialogTextBox);
    }
}
