/*
 * Drives the backpack dialog end to end against a fake REST server. A signed-in user opens it, and
 * the test answers the backpack request and then the prices request, checking each request's path.
 * It then checks the listed rows, one bonus's description and closing the dialog; the second test
 * answers with a server error instead. The FakeRestServer is held in try-with-resources so it
 * closes when each test ends, and every answer call replies to the app's pending request and
 * returns text that starts with that request's method and path.
 */
package com.cynetor.mafia;

import static org.junit.Assert.*;

import android.view.View;

import com.cynetor.mafia.testing.AppTest;
import com.cynetor.mafia.testing.FakeRestServer;

import org.junit.Test;

public class DialogBackpackTest extends AppTest {
    /** A row's texts as the screen lists them. */
    private static String row(String name, int price, int amount) {
        // Builds one bonus row in the text form screen.shows matches, with name, price and amount
        // each behind its view id; for example row("Lie detector", 40, 0) yields "tvBonusName: Lie
        // detector", then the Price label, "tvBonusPrice: 40", the Amount label and
        // "tvBonusAmount: 0", each on its own line.
        return "tvBonusName: " + name + "\n  : Price:\n  tvBonusPrice: " + price + "\n  : Amount:\n  tvBonusAmount: " + amount + "\n";
    }

    @Test
    public void theBackpackListsTheUsersBonusesAndTellsWhatOneDoes() throws Exception {
        try (FakeRestServer rest = new FakeRestServer()) {
            signIn("{'o':'u1','u':'ann','t':'tok','slc':'en'}");
            screen.click("button_backpack");
            // The counts in this reply, v 2 and f 5, are what the row check below expects as the
            // vest's amount 2 and the first aid kit's amount 5.
            assertTrue(rest.answer("200 OK", "{\"v\":2,\"f\":5}").startsWith("POST /backpack/get "));
            // The prices are asked for once the backpack has come, on the main thread.
            screen.waitFor(300);
            String prices = "{\"v\":30,\"l\":40,\"f\":50,\"a\":10,\"cm\":10,\"cn\":60,\"cv\":70,\"b\":80}";
            // Prices v 30, l 40 and f 50 from this reply appear in the vest, detector and kit rows
            // below, in that order.
            assertTrue(rest.answer("200 OK", prices).startsWith("POST /backpack/get_bonus_prices "));
            // Both counts in their kind's row; the lie detector has none.
            assertTrue(screen.shows(row("Bulletproof vest", 30, 2) + "  bAdd: Buy\n  " + row("Lie detector", 40, 0)
                    + "  bAdd: Buy\n  " + row("First aid kit", 50, 5)));
            // The kit count is also kept in the shared Application.mBackpack, not only on the
            // screen.
            assertEquals(5, (int) Application.mBackpack.getFirstAidKit());

            // The info area that is clicked belongs to the first row, so the message shown is the
            // bulletproof vest's description.
            screen.click("llBonusInfo");
            assertTrue(screen.shows("text_message: " + screen.activity.getString(R.string.bulletproof_vest_description)));
            // Back closes the description message, then llClose closes the backpack itself; the
            // loop confirms that no DialogBackpack is left open.
            screen.back();
            screen.click("llClose");
            for (android.app.Dialog dialog : screen.shownDialogs()) {
                assertFalse(dialog instanceof DialogBackpack);
            }
        }
    }

    @Test
    public void aFailedRequestShowsItsMessage() throws Exception {
        try (FakeRestServer rest = new FakeRestServer()) {
            signIn("{'o':'u1','u':'ann','t':'tok','slc':'en'}");
            screen.click("button_backpack");
            // An empty body with status 500 is enough for the generic error text to appear.
            rest.answer("500 Internal Server Error", "");
            assertTrue(screen.shows(screen.activity.getString(R.string.error_occured)));
            for (android.app.Dialog dialog : screen.shownDialogs()) {
                if (dialog instanceof DialogBackpack) {
                    // After the failure, the dialog's loading spinner must be hidden rather than
                    // left spinning.
                    assertEquals(View.GONE, dialog.findViewById(R.id.progress_bar_loading).getVisibility());
                }
            }
        }
    }
}
