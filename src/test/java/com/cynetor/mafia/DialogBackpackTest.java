package com.cynetor.mafia;

import static org.junit.Assert.*;

import com.cynetor.mafia.testing.AppTest;

import org.junit.Test;

public class DialogBackpackTest extends AppTest {
    @Test
    public void theBackpackOpensFromTheDashboardAndCloses() throws Exception {
        signIn("{'o':'u1','u':'ann','t':'tok','slc':'en'}");
        screen.click("button_backpack");
        assertTrue(screen.shownDialogs().get(screen.shownDialogs().size() - 1) instanceof DialogBackpack);
        screen.click("llClose");
        for (android.app.Dialog dialog : screen.shownDialogs()) {
            assertFalse(dialog instanceof DialogBackpack);
        }
    }
}
