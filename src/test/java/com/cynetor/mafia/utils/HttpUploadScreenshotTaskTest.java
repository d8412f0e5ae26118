/*
 * Checks that onPostExecute sends a response of -1 to the error callback only, with the
 * wrong-session message, and never calls onResponse.
 */
package com.cynetor.mafia.utils;

import static org.junit.Assert.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class HttpUploadScreenshotTaskTest {
    @Test
    public void anErrorCodeEndedByTheReadersNewlineIsAnError() {
        List<String> calls = new ArrayList<>();
        HttpUploadScreenshotTask task = new HttpUploadScreenshotTask(RuntimeEnvironment.getApplication(),
                new HttpUploadScreenshotTask.ResponseCallback() {
                    public void onErrorResponse(String message) { calls.add("error " + message); }
                    public void onResponse(String response) { calls.add("response " + response); }
                });
        // The trailing newline is left as a line reader would leave it, so the task must still
        // read the body as the code -1.
        task.onPostExecute("-1\n");
        assertEquals(List.of("error Wrong session. No such user!"), calls);
    }
}
