/*
 * Checks the sign-in screen against the fake game server. Email sign-in sends a 'sin' request with
 * a hashed password and shows a loading dialog until the server's reply opens the dashboard.
 * Refusals arrive as 'siner' frames carrying a code, and Google sign-in sends 'gsin' with the
 * account token. The terms page keeps only links on the app's own host; Screen.click answers the
 * Google sign-in activity itself.
 */
package com.cynetor.mafia.signin;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import com.cynetor.mafia.DialogLoading;
import com.cynetor.mafia.testing.AppTest;
import com.cynetor.mafia.utils.MD5Hash;
import com.cynetor.mafia.utils.SharedPreferencesDefaultProvider;
import com.fasterxml.jackson.databind.JsonNode;

import org.junit.Test;

public class SignInFragmentTest extends AppTest {
    private boolean loadingShown() {
        // True while any shown dialog is a DialogLoading.
        return screen.shownDialogs().stream().anyMatch(d -> d instanceof DialogLoading);
    }

    private boolean stayLoggedIn() {
        // Reads the flag that a completed sign-in is expected to store under
        // SignInPresenter.STAY_LOGGED_IN_KEY.
        return new SharedPreferencesDefaultProvider(screen.activity).getBoolean(SignInPresenter.STAY_LOGGED_IN_KEY);
    }

    @Test
    public void emailSignInShowsLoadingThenTheDashboard() throws Exception {
        screen.click("fragment_sign_in_open_sign_in_with_email_button");
        screen.type("edit_text_login_email", "ann@example.com");
        screen.type("edit_text_login_password", "secret123");
        screen.click("button_email_sign_in");
        JsonNode request = server.next("sin");
        assertEquals("ann@example.com", request.path("e").asText());
        // The password is sent as MD5Hash.md5Salt of the typed text.
        assertEquals(MD5Hash.md5Salt("secret123"), request.path("pw").asText());
        // The loading dialog stays up until a reply arrives, so it is checked before signIn sends
        // one.
        assertTrue(screen.waitUntil(this::loadingShown));

        // signIn sends the 'sin' reply and waits for the dashboard, which should close the loading
        // dialog and set stay-logged-in.
        signIn("{'o':'u1','u':'ann','t':'tok'}");
        assertFalse(loadingShown());
        assertTrue(stayLoggedIn());
    }

    @Test
    public void signInRefusalsAreShownAndKeepTheSignInScreen() throws Exception {
        screen.click("fragment_sign_in_open_sign_in_with_email_button");
        // The password field is left untyped, so both fields are empty; the request still goes
        // out, and the refusal comes from the server.
        screen.type("edit_text_login_email", "");
        screen.click("button_email_sign_in");
        assertEquals("", server.next("sin").path("e").asText());
        // Code -2 is expected to show the empty-fields message, which back then closes.
        server.send("{'ty':'siner','e':-2}");
        assertTrue(screen.shows("Email and password must not be empty."));
        screen.back();

        screen.type("edit_text_login_email", "ann@example.com");
        screen.type("edit_text_login_password", "wrong-one");
        screen.click("button_email_sign_in");
        server.next("sin");
        // Code -3 shows the wrong-password message, and SignInFragment stays the current fragment.
        server.send("{'ty':'siner','e':-3}");
        assertTrue(screen.shows("Wrong password."));
        assertTrue(screen.currentFragment() instanceof SignInFragment);
    }

    @Test
    public void googleSignInOpensTheDashboardAndLogOutSignsGoogleOut() throws Exception {
        // The click's answerGoogleSignIn returns RESULT_OK to the sign-in activity, and the token
        // that reaches 'gsin' is asserted exactly.
        screen.click("button_google_sign_in");
        assertEquals("stand-in-google:player@example.com", server.next("gsin").path("gt").asText());
        signIn("{'o':'u2','u':'player','t':'tok2'}");
        assertTrue(stayLoggedIn());

        screen.click("button_log_out");
        // find waits until the sign-in screen is back after log-out.
        screen.find("button_google_sign_in");
        // The sign-in screen would sign the last Google account in again on its start.
        assertNull(new GoogleAccount(screen.activity).getLastSignedInAccount(screen.activity));
    }

    @Test
    public void termsOfUseKeepOnlyTheAppsOwnLinks() throws Exception {
        screen.click("fragment_sign_in_tos_button");
        assertTrue(screen.texts().contains("Terms of use"));
        WebView webView = (WebView) screen.find("webView");
        assertEquals("http://127.0.0.1/mafia/web_pages/tos_eng.html", shadowOf(webView).getLastLoadedUrl());

        // shouldOverrideUrlLoading returns false for a page on the app's own host, so the WebView
        // loads it. It returns true for other hosts and for mailto links, which the WebView then
        // does not load.
        assertFalse(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, "http://127.0.0.1/mafia/web_pages/privacy_eng.html"));
        assertTrue(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, "https://example.org/"));
        assertTrue(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, "mailto:help@example.org"));
        // Submit closes the terms screen without leaving any dialog shown.
        screen.click("button_submit");
        assertTrue(screen.shownDialogs().isEmpty());
    }
}
