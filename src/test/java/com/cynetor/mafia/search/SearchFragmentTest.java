/*
 * Checks user search reached from the friends screen: typed text is trimmed and sent as an su
 * request, the found users are listed, and tapping one requests its profile and opens the profile
 * dialog. A second test checks that blank text is never sent and that quick edits produce one
 * request, for the text present when typing pauses.
 */
package com.cynetor.mafia.search;

import static org.junit.Assert.*;

import com.cynetor.mafia.testing.AppTest;
import com.cynetor.mafia.userprofile.presentation.DialogProfile;

import org.junit.Test;

public class SearchFragmentTest extends AppTest {
    private void openSearch() throws Exception {
        signIn("{'o':'u1','u':'Ann','t':'tok'}");
        screen.click("button_friends");
        // Opening friends sends an acfl request, which is consumed so the su checks below see only
        // search frames.
        server.next("acfl");
        screen.click("toolbar_search_button");
        assertTrue(screen.currentFragment() instanceof SearchFragment);
    }

    @Test
    public void foundUsersAreListedAndOneOpensItsProfile() throws Exception {
        openSearch();
        screen.type("edit_text_search", " bob ");
        // The padded " bob " is sent as bob.
        assertEquals("bob", server.next("su").path("st").asText());
        server.send("{'ty':'su','u':[{'o':'u2','u':'Bob'},{'o':'u3','u':'Bobby'}]}");
        assertTrue(screen.shows("Bobby"));

        screen.click("friend_item_container");
        // The first item is Bob, so his id u2 is requested.
        assertEquals("u2", server.next("gup").path("uo").asText());
        assertTrue(screen.shownDialogs().get(0) instanceof DialogProfile);
    }

    @Test
    public void onlyTheTextAtTheTypingPauseIsSentAndBlankTextNotAtAll() throws Exception {
        openSearch();
        screen.type("edit_text_search", "   ");
        // The wait covers a typing pause, so a blank search would have been sent by now if it were
        // sent at all.
        screen.waitFor(1500);
        screen.type("edit_text_search", "an");
        screen.type("edit_text_search", "ann");
        // The first su frame read must already be "ann", so neither the blank text nor "an" was
        // sent.
        assertEquals("ann", server.next("su").path("st").asText());
    }
}
