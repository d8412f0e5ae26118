package com.cynetor.mafia.main;

import static org.junit.Assert.*;

import com.cynetor.mafia.dashboard.DashboardFragment;
import com.cynetor.mafia.signin.SignInFragment;
import com.cynetor.mafia.testing.AppTest;

import org.junit.Test;

public class MainActivityTest extends AppTest {
    @Test
    public void startsOnTheSignInScreenAndASignInReplyOpensTheDashboard() throws Exception {
        screen.find("button_google_sign_in");
        assertTrue(screen.currentFragment() instanceof SignInFragment);

        signIn("{'o':'u1','u':'ann','t':'tok'}");
        assertTrue(screen.currentFragment() instanceof DashboardFragment);
        assertEquals("u1", server.next("acd").path("uo").asText());
    }
}
