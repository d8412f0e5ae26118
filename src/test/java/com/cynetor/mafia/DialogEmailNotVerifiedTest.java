/*
 * Checks the dialog that asks a user to verify their email. showDialog signs in with an address,
 * opens the rooms screen, waits for the app's acrl frame and replies with an env frame, which
 * brings the dialog up. One test taps resend three times: an unknown server message becomes a
 * generic error, a known one is shown as is, and success hides the button. The other fills the
 * change-email form and checks the local password rule, a server refusal, and the encoded fields
 * of the final request.
 */
package com.cynetor.mafia;

import static org.junit.Assert.*;

import com.cynetor.mafia.testing.AppTest;
import com.cynetor.mafia.testing.FakeRestServer;
import com.cynetor.mafia.utils.MD5Hash;

import org.junit.Test;

public class DialogEmailNotVerifiedTest extends AppTest {
    /**
     * Signs in and opens the rooms, where the server's "env" shows the dialog.
     */
    private void showDialog() throws Exception {
        signIn("{'o':'u1','u':'ann','t':'tok','e':'ann@example.com','slc':'en'}");
        screen.click("button_game");
        // Waiting for the app's acrl frame first makes the env frame arrive after the rooms screen
        // has asked the server.
        server.next("acrl");
        server.send("{'ty':'env'}");
        screen.find("bSendEmailConfirmation");
    }

    /**
     * Checks the text is shown and then closes it with back, so the next step's message cannot be
     * confused with this one.
     */
    private void assertShown(String text) {
        assertTrue(screen.shows(text));
        screen.back();
    }

    @Test
    public void resendVerificationShowsOnlyTheServersKnownMessages() throws Exception {
        try (FakeRestServer rest = new FakeRestServer()) {
            showDialog();
            screen.click("bSendEmailConfirmation");
            // The body's message is not one the app knows, so the generic error text is expected
            // instead of it.
            rest.answer("400 Bad Request", "{\"m\":\"Mail server down\"}");
            assertShown("An error occurred. Please try again.");
            screen.click("bSendEmailConfirmation");
            // This message is known and is expected word for word.
            rest.answer("400 Bad Request", "{\"m\":\"You can request email verification after 5 minutes\"}");
            assertShown("You can request email verification after 5 minutes");

            screen.click("bSendEmailConfirmation");
            assertTrue(rest.answer("200 OK", "{\"m\":\"sent\"}").startsWith("POST /user/email/verify"));
            assertShown("A verification email has been sent.");
            // Once the email has been sent, the resend button is gone from the screen.
            assertFalse(screen.texts().contains("bSendEmailConfirmation"));
        }
    }

    @Test
    public void changeEmailChecksTheFormThenSendsTheNewAddress() throws Exception {
        try (FakeRestServer rest = new FakeRestServer()) {
            showDialog();
            screen.click("bChangeEmail");
            // The form opens with the signed-in user's current address already filled in.
            assertTrue(screen.texts().contains("etEmail: ann@example.com"));
            screen.type("input_password", "short");
            screen.click("button_submit");
            // "short" has 5 characters, fewer than the 8 required, so the form shows its own
            // error.
            assertTrue(screen.texts().contains("The password must have at least 8 characters."));

            screen.type("input_password", "secret123");
            screen.type("etEmail", "ann2@example.com");
            screen.click("button_submit");
            rest.answer("403 Forbidden", "{\"m\":\"Wrong password\"}");
            // The server's message for a 403 is shown as it came.
            assertShown("Wrong password");

            // The form keeps its fields, so submitting again resends the same password and new
            // address.
            screen.click("button_submit");
            String request = rest.answer("200 OK", "{\"m\":\"changed\"}");
            assertTrue(request.startsWith("POST /user/change/email"));
            // The body is form-encoded, so the @ in the new address goes out as %40.
            assertTrue(request.contains("newEmail=ann2%40example.com"));
            // The current password is sent as MD5Hash.md5Salt of the typed text, never as typed.
            assertTrue(request.contains("currentPassword=" + MD5Hash.md5Salt("secret123")));
            assertShown("Your email has been changed.");
        }
    }
}
