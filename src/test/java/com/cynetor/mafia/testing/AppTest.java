package com.cynetor.mafia.testing;

import android.app.Dialog;

import com.cynetor.mafia.Application;
import com.cynetor.mafia.dashboard.DashboardFragment;
import com.cynetor.mafia.main.MainActivity;
import com.cynetor.mafia.network.SocketHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/**
 * Starts the app from MainActivity, as the manifest does, against a FakeGameServer on the
 * configured port, and stops it after each test.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public abstract class AppTest {
    /**
     * Sent as the server's settings with every sign-in reply; the tests rely on them as given.
     */
    public static final String SERVER_CONFIG = "{'kup':10,'pus':5,'srtml':0,'srpml':0,'srpma':0,'sppml':0,"
            + "'slct':0,'sprib':true,'ccp':3000,'cit':45000,'mmguiqik':-1}";

    protected FakeGameServer server;
    protected ActivityController<MainActivity> controller;
    protected Screen screen;

    @Before
    public void startApp() throws Exception {
        // Bound before the activity starts, so the app's connection waits in the backlog until the
        // first next or send accepts it.
        server = new FakeGameServer();
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        screen = new Screen(controller.get());
    }

    @After
    public void stopApp() throws Exception {
        // Dialogs left open stop listening to the shared socket only when dismissed.
        screen.shownDialogs().forEach(Dialog::dismiss);
        controller.pause().stop().destroy();
        // The socket helper is shared across tests, so it is cut here, before the port is freed
        // for the next test's server.
        SocketHelper.getSocketHelper().socketDisconnect(true);
        server.close();
        // Static, so it would otherwise carry this test's user into the next one.
        Application.mCurrentUser = null;
    }

    /**
     * The server's sign-in reply for that user (JSON with single quotes), as after any sign-in.
     */
    protected void signIn(String userJson) throws Exception {
        server.send("{'ty':'sin','uu':" + userJson + ",'scfg':" + SERVER_CONFIG + "}");
        // The dashboard is posted to the main thread after the user is set: wait for it.
        screen.waitUntil(() -> screen.currentFragment() instanceof DashboardFragment);
        // A little more time for work posted as the dashboard opens.
        screen.waitFor(100);
    }
}
