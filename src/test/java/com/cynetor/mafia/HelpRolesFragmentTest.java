/*
 * Opens the roles help screen from the dashboard and checks that it lists the Spy. It then opens
 * the help card of each role code directly through MainActivity and checks the card's title and
 * that its description is not empty.
 */
package com.cynetor.mafia;

import static org.junit.Assert.*;


import com.cynetor.mafia.main.MainActivity;
import com.cynetor.mafia.testing.AppTest;

import org.junit.Test;

public class HelpRolesFragmentTest extends AppTest {
    @Test
    public void theRulesShowEveryRoleAndEachRoleCodeHasItsOwnHelpCard() throws Exception {
        signIn("{'o':'u1','u':'ann','t':'tok','slc':'en'}");
        screen.click("button_help_roles");
        assertTrue(screen.currentFragment() instanceof HelpRolesFragment);
        assertTrue(screen.texts().contains("Spy"));

        // Codes and titles are paired by index, so both arrays must keep the same length and
        // order.
        int[] roles = {1, 2, 3, 4, 5, 7, 8, 9, 10, 13};
        String[] titles = {"Civilian", "Doctor", "Sheriff", "Mafia", "Lover", "Terrorist", "Journalist", "Bodyguard", "Barman", "Spy"};
        for (int i = 0; i < roles.length; i++) {
            ((MainActivity) screen.activity).showHelpRoleDialog(roles[i], true);
            // A short wait lets the card appear before its texts are read.
            screen.waitFor(50);
            assertEquals(titles[i], screen.text("text_role_title"));
            assertFalse(screen.text("text_role_description").isEmpty());
            // Each card is closed before the next one opens, so text_role_title is read from the
            // new card only.
            screen.back();
        }
    }
}
