/*
 * Runs CreateRoomInteractor under Robolectric with a real settings repository and last-password
 * store, both over the app's shared preferences. The socket handler and presenter are dynamic
 * proxies that only record what the interactor passes them. Creating a room is checked through the
 * recorded command's JSON and the saved form settings. A server rcd frame is then fed through the
 * app's real CreateRoomDefaultSocketHandler to check the stored last room password and navigation.
 * A room with an empty password is checked last.
 */
package com.cynetor.mafia.createroom.domain;

import static org.junit.Assert.*;

import com.cynetor.mafia.createroom.data.*;
import com.cynetor.mafia.createroom.domain.models.*;
import com.cynetor.mafia.network.SocketHelper;
import com.cynetor.mafia.room.domain.models.Room;
import com.cynetor.mafia.rooms.data.LastRoomPasswordDataSource;
import com.cynetor.mafia.rooms.presentation.models.LastRoomPassword;
import com.cynetor.mafia.utils.JsonUtils;
import com.cynetor.mafia.utils.SharedPreferencesDefaultProvider;
import com.fasterxml.jackson.databind.JsonNode;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;

import java.lang.reflect.*;

@RunWith(RobolectricTestRunner.class)
public class CreateRoomInteractorTest {
    /**
     * The last command given to sendCreateRoomCommand; it is set only by a proxy made by record.
     */
    private CreateRoomCommandData sent;
    /**
     * The room handed to onNavigateToRoomScreen; it is set only by a proxy made by record.
     */
    private Room entered;

    /**
     * Makes a proxy for any interface whose every call returns null; only two method names store
     * their first argument. Because of the null return, a proxied method that returns a primitive
     * would throw a NullPointerException.
     */
    private <T> T record(Class<T> type) {
        return type.cast(Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[]{type}, (p, m, args) -> {
            if (m.getName().equals("sendCreateRoomCommand")) sent = (CreateRoomCommandData) args[0];
            if (m.getName().equals("onNavigateToRoomScreen")) entered = (Room) args[0];
            return null;
        }));
    }

    /**
     * Fixed settings for the test: title Night, 5 to 12 players, minimum level 3, doctor and spy
     * on, every other role off.
     */
    private static RoomSettings settings(String password) {
        return new RoomSettings().setTitle("Night").setPassword(password).setMinPlayers(5).setMaxPlayers(12)
                .setMinLevel(3).setDoctorEnabled(true).setLoverEnabled(false).setTerroristEnabled(false)
                .setJournalistEnabled(false).setBodyguardEnabled(false).setBarmanEnabled(false).setSpyEnabled(true);
    }

    private JsonNode sentRoom() {
        // Turns the sent room back into JSON, so assertions read the names it is sent under, such
        // as tt, psw and mxp.
        return JsonUtils.convertJsonStringToJsonNode(JsonUtils.convertObjectToJsonString(sent.getRoom()));
    }

    @Test
    public void createsTheRoomWithTheHashedPasswordAndEntersIt() {
        SharedPreferencesDefaultProvider preferences = new SharedPreferencesDefaultProvider(RuntimeEnvironment.getApplication());
        LastRoomPasswordDataSource passwords = new LastRoomPasswordDataSource(preferences);
        CreateRoomInteractor interactor = new CreateRoomInteractor(new CreateRoomDefaultRepository(preferences),
                passwords, record(CreateRoomSocketHandler.class));
        interactor.attachPresenter(record(CreateRoomContract.Presenter.class));

        interactor.createRoom(settings("secret"));
        JsonNode room = sentRoom();
        // The expected psw for the password "secret", written out literally; the same value is
        // reused in the server's reply below.
        String hash = "b2c902f9f21c79f8003e2876f31ca70f";
        assertEquals("Night " + hash, room.get("tt").asText() + " " + room.get("psw").asText());
        // Traced from settings: mxp is max players 12, mnl is min level 3, dc is doctor true, sp
        // is spy true, and lv is false because the lover is off.
        assertEquals("12 3 true true false", room.get("mxp") + " " + room.get("mnl") + " " + room.get("dc")
                + " " + room.get("sp") + " " + room.get("lv"));
        // The form opens with the last settings again.
        RoomSettings saved = interactor.getSavedRoomSettings();
        // The saved settings keep the password as typed, not its hash, so the form can show it
        // again.
        assertEquals("Night secret 12 true", saved.getTitle() + " " + saved.getPassword() + " "
                + saved.getMaxPlayers() + " " + saved.getSpyEnabled());

        // The server's reply comes through the app's socket handler.
        CreateRoomDefaultSocketHandler replies = new CreateRoomDefaultSocketHandler(SocketHelper.getSocketHelper());
        replies.attachInteractor(interactor);
        // The rcd frame reaches the interactor through attachInteractor, so the reply is handled
        // as if it came from the socket.
        replies.onReceive(JsonUtils.convertJsonStringToJsonNode(
                "{\"ty\":\"rcd\",\"rr\":{\"o\":\"R9\",\"tt\":\"Night\",\"psw\":\"" + hash + "\"}}"));
        LastRoomPassword last = passwords.read();
        // The last room password pairs the reply's room id R9 with the hash it carried.
        assertEquals("R9 " + hash, last.getRoomObjectId() + " " + last.getRoomPassword());
        assertEquals("R9", entered.objectId);

        // An open room sends no hash of the empty password.
        interactor.createRoom(settings(""));
        // With an empty password, psw is sent empty, not as a hash.
        assertEquals("", sentRoom().get("psw").asText());
    }
}
