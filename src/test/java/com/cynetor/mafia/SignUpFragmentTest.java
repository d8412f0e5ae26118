/*
 * Checks the sign-up form against a fake REST server. signUp fills the email and password and taps
 * the sign-up button, the same id that opens the form from the start screen. A valid sign-up posts
 * /user/sign_up with the encoded email and salted hash, and the reply's o and t become the current
 * user and token before the dashboard opens. Answering after the user has left the form still
 * signs in and stores stay_logged_in. The last test walks through each local check and a 409
 * refusal.
 */
package com.cynetor.mafia;

import static org.junit.Assert.*;

import com.cynetor.mafia.dashboard.DashboardFragment;
import com.cynetor.mafia.models.CurrentUser;
import com.cynetor.mafia.testing.AppTest;
import com.cynetor.mafia.testing.FakeRestServer;
import com.cynetor.mafia.utils.MD5Hash;
import com.cynetor.mafia.utils.SharedPreferencesUtils;

import org.junit.Test;

public class SignUpFragmentTest extends AppTest {
    private void signUp(String email, String password) {
        screen.type("etEmail", email);
        screen.type("input_password", password);
        screen.click("button_sign_up");
    }

    private void assertShown(String text) {
        // Checks the message is shown and closes it with back before the next attempt.
        assertTrue(screen.shows(text));
        screen.back();
    }

    @Test
    public void signUpOpensTheDashboardAsTheNewUser() throws Exception {
        try (FakeRestServer rest = new FakeRestServer()) {
            screen.click("button_sign_up");
            // The terms box must be ticked before sending; without it the form refuses, as the
            // last test shows.
            screen.click("chbAgreeToS");
            signUp("ann@example.com", "secret123");
            // The reply's o and t are read below as the current user's id u1 and the stored token
            // tok.
            String request = rest.answer("200 OK", "{\"o\":\"u1\",\"u\":\"\",\"t\":\"tok\"}");
            assertTrue(request.startsWith("POST /user/sign_up"));
            assertTrue(request.contains("email=ann%40example.com"));
            // The password is sent as MD5Hash.md5Salt of the typed text.
            assertTrue(request.contains("password=" + MD5Hash.md5Salt("secret123")));

            assertTrue(screen.waitUntil(() -> screen.currentFragment() instanceof DashboardFragment));
            assertEquals("u1", Application.mCurrentUser.getObjectId());
            assertEquals("tok", CurrentUser.getToken());
        }
    }

    @Test
    public void aSignUpAnsweredAfterLeavingTheFormStillKeepsTheUserSignedIn() throws Exception {
        try (FakeRestServer rest = new FakeRestServer()) {
            screen.click("button_sign_up");
            screen.click("chbAgreeToS");
            signUp("ann@example.com", "secret123");
            // Back leaves the form while the request is still unanswered, so the reply arrives
            // after the form is gone.
            screen.back();
            rest.answer("200 OK", "{\"o\":\"u1\",\"u\":\"\",\"t\":\"tok\"}");
            assertTrue(screen.waitUntil(() -> screen.currentFragment() instanceof DashboardFragment));
            // Even then the stay_logged_in preference is stored as true.
            assertTrue(SharedPreferencesUtils.getBoolean(screen.activity, "stay_logged_in"));
        }
    }

    @Test
    public void signUpShowsTheFormsAndTheServersRefusals() throws Exception {
        try (FakeRestServer rest = new FakeRestServer()) {
            screen.click("button_sign_up");
            // With a password of 9 characters, only the malformed email is reported.
            signUp("ann@", "secret123");
            assertShown("Enter a valid email.");
            // Now the email is valid, and the 5-character password is below the 8 required.
            signUp("ann@example.com", "short");
            assertShown("The password must have at least 8 characters.");
            // Both fields pass, and the unticked terms box is what stops the form.
            signUp("ann@example.com", "secret123");
            assertShown("You must agree with the terms of use.");

            screen.click("chbAgreeToS");
            signUp("ann@example.com", "secret123");
            // The server's 409 message is shown as it came, and the user stays on SignUpFragment.
            rest.answer("409 Conflict", "{\"m\":\"This email is already taken\"}");
            assertShown("This email is already taken");
            assertTrue(screen.currentFragment() instanceof SignUpFragment);
        }
    }
}
