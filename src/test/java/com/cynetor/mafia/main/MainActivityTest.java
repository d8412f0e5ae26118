/*
 * Runs the whole activity against the fake game server and, for sign-out, a FakeRestServer. It
 * checks the first screen, the session that email sign-in keeps, the "usi" request that resumes
 * it, sign-out over REST, a sign-out forced by the server, and the dialog for a dropped
 * connection. restart builds a new activity in the same process, so statics such as
 * Application.mCurrentUser carry over between the two starts.
 */
package com.cynetor.mafia.main;

import static org.junit.Assert.*;

import com.cynetor.mafia.Application;
import com.cynetor.mafia.DialogNoConnection;
import com.cynetor.mafia.api.AuthUtils;
import com.cynetor.mafia.dashboard.DashboardFragment;
import com.cynetor.mafia.models.CurrentUser;
import com.cynetor.mafia.signin.SignInFragment;
import com.cynetor.mafia.testing.AppTest;
import com.cynetor.mafia.testing.FakeRestServer;
import com.cynetor.mafia.testing.Screen;
import com.fasterxml.jackson.databind.JsonNode;

import org.junit.Test;
import org.robolectric.Robolectric;

public class MainActivityTest extends AppTest {
    @Test
    public void startsOnTheSignInScreenAndASignInReplyOpensTheDashboard() throws Exception {
        screen.find("button_google_sign_in");
        assertTrue(screen.currentFragment() instanceof SignInFragment);

        // The sign-in reply opens the dashboard, which at once asks for its data with "acd" and
        // the user id.
        signIn("{'o':'u1','u':'ann','t':'tok'}");
        assertTrue(screen.currentFragment() instanceof DashboardFragment);
        assertEquals("u1", server.next("acd").path("uo").asText());
    }

    /**
     * The app is started again in the same process, as after back on the dashboard: the socket
     * stays connected.
     */
    private void restart() {
        // The old activity is taken down through pause, stop and destroy before the new one is
        // built; screen is rebuilt because the old one still points at the destroyed activity.
        controller.pause().stop().destroy();
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        screen = new Screen(controller.get());
    }

    /**
     * Clicking the box when uncheckStayLoggedIn is true unchecks it, so false keeps its default,
     * checked state; the "sin" request is taken off the server and answered with a sign-in reply.
     */
    private void signInWithEmail(boolean uncheckStayLoggedIn) throws Exception {
        screen.click("fragment_sign_in_open_sign_in_with_email_button");
        screen.type("edit_text_login_email", "ann@example.com");
        screen.type("edit_text_login_password", "secret123");
        if (uncheckStayLoggedIn) {
            screen.click("check_box_stay_logged_in");
        }
        screen.click("button_email_sign_in");
        server.next("sin");
        signIn("{'o':'u1','u':'ann','t':'tok'}");
    }

    @Test
    public void theNextStartSignsTheSessionInOnlyWithStayLoggedIn() throws Exception {
        // With the box unchecked, the next start shows the sign-in screen again.
        signInWithEmail(true);
        restart();
        screen.find("button_google_sign_in");

        signInWithEmail(false);
        restart();
        // With the box left checked, the next start resumes the stored session with "usi",
        // carrying the user id and token.
        JsonNode request = server.next("usi");
        assertEquals("u1", request.path("uo").asText());
        assertEquals("tok", request.path("t").asText());
        signIn("{'o':'u1','u':'ann','t':'tok'}");
    }

    @Test
    public void signOutTellsTheServerClearsTheSessionAndTheNextStartShowsSignIn() throws Exception {
        signInWithEmail(false);
        // The REST server is open only around the click, so the sign-out POST lands on it;
        // try-with-resources closes it before the screen is checked.
        try (FakeRestServer rest = new FakeRestServer()) {
            screen.click("button_log_out");
            String request = rest.answer("200 OK", "\"ok\"");
            assertTrue(request, request.startsWith("POST /user/sign_out "));
            // The header must hold the stored id and token as AuthUtils encodes them.
            assertTrue(request, request.contains("\r\nAuthorization: " + AuthUtils.encodeAuthHeader("u1", "tok") + "\r\n"));
        }
        assertTrue(screen.currentFragment() instanceof SignInFragment);
        assertNull(Application.mCurrentUser);
        // After sign-out the token reads as an empty string, not null.
        assertEquals("", CurrentUser.getToken());

        restart();
        screen.find("button_google_sign_in");
        assertTrue(screen.currentFragment() instanceof SignInFragment);
    }

    @Test
    public void theServersSignOutShowsWhyAndOpensSignIn() throws Exception {
        signIn("{'o':'u1','u':'ann','t':'tok'}");
        // A "siner" frame with code -4 shows this message, opens sign-in and clears the user id to
        // an empty string.
        server.send("{'ty':'siner','e':-4}");
        assertTrue(screen.shows("Your session is no longer valid. Please sign in again."));
        assertTrue(screen.currentFragment() instanceof SignInFragment);
        assertEquals("", CurrentUser.getUserObjectID());
    }

    @Test
    public void aClosedConnectionShowsTheNoConnectionDialogAndBackClosesIt() throws Exception {
        screen.find("button_google_sign_in");
        server.send("{'ty':'m'}");
        server.close();
        // The dialog follows the disconnect, which is reported off the main thread, so the test
        // polls with waitUntil; back must then close it.
        assertTrue(screen.waitUntil(() -> screen.shownDialogs().stream().anyMatch(d -> d instanceof DialogNoConnection)));
        screen.back();
        assertTrue(screen.shownDialogs().isEmpty());
    }
}
