/*
 * Tests the friends screen against AppTest's fake game server. A signed-in user opens the list,
 * and the test checks that the "acfl" request carries the user id and token, then answers it with
 * an "frl" frame. The tests then assert on the requests the screen sends back ("af", "rf", "acpc")
 * and on what it draws. openFriends is the shared setup for two of the three tests.
 */
package com.cynetor.mafia.friendslist.presentation;

import static org.junit.Assert.*;

import com.cynetor.mafia.privatechat.presentation.PrivateChatFragment;
import com.cynetor.mafia.testing.AppTest;
import com.fasterxml.jackson.databind.JsonNode;

import org.junit.Test;

public class FriendsListFragmentTest extends AppTest {
    /**
     * ME is both the signed-in user and the "ff" side of the two-sided friendships, so in those
     * entries the friend is the "uu" user.
     */
    private static final String ME = "{'o':'u1','u':'Ann','t':'tok'}";

    /**
     * The friendships are spliced in as a comma-joined list of JSON objects; waiting for "Online:"
     * makes sure the list is drawn before any click.
     */
    private void openFriends(String friendships) throws Exception {
        signIn(ME);
        screen.click("button_friends");
        JsonNode acfl = server.next("acfl");
        assertEquals("u1", acfl.path("uo").asText());
        assertEquals("tok", acfl.path("t").asText());
        server.send("{'ty':'frl','frl':[" + friendships + "]}");
        screen.shows("Online:");
    }

    @Test
    public void aRequestIsAcceptedAndAFriendRemovedByTheFriendsId() throws Exception {
        openFriends("{'o':'f1','a':0,'up':1,'uu':{'o':'u2','u':'Bob','on':1},'ff':" + ME + "},"
                + "{'o':'f2','a':1,'up':1,'uu':{'o':'u3','u':'Carol','on':0},'ff':" + ME + "}");
        // Bob has 'on':1 and Carol 'on':0, so one of the two friends counts as online.
        assertTrue(screen.texts().contains("Online: 1 of 2"));

        screen.click("button_add_friend");
        screen.click("button_submit");
        assertEquals("u2", server.next("af").path("f").asText());
        screen.click("button_remove_friend");
        screen.click("button_submit");
        assertEquals("u2", server.next("rf").path("f").asText());
        // The server's confirmation names the friendship f1, not the user sent in "rf"; only after
        // it do Bob and his online count leave the screen, giving 0 of 1.
        server.send("{'ty':'rf','fp':'f1'}");
        assertTrue(screen.waitUntil(() -> !screen.texts().contains("Bob")));
        assertTrue(screen.texts().contains("Online: 0 of 1"));
    }

    @Test
    public void theLoadingOfASecondVisitIsNotClosedByTheFirstOnesTimer() throws Exception {
        signIn(ME);
        screen.click("button_friends");
        server.next("acfl");
        assertTrue(screen.waitUntil(() -> screen.shownDialogs().size() == 1));
        // Taken as the first loading dialog appears, so the later wait can end just past that
        // dialog's ten seconds.
        long firstShown = System.currentTimeMillis();
        server.send("{'ty':'frl','frl':[]}");
        assertTrue(screen.waitUntil(() -> screen.shownDialogs().isEmpty()));
        screen.back();
        screen.click("button_friends");
        server.next("acfl");
        assertTrue(screen.waitUntil(() -> screen.shownDialogs().size() == 1));
        // The first showing's ten seconds are over; the second's are not.
        screen.waitFor(firstShown + 10500 - System.currentTimeMillis());
        // For example, if the second dialog came 2 s after the first, the wait ends at 10.5 s of
        // the first showing and 8.5 s of the second, so exactly one dialog must still be open.
        assertEquals(1, screen.shownDialogs().size());
    }

    @Test
    public void afterAChatWithAOneSidedFriendshipTheFriendsIdIsSentNotTheOwn() throws Exception {
        // The friendship names only the friend; opening the chat fills the other side with the user.
        openFriends("{'o':'f2','a':1,'up':1,'ff':{'o':'u3','u':'Carol'}}");
        // Tapping the first row opens the private chat, which asks for it with "acpc" and the
        // friendship id.
        screen.clickItem("fragment_friends_list_view", 0);
        assertEquals("f2", server.next("acpc").path("fp").asText());
        assertTrue(screen.currentFragment() instanceof PrivateChatFragment);
        assertTrue(screen.texts().contains("Carol"));
        screen.back();

        // The entry had only "ff" for Carol, yet the removal must still name u3 and not the
        // signed-in user's own id.
        screen.click("button_remove_friend");
        screen.click("button_submit");
        assertEquals("u3", server.next("rf").path("f").asText());
    }
}
