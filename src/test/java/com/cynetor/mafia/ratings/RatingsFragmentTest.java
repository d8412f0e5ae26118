/*
 * Opens the ratings screen and follows its "gr" requests as the type button and the mode spinner
 * change. It checks the "rtg" replies that fill the list and the "gup" request for the profile
 * behind a row. The first request asks for experience and today, and a later mode change keeps the
 * type chosen last.
 */
package com.cynetor.mafia.ratings;

import static org.junit.Assert.*;

import android.widget.Spinner;

import com.cynetor.mafia.testing.AppTest;
import com.fasterxml.jackson.databind.JsonNode;

import org.junit.Test;

public class RatingsFragmentTest extends AppTest {
    @Test
    public void switchingTypeAndModeReloadsTheListAndARowOpensTheProfile() throws Exception {
        signIn("{'o':'u1','u':'ann','t':'tok','slc':'en'}");
        screen.click("fragment_dashboard_button_ratings");
        JsonNode first = server.next("gr");
        assertEquals("experience", first.path("rt").asText());
        assertEquals("today", first.path("rmd").asText());

        screen.click("fragment_ratings_authority_rating_button");
        assertEquals("authority", server.next("gr").path("rt").asText());
        server.send("{'ty':'rtg','rt':'authority','rul':[{'o':'u2','u':'bob','on':1,'rv':70},{'o':'u3','u':'cat','on':0,'rv':20}]}");
        assertTrue(screen.shows("bob"));
        assertEquals("bob", screen.text("rating_user_item_username_text"));

        ((Spinner) screen.find("fragment_ratings_rating_mode_spinner")).setSelection(2);
        // Spinner position 2 is all_time; the short wait lets the selection be handled before the
        // request is read.
        screen.waitFor(200);
        JsonNode allTime = server.next("gr");
        assertEquals("authority", allTime.path("rt").asText());
        assertEquals("all_time", allTime.path("rmd").asText());

        // Row 1 is cat, user u3, so it is u3's profile that is asked for.
        screen.clickItem("fragment_ratings_list_view", 1);
        assertEquals("u3", server.next("gup").path("uo").asText());

        // A reply without its type still lists its users.
        server.send("{'ty':'rtg','rul':[{'o':'u4','u':'dan','on':1,'rv':5}]}");
        assertTrue(screen.shows("dan"));
    }
}
