/*
 * Drives the server-language dialog that opens when a user with an empty 'slc' presses the game
 * button. Each spinner choice sends a 'usls' request, and the dialog's result text follows the
 * server's reply.
 */
package com.cynetor.mafia.serverlanguage;

import static org.junit.Assert.*;

import android.widget.Spinner;

import com.cynetor.mafia.testing.AppTest;

import org.junit.Test;

public class SetServerLanguageDialogTest extends AppTest {
    private String result() {
        return screen.text("dialog_set_server_language_result_message_text");
    }

    private void choose(int position) {
        ((Spinner) screen.find("dialog_set_server_language_language_spinner")).setSelection(position);
        screen.waitFor(200);
    }

    @Test
    public void withNoServerLanguageRoomsAskForItAndTheChoiceIsSavedOrRefusedForATime() throws Exception {
        // The empty 'slc' in the sign-in reply is what brings the dialog up on the game button.
        signIn("{'o':'u1','u':'ann','t':'tok','slc':''}");
        server.next("acd");
        screen.click("button_game");

        // Position 1 sends "ru" and position 2 sends "en". Position 2 is also the row the settings
        // spinner shows for 'slc' "en".
        choose(1);
        assertEquals("ru", server.next("usls").path("slc").asText());
        server.send("{'ty':'sslte','data':'7200000'}");
        // Only the start of the 'sslte' refusal text is checked, so the rest of the wording may
        // change.
        assertTrue(screen.waitUntil(() -> result().startsWith("You can change the server language again in 2")));

        choose(2);
        assertEquals("en", server.next("usls").path("slc").asText());
        server.send("{'ty':'slc','slc':'en'}");
        assertTrue(screen.waitUntil(() -> result().equals("Server language saved.")));

        // Once the language is saved, submit closes the dialog, and the game button then sends
        // 'acrl'.
        screen.click("dialog_set_server_language_submit_button");
        screen.click("button_game");
        server.next("acrl");
    }
}
