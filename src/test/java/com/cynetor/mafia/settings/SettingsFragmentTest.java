package com.cynetor.mafia.settings;

import static org.junit.Assert.*;

import android.widget.Spinner;

import com.cynetor.mafia.R;
import com.cynetor.mafia.testing.AppTest;
import com.cynetor.mafia.testing.FakeRestServer;
import com.cynetor.mafia.utils.SharedPreferencesDefaultProvider;

import org.junit.Test;

public class SettingsFragmentTest extends AppTest {
    @Test
    public void settingsShowTheSavedValuesAndSendSexAndPhotoRemovalAndKeepTheSoundsSwitch() throws Exception {
        signIn("{'o':'u1','u':'ann','t':'tok','s':1,'slc':'en'}");
        screen.click("button_settings");
        Spinner sex = (Spinner) screen.find("fragment_settings_sex_spinner");
        assertEquals(1, sex.getSelectedItemPosition());
        assertEquals(2, ((Spinner) screen.find("fragment_settings_server_language_spinner")).getSelectedItemPosition());

        sex.setSelection(0);
        screen.waitFor(200);
        assertEquals(0, server.next("ucs").path("s").asInt());

        boolean sounds = Boolean.TRUE.equals(new SharedPreferencesDefaultProvider(screen.activity).getBoolean("sounds_on"));
        screen.click("sSounds");
        assertEquals(!sounds, new SharedPreferencesDefaultProvider(screen.activity).getBoolean("sounds_on"));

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
            assertTrue(rest.answer("500 Internal Server Error", "").contains("POST /user/remove"));
            String error = screen.activity.getString(R.string.error_occured);
            assertTrue(screen.waitUntil(() -> screen.texts().contains(error)));
            screen.back();

            screen.click("fragment_settings_remove_user_account_button");
            screen.click("llYes");
            rest.answer("200 OK", "{}");
            String received = screen.activity.getString(R.string.remove_account_request_received);
            assertTrue(screen.waitUntil(() -> screen.texts().contains(received)));
        }
    }
}
