/*
 * Checks the username dialog shown after signing in with an empty u field. send types a name,
 * submits it, then reads the app's uns frame and checks that it carries the typed name in u and
 * the session token in t. A uns reply sets the dashboard's name and closes the dialog. A ueue
 * reply shows its tx text, and the dialog stays open with the typed name.
 */
package com.cynetor.mafia;

import static org.junit.Assert.*;

import com.cynetor.mafia.testing.AppTest;
import com.fasterxml.jackson.databind.JsonNode;

import org.junit.Test;

public class DialogSetUsernameTest extends AppTest {
    private void send(String username) throws Exception {
        screen.type("edit_text_username", username);
        screen.click("button_submit");
        JsonNode request = server.next("uns");
        assertEquals(username, request.path("u").asText());
        assertEquals("tok", request.path("t").asText());
    }

    @Test
    public void aNewUserSetsAUsernameThatTheDashboardShows() throws Exception {
        // Signing in with an empty u is what brings up the username dialog in both tests.
        signIn("{'o':'u1','u':'','t':'tok'}");
        send("Ann");
        server.send("{'ty':'uns','u':'Ann'}");
        assertTrue(screen.shows("text_user_name: Ann"));
        // The username field is gone, so the dialog closed after the server confirmed.
        assertFalse(screen.texts().contains("edit_text_username"));
    }

    @Test
    public void aRefusedUsernameIsShownAndTheDialogStays() throws Exception {
        signIn("{'o':'u1','u':'','t':'tok'}");
        send("ab");
        server.send("{'ty':'ueue','tx':'A username has 3 to 12 characters'}");
        assertTrue(screen.shows("A username has 3 to 12 characters"));
        screen.back();
        // After the refusal message is closed, the field still holds the rejected name "ab".
        assertTrue(screen.texts().contains("edit_text_username: ab"));
    }
}
