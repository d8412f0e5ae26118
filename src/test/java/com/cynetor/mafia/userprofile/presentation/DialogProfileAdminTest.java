/*
 * Opens another user's profile from the ratings list and checks what it sends. An ordinary user
 * makes a complaint with an uploaded screenshot, while a user whose 'r' is 2 sends block, unblock,
 * edit and remove requests. A third test checks the block notice shown from a 'ublk' frame. Every
 * request is read with server.next, which skips other types, so the order of unrelated traffic
 * does not matter.
 */
package com.cynetor.mafia.userprofile.presentation;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;

import com.cynetor.mafia.testing.AppTest;
import com.fasterxml.jackson.databind.JsonNode;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;

public class DialogProfileAdminTest extends AppTest {
    /**
     * The profile that the 'acu' edit is checked against: its 'a' of 30 must come back unchanged.
     */
    static final String BOB = "{'o':'u2','u':'bob','on':1,'r':0,'l':4,'a':30}";

    /**
     * Each step waits on the one before. The ratings reply must list bob before row 0 can be
     * clicked, and the 'uup' reply must arrive before the profile's name text is found.
     */
    private void openBobsProfile(String me) throws Exception {
        signIn(me);
        screen.click("fragment_dashboard_button_ratings");
        server.next("gr");
        server.send("{'ty':'rtg','rt':'experience','rul':[{'o':'u2','u':'bob','on':1,'rv':50}]}");
        screen.find("rating_user_item_username_text");
        screen.clickItem("fragment_ratings_list_view", 0);
        server.next("gup");
        server.send("{'ty':'uup','uu':" + BOB + ",'fp':0,'e':'bob@example.com'}");
        screen.find("text_user_name");
    }

    @Test
    public void aComplaintWithAScreenshotGoesOutAsMcAndItsReplyClosesTheForm() throws Exception {
        openBobsProfile("{'o':'u1','u':'ann','t':'tok','r':0,'slc':'en'}");
        screen.click("button_make_complaint");
        screen.type("etReason", "insults in chat");

        // A real 20 by 20 PNG in a temp file gives the app an image it can decode when it is
        // picked.
        File image = File.createTempFile("shot", ".png");
        try (FileOutputStream out = new FileOutputStream(image)) {
            Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        screen.find("bAttachScreenshot").performClick();
        // The picker is an activity started for result; receiveResult plays the gallery and hands
        // back the file's Uri.
        ShadowActivity activity = shadowOf(screen.activity);
        Intent pick = activity.getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        activity.receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(image)));
        screen.waitFor(200);
        // The image goes out first as 'ups' with a non-empty 'f'. The 'sc' name in the reply,
        // "shot7", is what the complaint later carries.
        JsonNode upload = server.next("ups");
        assertFalse(upload.path("f").asText().isEmpty());
        server.send("{'ty':'ups','sc':'shot7'}");
        screen.find("ivScreenshot");

        screen.click("button_submit");
        JsonNode complaint = server.next("mc");
        assertEquals("insults in chat", complaint.path("r").asText());
        assertEquals("u2", complaint.path("uo").asText());
        assertEquals("shot7", complaint.path("sc").asText());
        server.send("{'ty':'mc'}");
        // After the 'mc' reply the complaint form closes, leaving one dialog shown.
        assertTrue(screen.waitUntil(() -> screen.shownDialogs().size() == 1));
    }

    @Test
    public void anAdminBlocksUnblocksEditsAndRemovesAUser() throws Exception {
        // With 'r' 2 the profile shows the bAdmin buttons used below, whereas the 'r' 0 user above
        // gets the complaint button.
        openBobsProfile("{'o':'u1','u':'boss','t':'tok','r':2,'slc':'en'}");
        screen.click("bAdminBlock");
        screen.type("etReason", "spam");
        screen.type("etDays", "1");
        screen.type("etHours", "2");
        screen.click("checkbox_remove_messages");
        screen.click("button_submit");
        JsonNode block = server.next("abu");
        assertEquals("u2", block.path("uo").asText());
        assertEquals("spam", block.path("r").asText());
        // 't' is the block time in seconds: 1 day and 2 hours give 86400 + 7200 = 93600.
        assertEquals(93600, block.path("t").asLong());
        assertEquals(1, block.path("rmm").asInt());
        // A block made from the profile carries no 'cmp' key.
        assertFalse(block.has("cmp"));

        screen.click("bAdminUnblock");
        // Unblocking needs the llYes confirmation before 'auu' goes out.
        screen.click("llYes");
        assertEquals("u2", server.next("auu").path("uo").asText());

        screen.click("bAdminUserControl");
        // An empty level sends nothing and keeps the form open.
        screen.type("etLevel", "");
        screen.click("button_submit");
        assertTrue(screen.find("etLevel").isShown());
        screen.type("etLevel", "7");
        screen.click("button_submit");
        // The edit sends the typed level 7, keeps bob's 'a' of 30, and keeps the email from the
        // 'uup' reply.
        JsonNode edit = server.next("acu");
        assertEquals(7, edit.path("l").asInt());
        assertEquals(30, edit.path("a").asInt());
        assertEquals("bob@example.com", edit.path("e").asText());

        screen.click("bAdminUserControl");
        // Removal is reached from inside the user-control form and also needs llYes.
        screen.click("dialog_admin_user_control_remove_user_button");
        screen.click("llYes");
        assertEquals("u2", server.next("rmu").path("uo").asText());
    }

    @Test
    public void aBlockedUserSeesTheBlockNoticeWithTheReasonAndTheRemainingTime() throws Exception {
        signIn("{'o':'u2','u':'bob','t':'tok','r':0,'slc':'en'}");
        screen.click("button_game");
        server.next("acrl");
        // The 'ublk' frame arrives after the game button's 'acrl'; its reason and remaining time
        // are read back from the screen text.
        server.send("{'ty':'ublk','tsr':5400,'r':'spam'}");
        assertTrue(screen.shows("spam"));
        // The screen's texts serve as the failure message, so a miss prints what was on screen.
        assertTrue(screen.texts(), screen.texts().contains("30"));
    }
}
