/*
 * Drives the profile dialog through the screen and fake server that AppTest provides. Each test
 * signs in as ann, opens bob's profile from the ratings list and answers the app's 'gup' request
 * with a 'uup' message. Only the 'fp' value in that message changes between tests: 0 gives an
 * add-friend button, 2 relabels it to accept friendship, and 3 with an 'rr' room shows a room
 * card.
 */
package com.cynetor.mafia.userprofile.presentation;

import static org.junit.Assert.*;


import com.cynetor.mafia.R;
import com.cynetor.mafia.testing.AppTest;

import org.junit.Test;

public class DialogProfileTest extends AppTest {
    /**
     * Bob's stats: 'pg' 12, 'wim' 3 and 'wm' 4 appear as the played games, wins as mafia and
     * played as mafia texts in the first test.
     */
    static final String BOB = "{'o':'u2','u':'bob','on':1,'pg':12,'wim':3,'wm':4}";

    /** Opens bob's profile from the ratings list, as a person would. */
    private void openBobsProfile(String me) throws Exception {
        signIn(me);
        screen.click("fragment_dashboard_button_ratings");
        server.next("gr");
        server.send("{'ty':'rtg','rt':'experience','rul':[{'o':'u2','u':'bob','on':1,'rv':50}]}");
        screen.find("rating_user_item_username_text");
        screen.clickItem("fragment_ratings_list_view", 0);
        // Clicking the first row must ask for the profile of that rating entry's 'o' id, u2.
        assertEquals("u2", server.next("gup").path("uo").asText());
    }

    @Test
    public void uupShowsTheStatsAndFriendRequestsGoOutAndSwapTheButtons() throws Exception {
        openBobsProfile("{'o':'u1','u':'ann','t':'tok','r':0,'slc':'en'}");
        server.send("{'ty':'uup','uu':" + BOB + ",'fp':0}");
        assertEquals("bob", screen.text("text_user_name"));
        assertEquals("12", screen.text("tvPlayedGames"));
        assertEquals("3", screen.text("tvWinsAsMafia"));
        assertEquals("4", screen.text("tvPlayedAsMafia"));
        screen.find("button_make_complaint");

        screen.click("button_add_friend");
        screen.click("button_submit");
        // The request names bob by his 'o' id, and the reply with 'fp' 1 is what brings up the
        // sent message.
        assertEquals("u2", server.next("af").path("f").asText());
        server.send("{'ty':'af','fp':1}");
        String sent = screen.activity.getString(R.string.friend_request_has_been_sent_successfully);
        assertTrue(screen.shows(sent));
        screen.back();

        // After the 'af' reply the add button has become a remove button, so this click only works
        // if they swapped.
        screen.click("button_remove_friend");
        screen.click("button_submit");
        assertEquals("u2", server.next("rf").path("f").asText());
        server.send("{'ty':'rf'}");
        screen.waitFor(200);
        screen.back();
        // After the 'rf' reply the add button must be back.
        screen.find("button_add_friend");
    }

    @Test
    public void anIncomingRequestIsAcceptedAndAFullListIsToldWithItsLength() throws Exception {
        openBobsProfile("{'o':'u1','u':'ann','t':'tok','r':0,'slc':'en'}");
        server.send("{'ty':'uup','uu':" + BOB + ",'fp':2}");
        assertEquals(screen.activity.getString(R.string.accept_friendship), screen.text("button_add_friend"));
        server.send("{'ty':'yflf','fll':100}");
        assertTrue(screen.shows("100"));
    }

    @Test
    public void theRoomCardAsksToJoinTheFriendsRoomAndAFullRoomIsTold() throws Exception {
        openBobsProfile("{'o':'u1','u':'ann','t':'tok','r':0,'slc':'en'}");
        server.send("{'ty':'uup','uu':" + BOB + ",'fp':3,'rr':{'o':'r1','psw':'','gs':0}}");
        screen.click("dialog_profile_room_user_playing_view");
        assertEquals("r1", server.next("re").path("ro").asText());
        server.send("{'ty':'mxmp'}");
        String full = screen.activity.getString(R.string.maximum_players_in_the_room);
        assertTrue(screen.shows(full));
    }
}
