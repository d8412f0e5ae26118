/*
 * Checks the reset-password form reached from the email sign-in screen. send types an address into
 * the form and submits it. A good address produces a POST to /password/forgot, a snackbar and no
 * open dialog. A malformed address is stopped by the form, and a server refusal shows its message
 * as a toast while the form stays open.
 */
package com.cynetor.mafia;

import static org.junit.Assert.*;

import com.cynetor.mafia.testing.AppTest;
import com.cynetor.mafia.testing.FakeRestServer;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class DialogResetPasswordTest extends AppTest {
    /**
     * Fills the email field and submits; each call replaces the field's previous text.
     */
    private void send(String email) {
        screen.type("etEmail", email);
        screen.click("button_submit");
    }

    @Test
    public void resetPasswordShowsASnackbar() throws Exception {
        try (FakeRestServer rest = new FakeRestServer()) {
            screen.click("fragment_sign_in_open_sign_in_with_email_button");
            screen.click("button_reset_password");
            send("ann@example.com");
            String request = rest.answer("200 OK", "{\"m\":\"sent\"}");
            assertTrue(request.startsWith("POST /password/forgot"));
            // The address goes out as the form field userEmail, with @ encoded as %40.
            assertTrue(request.contains("userEmail=ann%40example.com"));
            assertTrue(screen.shows("snackbar_text: Password reset. Check your email."));
            // On success the confirmation is a snackbar, and no dialog is left open.
            assertTrue(screen.shownDialogs().isEmpty());
        }
    }

    @Test
    public void aBadAddressStaysInTheFormAndARefusalShowsAToast() throws Exception {
        try (FakeRestServer rest = new FakeRestServer()) {
            screen.click("fragment_sign_in_open_sign_in_with_email_button");
            screen.click("button_reset_password");
            // "ann@" has no domain part, so the form shows its error before anything is sent.
            send("ann@");
            assertTrue(screen.texts().contains("Enter a valid email."));

            send("nobody@example.com");
            rest.answer("404 Not Found", "{\"m\":\"No user with this email\"}");
            // The toast is read through Robolectric's ShadowToast, and the test waits until the
            // latest one carries the server's message.
            assertTrue(screen.waitUntil(() -> "No user with this email".equals(ShadowToast.getTextOfLatestToast())));
            // After a refusal the form stays open for another try.
            assertTrue(screen.find("etEmail").isShown());
        }
    }
}
