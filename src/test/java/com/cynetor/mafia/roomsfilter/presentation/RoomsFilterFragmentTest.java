/*
 * Checks the filter screen end to end: the lobby shows four rooms, the filter is set to levels 3
 * to 5 with a doctor, and applying it makes the app request the list again. The same frame is then
 * sent, and only the matching room may remain. Reopening the filter must show the saved pins and
 * switches.
 */
package com.cynetor.mafia.roomsfilter.presentation;

import static com.cynetor.mafia.rooms.presentation.RoomsFragmentTest.rows;
import static org.junit.Assert.*;

import android.widget.CompoundButton;

import com.appyvet.materialrangebar.RangeBar;
import com.cynetor.mafia.R;
import com.cynetor.mafia.testing.AppTest;

import org.junit.Test;

/** The rooms filter, opened from the lobby: what it is set to decides the rooms the lobby shows. */
public class RoomsFilterFragmentTest extends AppTest {
    /**
     * Rooms at levels 1, 3, 5 and 9: L is locked, and P and H have a doctor, so only P meets both
     * the level range and the doctor switch.
     */
    private static final String ROOMS = "{'ty':'rs','rs':[{'o':'L','tt':'L1','mnl':1,'psw':'h'},"
            + "{'o':'N','tt':'N3','mnl':3},{'o':'P','tt':'P5','mnl':5,'dc':true},{'o':'H','tt':'H9','mnl':9,'dc':true}]}";

    @Test
    public void theFilterChangesTheLobbysRoomsAndIsKept() throws Exception {
        signIn("{'o':'u1','u':'ann','t':'tok','slc':'en','l':1}");
        screen.click("button_game");
        server.next("acrl");
        server.send(ROOMS);
        // The rows are in level order, the same order used in the frame.
        assertTrue(screen.waitUntil(() -> rows(screen).equals("L1 N3 P5 H9")));

        screen.click("fragment_rooms_list_filter_button");
        // Pins at levels 3 and 5 (indices into 1, 3, 5 ... 15), rooms with a doctor.
        ((RangeBar) screen.find("fragment_rooms_filter_room_level_seekbar")).setRangePinsByIndices(1, 2);
        screen.click("fragment_rooms_filter_enable_doctor_switch");
        screen.click("fragment_rooms_filter_apply_button");
        // Applying the filter sends a new acrl request; the identical frame then shows that the
        // filter, not the server, drops the other rooms.
        server.next("acrl");
        server.send(ROOMS);
        assertTrue(screen.waitUntil(() -> rows(screen).equals("P5")));

        screen.click("fragment_rooms_list_filter_button");
        RangeBar levels = (RangeBar) screen.find("fragment_rooms_filter_room_level_seekbar");
        // Indices 1 and 2 are read back, so the pins set above were saved as indices.
        assertEquals("1 2", levels.getLeftIndex() + " " + levels.getRightIndex());
        assertTrue(((CompoundButton) screen.find("fragment_rooms_filter_enable_doctor_switch")).isChecked());
        // The locked switch stays off because only the doctor switch was tapped.
        assertFalse(((CompoundButton) screen.find("fragment_rooms_filter_locked_rooms_switch")).isChecked());
    }
}
