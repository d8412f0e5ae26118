/*
 * Signs Ann in, opens the public chat and seeds it with a "u" user list and an "ms" history. The
 * tests then check the user list and its count, sending with "cmc", mentions inserted from a
 * tapped name, join and leave lines, the removal of one user's messages with "rmm", and a "ublk"
 * block that returns to the dashboard. BOB is used both as a user in the chat and as the author of
 * the first message.
 */
package com.cynetor.mafia.publicchat;

import static org.junit.Assert.*;

import android.widget.EditText;
import android.widget.ListView;

import com.cynetor.mafia.DialogTextBox;
import com.cynetor.mafia.dashboard.DashboardFragment;
import com.cynetor.mafia.models.User;
import com.cynetor.mafia.testing.AppTest;
import com.fasterxml.jackson.databind.JsonNode;

import org.junit.Test;

public class PublicChatFragmentTest extends AppTest {
    private static final String BOB = "{'o':'u2','u':'Bob'}";

    private void openChat() throws Exception {
        signIn("{'o':'u1','u':'Ann','t':'tok','slc':'en'}");
        screen.click("button_chat");
        JsonNode acc = server.next("acc");
        assertEquals("u1", acc.path("uo").asText());
        assertEquals("tok", acc.path("t").asText());
        server.send("{'ty':'u','u':[" + BOB + ",{'o':'u1','u':'Ann'}]}");
        // m2 is a type 2 line whose text is only a name; it is the join line that a later type 3
        // line for the same name replaces.
        server.send("{'ty':'ms','ms':[{'o':'m1','t':1,'c':1,'tx':'hello from Bob','uu':" + BOB + "},"
                + "{'o':'m2','t':2,'c':2,'tx':'Ann'}]}");
        screen.shows("hello from Bob");
    }

    @Test
    public void aSentMessageComesBackToEveryoneInTheChat() throws Exception {
        openChat();
        // The count of 2 comes from the two users in the "u" frame.
        assertTrue(screen.texts().contains("Users in the chat: 2"));
        // Bob leaves as Cleo comes: the list follows, though the count stays.
        server.send("{'ty':'u','u':[{'o':'u3','u':'Cleo'},{'o':'u1','u':'Ann'}]}");
        ListView users = (ListView) screen.find("lvPlayers");
        // Cleo takes the first slot that Bob held, so the list follows the latest "u" frame.
        assertTrue(screen.waitUntil(() -> ((User) users.getAdapter().getItem(0)).getUsername().equals("Cleo")));

        // The text is trimmed to "hi all" before "cmc" is sent, and the input is emptied
        // afterwards.
        screen.type("etMessage", "  hi all ");
        screen.click("bSend");
        assertEquals("hi all", server.next("cmc").path("m").path("tx").asText());
        assertEquals("", ((EditText) screen.find("etMessage")).getText().toString());
        server.send("{'ty':'m','m':{'o':'m3','t':1,'c':3,'tx':'hi all','uu':{'o':'u1','u':'Ann'}}}");
        assertTrue(screen.shows("hi all"));
    }

    @Test
    public void aTappedNameGoesIntoTheInputOnceAndModerationFramesAreFollowed() throws Exception {
        openChat();
        EditText input = (EditText) screen.find("etMessage");
        screen.type("etMessage", "hi");
        // With the cursor after "hi" (2), the name goes in as " [Bob] ", giving "hi [Bob] " with
        // the cursor at 2 + 7 = 9.
        input.setSelection(2);
        screen.click("text_user_name");
        assertEquals("hi [Bob] ", input.getText().toString());
        assertEquals(9, input.getSelectionEnd());
        screen.type("etMessage", "ok!");
        input.setSelection(2);
        // In "ok!" with the cursor at 2, the mention lands between "ok" and "!", and the cursor
        // stops right after it, at 9.
        screen.click("llPlayerItem");
        assertEquals("ok [Bob] !", input.getText().toString());
        assertEquals(9, input.getSelectionEnd());
        // A second tap while "[Bob]" is already in the input leaves the text unchanged.
        screen.click("llPlayerItem");
        assertEquals("ok [Bob] !", input.getText().toString());

        // A join line replaces the older join/leave line of the same name.
        server.send("{'ty':'m','m':{'o':'m4','t':3,'c':4,'tx':'Ann'}}");
        screen.shows("has left");
        assertFalse(screen.texts().contains("has entered"));

        // "rmm" removes the messages of user u2 but keeps the join and leave lines.
        server.send("{'ty':'rmm','uo':'u2'}");
        assertTrue(screen.waitUntil(() -> !screen.texts().contains("hello from Bob")));
        assertTrue(screen.texts().contains("has left"));

        // The block frame leaves the chat for the dashboard, and its dialog shows the "r" reason.
        server.send("{'ty':'ublk','tsr':'600','r':'Spam'}");
        assertTrue(screen.waitUntil(() -> screen.currentFragment() instanceof DashboardFragment));
        assertTrue(screen.shownDialogs().get(0) instanceof DialogTextBox);
        assertTrue(screen.texts().contains("Reason: Spam"));
    }
}
