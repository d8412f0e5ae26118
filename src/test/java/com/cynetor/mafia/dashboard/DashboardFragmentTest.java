package com.cynetor.mafia.dashboard;

import static org.junit.Assert.*;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.cynetor.mafia.testing.AppTest;

import org.junit.Test;

public class DashboardFragmentTest extends AppTest {
    private static final String ADMIN = "{'o':'u1','u':'ann','t':'tok','r':2,'l':3,'a':120,'ex':250,'ple':200,'nle':400,'slc':'en'}";

    private String text(String id) {
        return ((TextView) screen.find(id)).getText().toString();
    }

    private void signInToDashboard(String user) throws Exception {
        signIn(user);
        screen.waitUntil(() -> screen.currentFragment() instanceof DashboardFragment);
    }

    @Test
    public void uudFillsTheDashboardWithBadgesOnlineCountAndAdminButtons() throws Exception {
        signInToDashboard(ADMIN);
        server.next("acd");
        server.send("{'ty':'uud','uud':" + ADMIN + ",'fr':2,'nm':5,'on':7}");
        screen.waitUntil(() -> text("text_friend_requests").equals("2"));

        assertEquals("ann", text("text_user_name"));
        assertEquals("3", text("text_level"));
        assertEquals("120", text("text_authority"));
        assertEquals("250 / 400", text("text_experience"));
        ProgressBar bar = (ProgressBar) screen.find("progress_experience");
        assertEquals(200, bar.getMax());
        assertEquals(50, bar.getProgress());
        assertEquals("5", text("text_new_messages"));
        assertEquals("Online: 7", text("toolbar_subtitle"));
        screen.find("button_complaints");
        screen.find("button_blocked_users");
    }

    @Test
    public void aPlayerSeesNoBadgesNoOnlineCountAndNoAdminButtons() throws Exception {
        signInToDashboard("{'o':'u1','u':'ann','t':'tok','r':0,'slc':'en'}");
        server.next("acd");
        server.send("{'ty':'uud','uud':{'o':'u1','u':'bob','t':'tok','r':0,'slc':'en'}}");
        screen.waitUntil(() -> text("text_user_name").equals("bob"));

        assertEquals(View.INVISIBLE, screen.activity.findViewById(com.cynetor.mafia.R.id.text_friend_requests).getVisibility());
        assertEquals(View.GONE, screen.activity.findViewById(com.cynetor.mafia.R.id.layout_admin_controls).getVisibility());
        assertEquals(View.GONE, screen.activity.findViewById(com.cynetor.mafia.R.id.button_emergency).getVisibility());
        assertEquals(View.GONE, screen.activity.findViewById(com.cynetor.mafia.R.id.toolbar_subtitle).getVisibility());
    }
}
