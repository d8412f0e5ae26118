/*
 * Exercises the settings screen of a signed-in user. The spinners start from the values in the
 * sign-in reply, and changes go out over the game socket ('ucs', 'rph', 'uns'). Account removal
 * and password change go through a FakeRestServer, while the two switches are checked only against
 * the stored preferences. Each test signs in through AppTest.signIn, which waits for the dashboard
 * before the settings button is clicked.
 */
package com.cynetor.mafia.settings;

import static org.junit.Assert.*;

import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;
import android.widget.Spinner;

import com.cynetor.mafia.R;
import com.cynetor.mafia.models.CurrentUser;
import com.cynetor.mafia.testing.AppTest;
import com.cynetor.mafia.testing.FakeRestServer;
import com.cynetor.mafia.utils.MD5Hash;
import com.cynetor.mafia.utils.SharedPreferencesDefaultProvider;

import org.junit.Test;

public class SettingsFragmentTest extends AppTest {
    @Test
    public void settingsShowTheSavedValuesAndSendSexAndPhotoRemovalAndKeepTheSoundsSwitch() throws Exception {
        // 's':1 selects row 1 of the sex spinner, and 'slc' "en" selects row 2 of the server
        // language spinner.
        signIn("{'o':'u1','u':'ann','t':'tok','s':1,'slc':'en'}");
        screen.click("button_settings");
        Spinner sex = (Spinner) screen.find("fragment_settings_sex_spinner");
        assertEquals(1, sex.getSelectedItemPosition());
        assertEquals(2, ((Spinner) screen.find("fragment_settings_server_language_spinner")).getSelectedItemPosition());

        sex.setSelection(0);
        screen.waitFor(200);
        // server.next skips any other requests until the 'ucs' one, so earlier socket traffic does
        // not matter here.
        assertEquals(0, server.next("ucs").path("s").asInt());
        // The saved message is expected only after the server's 's' reply, and shows waits up to
        // 10 s for it.
        server.send("{'ty':'s','s':0}");
        String saved = screen.activity.getString(R.string.settings_saved);
        assertTrue(screen.shows(saved));

        // Boolean.TRUE.equals counts an unset preference as false, so on a fresh install the first
        // click is expected to store true.
        boolean sounds = Boolean.TRUE.equals(new SharedPreferencesDefaultProvider(screen.activity).getBoolean("sounds_on"));
        screen.click("sSounds");
        assertEquals(!sounds, new SharedPreferencesDefaultProvider(screen.activity).getBoolean("sounds_on"));
        boolean role = Boolean.TRUE.equals(new SharedPreferencesDefaultProvider(screen.activity).getBoolean("show_role"));
        screen.click("sRoleInfo");
        assertEquals(!role, new SharedPreferencesDefaultProvider(screen.activity).getBoolean("show_role"));

        // Photo removal goes through the llYes confirmation and names the signed-in user "u1" as
        // 'uo'.
        screen.click("fragment_settings_remove_photo_button");
        screen.click("llYes");
        assertEquals("u1", server.next("rph").path("uo").asText());
    }

    @Test
    public void removingTheAccountAsksTheWebServerAndTellsWhetherItWasReceived() throws Exception {
        try (FakeRestServer rest = new FakeRestServer()) {
            signIn("{'o':'u1','u':'ann','t':'tok','s':1,'slc':'en'}");
            screen.click("button_settings");
            screen.click("fragment_settings_remove_user_account_button");
            screen.click("llYes");
            // answer blocks until the request arrives, replies, and returns the request text, so
            // the path is checked after the 500 has been sent.
            assertTrue(rest.answer("500 Internal Server Error", "").contains("POST /user/remove"));
            String error = screen.activity.getString(R.string.error_occured);
            assertTrue(screen.shows(error));
            // back closes the top-most dialog, the error message, so the remove button can be
            // clicked again.
            screen.back();

            screen.click("fragment_settings_remove_user_account_button");
            screen.click("llYes");
            rest.answer("200 OK", "{}");
            String received = screen.activity.getString(R.string.remove_account_request_received);
            assertTrue(screen.shows(received));
        }
    }

    @Test
    public void usernameAndPasswordAreChangedAndTheTermsPageOpens() throws Exception {
        try (FakeRestServer rest = new FakeRestServer()) {
            signIn("{'o':'u1','u':'ann','t':'tok','s':0,'slc':'en'}");
            screen.click("button_settings");
            screen.click("fragment_settings_change_username_button");
            screen.type("edit_text_username", "Anna Bell");
            screen.click("button_submit");
            assertEquals("Anna Bell", server.next("uns").path("u").asText());
            server.send("{'ty':'uns','u':'Anna Bell'}");
            // texts lists shown views as "idName: text", so the field's id name disappearing means
            // the username form closed after the 'uns' reply.
            assertTrue(screen.waitUntil(() -> !screen.texts().contains("edit_text_username")));

            screen.click("fragment_settings_change_password_button");
            screen.type("input_password", "secret123");
            screen.type("input_new_password", "newpass123");
            screen.click("button_submit");
            // The reply carries a new token "tok2", which the app is expected to take as the
            // current user's token.
            String request = rest.answer("200 OK", "{\"o\":\"u1\",\"u\":\"Anna Bell\",\"t\":\"tok2\"}");
            assertTrue(request.startsWith("POST /password/change"));
            // Both passwords travel as MD5Hash.md5Salt of the typed text, never as typed.
            assertTrue(request.contains("newPassword=" + MD5Hash.md5Salt("newpass123")));
            assertTrue(request.contains("currentPassword=" + MD5Hash.md5Salt("secret123")));
            String changed = screen.activity.getString(R.string.password_has_changed);
            assertTrue(screen.shows(changed));
            assertEquals("tok2", CurrentUser.getToken());
            screen.back();

            screen.click("bToS");
            // The terms button loads tos_eng.html from the app's own host.
            assertEquals("http://127.0.0.1/mafia/web_pages/tos_eng.html", shadowOf((WebView) screen.find("webView")).getLastLoadedUrl());
        }
    }

    @Test
    public void aShortOrWrongPasswordAndAServerErrorAreTold() throws Exception {
        try (FakeRestServer rest = new FakeRestServer()) {
            signIn("{'o':'u1','u':'ann','t':'tok','s':0,'slc':'en'}");
            screen.click("button_settings");
            screen.click("fragment_settings_change_password_button");
            screen.type("input_password", "secret123");
            screen.type("input_new_password", "short");
            screen.click("button_submit");
            // A new password of "short" is expected to show err_msg_password on the form itself.
            assertTrue(screen.texts().contains(screen.activity.getString(R.string.err_msg_password)));

            // Only the new password is retyped; the current-password field still holds
            // "secret123".
            screen.type("input_new_password", "newpass123");
            screen.click("button_submit");
            // A 403 body's 'm' text is shown in text_message, and the token stays "tok".
            rest.answer("403 Forbidden", "{\"m\":\"Wrong password\"}");
            assertTrue(screen.shows("text_message: Wrong password"));
            assertEquals("tok", CurrentUser.getToken());
            // The first back closes the message dialog and the second closes the password form.
            screen.back();
            screen.back();

            // An 'ero' frame from the game server shows the general error message.
            server.send("{'ty':'ero'}");
            String error = screen.activity.getString(R.string.error_occured);
            assertTrue(screen.shows(error));
        }
    }
}
