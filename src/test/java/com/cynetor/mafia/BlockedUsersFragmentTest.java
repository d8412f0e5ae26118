/*
 * Checks that unblocking removes the user picked at click time, even though a reload reorders the
 * list between the click and the confirmation.
 */
package com.cynetor.mafia;

import static org.junit.Assert.*;

import android.widget.ListView;

import com.cynetor.mafia.models.BlockedUser;
import com.cynetor.mafia.testing.AppTest;

import org.junit.Test;

public class BlockedUsersFragmentTest extends AppTest {
    static final String BOB = "{'uu':{'o':'u2','u':'bob'}}";
    static final String DAN = "{'uu':{'o':'u4','u':'dan'}}";

    private ListView list() {
        return (ListView) screen.find("list_view");
    }

    @Test
    public void unblockingRemovesTheUnblockedUsersRowEvenAfterTheListWasReloaded() throws Exception {
        signIn("{'o':'u1','u':'boss','t':'tok','r':1,'slc':'en'}");
        screen.click("button_blocked_users");
        assertEquals("tok", server.next("gbus").path("t").asText());
        server.send("{'ty':'bus','bus':[" + BOB + "," + DAN + "]}");
        screen.waitUntil(() -> list().getCount() == 2);
        screen.waitFor(200);

        // This clicks remove on the first row, which is bob at this point.
        screen.click("bRemove");
        // The reload puts dan first while the confirmation is still open, so an action tied to the
        // row position would hit the wrong user.
        server.send("{'ty':'bus','bus':[" + DAN + "," + BOB + "]}");
        screen.waitFor(200);
        screen.click("llYes");

        // Both the request and the remaining row show that bob, the user clicked, was removed.
        assertEquals("u2", server.next("auu").path("uo").asText());
        assertEquals(1, list().getCount());
        assertEquals("u4", ((BlockedUser) list().getItemAtPosition(0)).getUser().getObjectId());
    }
}
