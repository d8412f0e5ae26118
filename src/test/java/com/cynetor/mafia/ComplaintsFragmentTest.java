/*
 * Tests the admin complaints screen against the test server. One test checks that a "cmps" reply
 * fills the list and that opening a row shows its reason and screenshot. The other checks that
 * removing a complaint acts on the one clicked, even after a reload reorders the list.
 */
package com.cynetor.mafia;

import static org.junit.Assert.*;

import android.widget.ListView;

import com.cynetor.mafia.models.Complaint;
import com.cynetor.mafia.testing.AppTest;

import org.junit.Test;

public class ComplaintsFragmentTest extends AppTest {
    static final String ADMIN = "{'o':'u1','u':'boss','t':'tok','r':2,'slc':'en'}";
    static final String ON_BOB = "{'o':'c1','r':'insults','sc':'shot1','uo':'u2','uu':{'o':'u2','u':'bob'},'uso':'u3','us':{'o':'u3','u':'cat'}}";
    /**
     * This complaint has no screenshot, so the list holds rows with and without one.
     */
    static final String ON_DAN = "{'o':'c2','r':'spam','sc':null,'uo':'u4','uu':{'o':'u4','u':'dan'},'uso':'u3','us':{'o':'u3','u':'cat'}}";

    private ListView list() {
        return (ListView) screen.find("list_view");
    }

    private void openComplaints(String complaints) throws Exception {
        signIn(ADMIN);
        screen.click("button_complaints");
        // The request for complaints carries the signed-in user's id.
        assertEquals("u1", server.next("gcmps").path("uo").asText());
        server.send("{'ty':'cmps','cmp':[" + complaints + "]}");
        screen.waitUntil(() -> list().getCount() > 0);
    }

    @Test
    public void cmpsListsTheComplaintsAndAComplaintShowsItsReasonAndScreenshot() throws Exception {
        openComplaints(ON_BOB + "," + ON_DAN);
        screen.waitFor(200);
        assertTrue(screen.text("tvSenderUserName").startsWith("cat"));
        assertEquals("bob", screen.text("text_user_name"));

        screen.click("llItemContainer");
        assertEquals("insults", screen.text("tvReason"));
        // find is used only to prove the screenshot view exists for a complaint that has one.
        screen.find("ivScreenshot");
    }

    @Test
    public void removingAComplaintRemovesTheConfirmedRowEvenAfterTheListWasReloaded() throws Exception {
        openComplaints(ON_BOB + "," + ON_DAN);
        screen.waitFor(200);
        screen.click("bRemove");
        // The list is reloaded in reverse order while the confirmation is open, so the first row
        // is now c2.
        server.send("{'ty':'cmps','cmp':[" + ON_DAN + "," + ON_BOB + "]}");
        screen.waitFor(200);
        screen.click("llYes");

        // The removal request names c1, the complaint clicked, and not the one now in that
        // position.
        assertEquals("c1", server.next("rcmp").path("cmp").asText());
        assertEquals(1, list().getCount());
        assertEquals("c2", ((Complaint) list().getItemAtPosition(0)).getObjectId());
    }
}
