/*
 * Reads a Room from the server's short-key JSON, as it arrives under "rr", and checks its fields,
 * its players and their roles. It then round-trips the room through Java serialization, the form
 * it takes in fragment arguments. Each test gets a room freshly parsed from the same JSON string,
 * with single quotes turned into double ones.
 */
package com.cynetor.mafia.room.domain.models;

import static org.junit.Assert.*;

import com.cynetor.mafia.role.domain.models.Role;
import com.cynetor.mafia.utils.JsonUtils;

import org.junit.Test;

import java.io.*;

public class RoomTest {
    // A room as the server sends it under "rr", with one key this client does not know.
    private final Room room = JsonUtils.convertJsonStringToObject(("{'o':'r1','tt':'Night','mxp':12,'mnl':3,"
            + "'dc':true,'gs':2,'d':1,'t':30,'new':1,'pls':[{'o':'p1','r':4,'a':true,'uu':{'o':'u1','u':'ann'}},"
            + "{'o':'p2','r':99,'a':false,'inau':true}],'ms':[{'tx':'hi','t':1}]}").replace('\'', '"'), Room.class);

    @Test
    public void readsARoomAndItsPlayersFromTheServersKeys() {
        // The spy key is absent from the JSON, so spyEnabled reads false, while each other value
        // maps from one short key.
        assertEquals("Night 12 3 true false 2 1 30 hi", room.title + " " + room.maxPlayers + " " + room.minLevel
                + " " + room.doctorEnabled + " " + room.spyEnabled + " " + room.gameStatus + " " + room.daytime
                + " " + room.timer + " " + room.roomMessages.get(0).text);
        Player mafia = room.players.get(0);
        // Role id 4 reads as Role.MAFIA, and getRole gives back the number 4.
        assertEquals(Role.MAFIA, mafia.role);
        assertEquals(4, mafia.getRole());
        assertTrue(mafia.getAlive());
        assertEquals("ann", mafia.getUser().getUsername());
        // A role id this client does not know reads as UNKNOWN (0).
        Player other = room.players.get(1);
        assertEquals(0, other.getRole());
        // 'a':false reads as dead, and "inau" true reads as the used action.
        assertFalse(other.getAlive());
        assertTrue(other.getUsedAction());
    }

    @Test
    public void aRoomTravelsInFragmentArgumentsAsSerializable() throws Exception {
        // A flag set after parsing must survive the round trip.
        room.players.get(0).setSheriffChecked(true);
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        new ObjectOutputStream(bytes).writeObject(room);
        // The copy still holds the player's user and the messages, so those nested objects are
        // written out with the room.
        Room copy = (Room) new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray())).readObject();

        assertEquals("r1 ann hi", copy.objectId + " " + copy.players.get(0).getUser().getUsername() + " "
                + copy.roomMessages.get(0).text);
        assertTrue(copy.players.get(0).getSheriffChecked());
    }
}
