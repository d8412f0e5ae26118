/*
 * Checks the lobby logic below the screen by passing server frames, written with single quotes, to
 * the lobby's socket handler. The handler feeds a real interactor whose presenter is a proxy that
 * keeps the last list shown and the last room entered. The filter source is the same object the
 * interactor reads, so a test can save a filter and then send the lobby frame again to see what it
 * hides.
 */
package com.cynetor.mafia.rooms.domain;

import static org.junit.Assert.*;

import android.content.Context;

import com.cynetor.mafia.network.SocketHelper;
import com.cynetor.mafia.room.domain.models.Room;
import com.cynetor.mafia.rooms.data.*;
import com.cynetor.mafia.rooms.domain.models.RoomInLobby;
import com.cynetor.mafia.roomsfilter.data.RoomsFilterDataSource;
import com.cynetor.mafia.roomsfilter.domain.models.RoomsFilter;
import com.cynetor.mafia.utils.JsonUtils;
import com.cynetor.mafia.utils.ResourceProvider;
import com.cynetor.mafia.utils.SharedPreferencesDefaultProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;

import java.lang.reflect.*;
import java.util.*;
import java.util.stream.Collectors;

/** The lobby list, fed with the server's frames through the lobby's socket handler. */
@RunWith(RobolectricTestRunner.class)
public class RoomsInteractorTest {
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Shared with the interactor below, so what the filter tests write here decides which rooms
     * the next list keeps.
     */
    private final RoomsFilterDataSource filters = new RoomsFilterDataSource(new SharedPreferencesDefaultProvider(context));
    /**
     * Holds the last list given to onRefreshRoomsList; a frame that causes no refresh leaves the
     * previous list in place.
     */
    private List<RoomInLobby> shown;
    private Room entered;
    /**
     * The proxy's arguments arrive as plain Objects, so the casts to the list and the room cannot
     * be checked.
     */
    @SuppressWarnings("unchecked")
    private final RoomsDefaultSocketHandler handler = new RoomsDefaultSocketHandler(SocketHelper.getSocketHelper(),
            new RoomsInteractor(new ResourceProvider(context.getResources()), filters,
                    new LastRoomPasswordDataSource(new SharedPreferencesDefaultProvider(context)),
                    (RoomsContract.Presenter) Proxy.newProxyInstance(getClass().getClassLoader(),
                            new Class<?>[]{RoomsContract.Presenter.class}, (p, m, args) -> {
                                // Only these two presenter calls are recorded; any other call does
                                // nothing and returns null.
                                if (m.getName().equals("onRefreshRoomsList")) shown = (List<RoomInLobby>) args[0];
                                if (m.getName().equals("onNavigateToRoomScreen")) entered = (Room) args[0];
                                return null;
                            })));

    private String receive(String frame) {
        // Single quotes become double quotes so frames can be written without escapes, which also
        // means a frame cannot contain an apostrophe.
        handler.onReceive(JsonUtils.convertJsonStringToJsonNode(frame.replace('\'', '"')));
        // Gives null until a list has been shown, otherwise the room ids in display order,
        // separated by spaces.
        return shown == null ? null : shown.stream().map(room -> room.objectId).collect(Collectors.joining(" "));
    }

    @Test
    public void theListFollowsTheServersFrames() {
        // F, with status 3, is left out, and A at level 1 comes before B at level 3.
        assertEquals("A B", receive("{'ty':'rs','rs':[{'o':'A','gs':0,'mnl':1},{'o':'B','gs':0,'mnl':3},"
                + "{'o':'F','gs':3,'mnl':1}]}"));
        // The added room C, at level 5, takes its place after B rather than going first.
        assertEquals("A B C", receive("{'ty':'add','rr':{'o':'C','gs':0,'mnl':5}}"));
        // A's status becoming 2 moves it behind the rooms still at status 0.
        assertEquals("B C A", receive("{'ty':'gsrl','ro':'A','s':2}"));
        receive("{'ty':'pn','ro':'B','n':4}");
        // B now heads the list, so the count of 4 has been written onto the room already listed.
        assertEquals(4, shown.get(0).playersNum);
        assertEquals("B A", receive("{'ty':'rm','ro':'C'}"));

        // A room frame with a room in it opens that room with the fields sent.
        receive("{'ty':'re','rr':{'o':'B','tt':'Night'}}");
        assertEquals("Night", entered.title);
    }

    @Test
    public void ownRoomsComeFirstThenOpenRegistrationsThenLowerLevels() {
        // D and E come first because they are the user's own rooms, even though D has the highest
        // level. C and B are open and sorted by level, 1 and then 5. A, with status 2, comes last.
        assertEquals("D E C B A", receive("{'ty':'rs','rs':[{'o':'A','gs':2,'mnl':1},{'o':'B','gs':0,'mnl':5},"
                + "{'o':'C','gs':1,'mnl':1},{'o':'D','gs':2,'mnl':9,'rs':'IS_CURRENT_ROOM_ALIVE_PLAYER'},"
                + "{'o':'E','gs':2,'mnl':1,'rs':'IS_CURRENT_ROOM_KILLED_PLAYER'}]}"));
        // A status change that names no room is dropped.
        shown = null;
        // With shown reset to null, a null here proves the frame led to no refresh at all.
        assertNull(receive("{'ty':'gsrl','s':2}"));
    }

    /** Saves a filter as the filter screen does, with a letter for each checked box. */
    private String filtered(int minLevel, int maxLevel, String on) {
        // Letters map by position: L, U, F and D fill the first four boxes, S and X the last two,
        // and the five boxes in between stay unchecked.
        filters.write(new RoomsFilter(minLevel, maxLevel, on.contains("L"), on.contains("U"), on.contains("F"),
                on.contains("D"), false, false, false, false, false, on.contains("S"), on.contains("X")));
        return lobby();
    }

    private String lobby() {
        // L1 is locked with 2 of 10 players, O5 is full and has a doctor, S3 has status 2 and a
        // spy, N15 is the top level, and K is the user's own room, locked, full and at level 15.
        receive("{'ty':'rs','rs':[{'o':'L1','mnl':1,'psw':'h','p':2,'mxp':10},"
                + "{'o':'O5','mnl':5,'p':10,'mxp':10,'dc':true},{'o':'S3','mnl':3,'gs':2,'p':3,'mxp':10,'sp':true},"
                + "{'o':'N15','mnl':15,'p':1,'mxp':10,'lv':true},"
                + "{'o':'K','mnl':15,'psw':'h','p':10,'mxp':10,'lv':true,'rs':'IS_CURRENT_ROOM_KILLED_PLAYER'}]}");
        // Sorted, so the filter checks depend only on which rooms remain and not on their order.
        return shown.stream().map(room -> room.objectId).sorted().collect(Collectors.joining(" "));
    }

    @Test
    public void theSavedFilterHidesRoomsButNeverTheUsersOwn() {
        // Levels 3 to 5 with no boxes checked keep O5 and S3; K is kept in every case below
        // because it is the user's own room.
        assertEquals("K O5 S3", filtered(3, 5, ""));
        // With the saved filter cleared, all five rooms show again.
        filters.clear();
        assertEquals("K L1 N15 O5 S3", lobby());
        assertEquals("K L1", filtered(1, 15, "L"));
        assertEquals("K N15 O5 S3", filtered(1, 15, "U"));
        assertEquals("K L1 N15 O5 S3", filtered(1, 15, "LU"));
        // Free space leaves L1 and N15; O5, with 10 of 10 players, and S3 are dropped.
        assertEquals("K L1 N15", filtered(1, 15, "F"));
        // X leaves only L1, the one room here with none of the role flags set.
        assertEquals("K L1", filtered(1, 15, "X"));
        assertEquals("K O5", filtered(1, 15, "D"));
        assertEquals("K S3", filtered(1, 15, "S"));
    }
}
