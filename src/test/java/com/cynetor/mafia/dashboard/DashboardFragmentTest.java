/*
 * Checks the dashboard that the app fills from the server's uud frame after sign-in sends acd.
 * With the ADMIN user, uud fills the name, level, authority, experience bar, friend and message
 * badges, online count and admin buttons. A user with r 0 sees those badges and buttons hidden.
 * The photo test replies to cpir with uir, which refuses, and then with unir, which starts an
 * image pick. It delivers a picked PNG and expects an upp frame after the next uud.
 */
package com.cynetor.mafia.dashboard;

import static org.junit.Assert.*;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.widget.ProgressBar;

import com.cynetor.mafia.R;
import com.cynetor.mafia.testing.AppTest;
import com.fasterxml.jackson.databind.JsonNode;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;

public class DashboardFragmentTest extends AppTest {
    /**
     * r 2 brings the admin buttons in the first test, and ex 250, ple 200 and nle 400 drive its
     * experience bar.
     */
    private static final String ADMIN = "{'o':'u1','u':'ann','t':'tok','r':2,'l':3,'a':120,'ex':250,'ple':200,'nle':400,'slc':'en'}";

    @Test
    public void uudFillsTheDashboardWithBadgesOnlineCountAndAdminButtons() throws Exception {
        signIn(ADMIN);
        // Waits for the dashboard's acd request before sending uud.
        server.next("acd");
        server.send("{'ty':'uud','uud':" + ADMIN + ",'fr':2,'nm':5,'on':7}");
        // The fr count 2 is the last value to show, so the test waits on it before reading the
        // rest.
        screen.waitUntil(() -> screen.text("text_friend_requests").equals("2"));

        assertEquals("ann", screen.text("text_user_name"));
        assertEquals("3", screen.text("text_level"));
        assertEquals("120", screen.text("text_authority"));
        // The experience text is ex over nle: "250 / 400".
        assertEquals("250 / 400", screen.text("text_experience"));
        ProgressBar bar = (ProgressBar) screen.find("progress_experience");
        // The bar spans nle minus ple, 400 − 200 = 200.
        assertEquals(200, bar.getMax());
        // Progress is ex minus ple, 250 − 200 = 50.
        assertEquals(50, bar.getProgress());
        assertEquals("5", screen.text("text_new_messages"));
        // The on count 7 goes into the toolbar subtitle.
        assertEquals("Online: 7", screen.text("toolbar_subtitle"));
        screen.find("button_complaints");
        screen.find("button_blocked_users");
    }

    @Test
    public void aPlayerSeesNoBadgesNoOnlineCountAndNoAdminButtons() throws Exception {
        signIn("{'o':'u1','u':'ann','t':'tok','r':0,'slc':'en'}");
        server.next("acd");
        server.send("{'ty':'uud','uud':{'o':'u1','u':'bob','t':'tok','r':0,'slc':'en'}}");
        screen.waitUntil(() -> screen.text("text_user_name").equals("bob"));

        // The friend-request badge is made INVISIBLE, while the other views are GONE.
        assertEquals(View.INVISIBLE, screen.activity.findViewById(R.id.text_friend_requests).getVisibility());
        assertEquals(View.GONE, screen.activity.findViewById(R.id.layout_admin_controls).getVisibility());
        assertEquals(View.GONE, screen.activity.findViewById(R.id.button_emergency).getVisibility());
        assertEquals(View.GONE, screen.activity.findViewById(R.id.toolbar_subtitle).getVisibility());
    }

    @Test
    public void uirRefusesAPhotoChangeAndAfterUnirThePickedImageGoesOutAsUppOnTheNextUud() throws Exception {
        signIn(ADMIN);
        server.next("acd");
        screen.click("image_profile_pic");
        // Tapping the photo sends cpir and waits for the server's answer before doing anything
        // else.
        server.next("cpir");
        server.send("{'ty':'uir'}");
        String refused = screen.activity.getString(R.string.you_cannot_change_photo_while_playing);
        assertTrue(screen.shows(refused));
        screen.back();

        Intent pick = new Intent(Intent.ACTION_PICK).setType("image/*");
        ResolveInfo picker = new ResolveInfo();
        picker.activityInfo = new ActivityInfo();
        picker.activityInfo.packageName = "gallery";
        picker.activityInfo.name = "Gallery";
        shadowOf(screen.activity.getPackageManager()).addResolveInfoForIntent(pick, picker);
        // A real 20 by 20 PNG file stands as the image that the user picked.
        File image = File.createTempFile("photo", ".png");
        try (FileOutputStream out = new FileOutputStream(image)) {
            Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        screen.click("image_profile_pic");
        server.next("cpir");
        server.send("{'ty':'unir'}");
        ShadowActivity activity = shadowOf(screen.activity);
        // Waits until the fragment has started an activity for result after unir.
        assertTrue(screen.waitUntil(() -> activity.peekNextStartedActivityForResult() != null));
        Intent started = activity.getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, started.getAction());
        // Android hands the pick back to the fragment that asked (request code 1).
        screen.currentFragment().onActivityResult(1, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(image)));

        server.send("{'ty':'uud','uud':" + ADMIN + "}");
        // Waits 300 ms for the upload to be sent before reading upp.
        screen.waitFor(300);
        JsonNode upload = server.next("upp");
        // The upp frame carries a non-empty f and the user's o as uo.
        assertFalse(upload.path("f").asText().isEmpty());
        assertEquals("u1", upload.path("uo").asText());
    }
}
