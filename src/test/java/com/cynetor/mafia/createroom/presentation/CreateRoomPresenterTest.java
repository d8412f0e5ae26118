/*
 * Checks the room level pin's fallback with a real CreateRoomPresenter and interactor under
 * Robolectric. The current user is built from JSON with l 3. The view is a proxy that passes each
 * setRoomLevelPin straight back to onRoomLevelChanged with an empty second argument, records the
 * last icon, and counts info messages. Moving the pin to a level above the user's should end on
 * the user's rank icon with at least one message.
 */
package com.cynetor.mafia.createroom.presentation;

import static org.junit.Assert.*;

import com.cynetor.mafia.Application;
import com.cynetor.mafia.R;
import com.cynetor.mafia.createroom.data.*;
import com.cynetor.mafia.createroom.domain.*;
import com.cynetor.mafia.models.User;
import com.cynetor.mafia.network.SocketHelper;
import com.cynetor.mafia.rooms.data.LastRoomPasswordDataSource;
import com.cynetor.mafia.utils.*;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;

import java.lang.reflect.Proxy;

/** The room level pin, moved as the range bar does it: each move it makes calls the presenter again. */
@RunWith(RobolectricTestRunner.class)
public class CreateRoomPresenterTest {
    /**
     * The last drawable id passed to setRoomLevelIcon.
     */
    private int icon;
    /**
     * How many times showTextInfoMessage was called.
     */
    private int messages;

    /**
     * Application.mCurrentUser is static, so it is cleared after each test to keep it out of other
     * tests.
     */
    @After
    public void signOut() {
        Application.mCurrentUser = null;
    }

    @Test
    public void aLevelAboveTheUsersFallsBackToTheUsersRankAndItsIcon() {
        Application.mCurrentUser = JsonUtils.convertJsonNodeToObject(JsonUtils.convertJsonStringToJsonNode("{\"l\":3}"), User.class);
        SharedPreferencesDefaultProvider preferences = new SharedPreferencesDefaultProvider(RuntimeEnvironment.getApplication());
        CreateRoomPresenter presenter = new CreateRoomPresenter(new ResourceProvider(RuntimeEnvironment.getApplication().getResources()),
                new CreateRoomInteractor(new CreateRoomDefaultRepository(preferences), new LastRoomPasswordDataSource(preferences),
                        new CreateRoomDefaultSocketHandler(SocketHelper.getSocketHelper())));
        presenter.onViewCreated((CreateRoomContract.View) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{CreateRoomContract.View.class}, (p, m, args) -> {
                    // Feeding the pin back into the presenter repeats the pin-move and presenter
                    // call cycle described above the class, until the presenter stops moving it.
                    if (m.getName().equals("setRoomLevelPin")) presenter.onRoomLevelChanged((int) args[0], "");
                    if (m.getName().equals("setRoomLevelIcon")) icon = (int) args[0];
                    if (m.getName().equals("showTextInfoMessage")) messages++;
                    return null;
                }));

        // Level 9 (rank index 4) for a user of level 3 (rank index 1).
        presenter.onRoomLevelChanged(4, "9");
        // After the fallback, the last icon set is ic_level_rank_2.
        assertEquals(R.drawable.ic_level_rank_2, icon);
        // The user was told at least once why the pin moved.
        assertTrue(messages > 0);
    }
}
