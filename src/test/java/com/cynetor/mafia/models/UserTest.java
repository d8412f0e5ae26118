/*
 * Checks how User reads the server's short JSON keys, how its authority rank is computed, and its
 * static REST calls. A FakeRestServer reads each request raw, and the reply comes back through an
 * ApiResponseCallback. Each callback result is put into a queue, and result() runs the Robolectric
 * main looper while it polls that queue. A new server is bound before each test and closed after
 * it, and the signed-in user static is reset so that it does not carry into the next test.
 */
package com.cynetor.mafia.models;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.cynetor.mafia.*;
import com.cynetor.mafia.api.*;
import com.cynetor.mafia.testing.FakeRestServer;
import com.cynetor.mafia.utils.JsonUtils;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;

import java.io.*;
import java.net.*;
import java.util.*;
import java.util.concurrent.*;
import java.util.regex.*;

/** The REST server is played by a ServerSocket on the configured REST_API_HOST, 127.0.0.1:8008. */
@RunWith(RobolectricTestRunner.class)
public class UserTest {
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Both outcomes land here, successes as the response object and errors as "error " plus the
     * message, so one assertEquals shows which path ran.
     */
    private final BlockingQueue<Object> results = new LinkedBlockingQueue<>();
    private final ApiResponseCallback callback = new ApiResponseCallback() {
        public void onSuccess(Object response) { results.add(response); }
        public void onError(String errorMessage) { results.add("error " + errorMessage); }
    };
    private FakeRestServer rest;

    /**
     * Tests write JSON with single quotes, which become double quotes before Jackson reads it; a
     * value can therefore hold no quote of its own.
     */
    private static User user(String json) {
        return JsonUtils.convertJsonStringToObject(json.replace('\'', '"'), User.class);
    }

    @Before
    public void bind() throws Exception {
        rest = new FakeRestServer();
    }

    @After
    public void close() throws Exception {
        rest.close();
        Application.mCurrentUser = null;
    }

    /** Callbacks come on the main thread, as on Android, so its looper runs while waiting. */
    private Object result() throws Exception {
        Object result = null;
        // At most 500 rounds of a 20 ms poll bound the wait at about 10 s; each round first runs
        // the tasks queued on the main looper, where the callback is posted.
        for (int i = 0; i < 500 && result == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            result = results.poll(20, TimeUnit.MILLISECONDS);
        }
        assertNotNull("no callback within 10 s", result);
        return result;
    }

    @Test
    public void readsAUserFromTheServersShortKeys() {
        User user = user("{'o':'u1','u':'ann','t':'tok','l':7,'nle':1500,'on':1,'slc':'RU','wbr':2,'new':0}");
        assertEquals("u1 ann tok 7 1500 1 RU 2", user.getObjectId() + " " + user.getUsername() + " "
                + user.getToken() + " " + user.getLevel() + " " + user.getNextLevelExperience() + " "
                + user.getIsOnline() + " " + user.getServerLanguage() + " " + user.getWasAsBarmen());
    }

    @Test
    public void authorityRankCountsTheThresholdsReached() {
        // The pairs mark the thresholds: 199 is still rank 0 and 200 is rank 1, 3499 is rank 4 and
        // 3500 is rank 5, and 99999 stays at 5.
        int[] authority = {0, 199, 200, 3499, 3500, 99999};
        int[] rank = {0, 0, 1, 4, 5, 5};
        for (int i = 0; i < authority.length; i++) {
            assertEquals("authority " + authority[i], rank[i], user("{'a':" + authority[i] + "}").getAuthorityRank());
        }
    }

    @Test
    public void aSignedInUsersCallCarriesTheAuthorizationHeader() throws Exception {
        // Longer than a Base64 line of 76 characters: the header must not wrap.
        String token = new String(new char[80]).replace('\0', 'x');
        // The 80 'x' characters plus "uid-1=:=" make 88 bytes, which encode to 120 Base64
        // characters, well past one 76-character line.
        Application.mCurrentUser = user("{'o':'uid-1','t':'" + token + "'}");

        User.changeEmail(context, "hash", "new@mail.org", callback);
        String request = rest.answer("200 OK", "{\"m\":\"Check your mail\"}");
        assertTrue(request, request.startsWith("POST /user/change/email "));
        // java.util.Base64's basic encoder inserts no line breaks, so this is the single-line
        // value the header must carry.
        String auth = Base64.getEncoder().encodeToString(("uid-1=:=" + token).getBytes());
        assertTrue(request, request.contains("\r\nAuthorization: " + auth + "\r\n"));
        // The body is form-encoded, so '@' travels as %40.
        assertTrue(request, request.contains("newEmail=new%40mail.org&currentPassword=hash"));
        assertEquals("Check your mail", ((ApiResponse) result()).getMessage());
    }

    @Test
    public void failedCallsReachTheCallbackAsText() throws Exception {
        User.signUp(context, "a@b.c", "ann", "hash", "dev", callback);
        // No user is signed in here, so the sign-up request carries no Authorization header; the
        // 400 reply's "m" text reaches onError.
        assertFalse(rest.answer("400 Bad Request", "{\"m\":\"Email is taken\"}").contains("Authorization"));
        assertEquals("error Email is taken", result());

        User.resetPassword(context, "a@b.c", callback);
        // A 500 reply with an empty body gives the app's generic error string instead.
        rest.answer("500 Internal Server Error", "");
        assertEquals("error " + context.getString(R.string.error_occured), result());

        // With the server closed the call cannot connect and gets the connection-failed string;
        // @After then calls close on the server a second time.
        rest.close();
        User.resetPassword(context, "a@b.c", callback);
        assertEquals("error " + context.getString(R.string.err_connection_is_failed), result());
    }
}
