package com.cynetor.mafia.testing;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.cynetor.mafia.R;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;

import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * Drives the running app as a person would: finds views by id name in the top-most window that
 * shows one (dialogs over the activity), clicks, types, and runs the main looper while the
 * socket's and REST's threads answer. Used by the tests and by StartApp.
 */
public class Screen {
    public final Activity activity;

    public Screen(Activity activity) {
        this.activity = activity;
    }

    /**
     * Makes at least one pass even for 0 ms. The 20 ms sleeps between looper runs let the socket
     * and REST threads work.
     */
    public void waitFor(long millis) {
        long end = System.currentTimeMillis() + millis;
        do {
            // With frames paused (a view that animates without end), the clock moves with real time.
            if (ShadowChoreographer.isPaused()) {
                // With frames paused, idleFor moves the clock 20 ms at a time.
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            }
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        } while (System.currentTimeMillis() < end);
        // A last run handles anything posted during the final sleep.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Runs the main looper until the condition holds, for 10 s at most.
     */
    public boolean waitUntil(BooleanSupplier condition) {
        // Returns false on timeout instead of throwing, so callers must assert the result.
        long end = System.currentTimeMillis() + 10000;
        // The condition is checked first, so one already true costs no wait.
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                return false;
            }
            waitFor(20);
        }
        return true;
    }

    /**
     * Whether that text comes to be shown, waiting for it as waitUntil does.
     */
    public boolean shows(String text) {
        return waitUntil(() -> texts().contains(text));
    }

    /**
     * The view with that id in the top-most window that shows one, waiting for it.
     */
    public View find(String idName) {
        // An unknown name gives id 0, which no view has, so find fails only after the full 10 s.
        int id = activity.getResources().getIdentifier(idName, "id", activity.getPackageName());
        View[] found = new View[1];
        waitUntil(() -> {
            List<View> windows = windows();
            // Searches from the last window shown, the top-most, down to the activity; hidden
            // views do not count.
            for (int i = windows.size() - 1; i >= 0; i--) {
                View view = windows.get(i).findViewById(id);
                if (view != null && view.isShown()) {
                    found[0] = view;
                    return true;
                }
            }
            return false;
        });
        // The failure lists the shown texts to tell what was on screen instead.
        if (found[0] == null) {
            throw new AssertionError("No view shown with id " + idName + "; the screen shows:\n" + texts());
        }
        return found[0];
    }

    /**
     * The text of the TextView with that id, waiting for it as find does.
     */
    public String text(String idName) {
        return ((TextView) find(idName)).getText().toString();
    }

    public void click(String idName) {
        find(idName).performClick();
        // A click that started Google sign-in gets its result at once.
        answerGoogleSignIn();
        waitFor(100);
    }

    public void type(String idName, String text) {
        EditText editText = (EditText) find(idName);
        // Focus comes first, as a person's typing would have it.
        editText.requestFocus();
        editText.setText(text);
    }

    /**
     * Clicks a row of a ListView or RecyclerView.
     */
    public void clickItem(String listIdName, int index) {
        View list = find(listIdName);
        // Spinner is an AdapterView too, so it must be checked first; for it, a row means a
        // selection.
        if (list instanceof Spinner) {
            ((Spinner) list).setSelection(index);
        } else if (list instanceof AdapterView) {
            AdapterView<?> adapterView = (AdapterView<?>) list;
            // getChildAt counts from the first visible row, so only a row on screen can be
            // clicked: index 5 with row 3 first is child 2. A RecyclerView row likewise needs a
            // laid-out holder.
            View row = adapterView.getChildAt(index - adapterView.getFirstVisiblePosition());
            adapterView.performItemClick(row, index, adapterView.getItemIdAtPosition(index));
        } else {
            ((RecyclerView) list).findViewHolderForAdapterPosition(index).itemView.performClick();
        }
        waitFor(100);
    }

    public void back() {
        // Back goes to the top dialog if one is shown, otherwise to the activity.
        List<Dialog> dialogs = shownDialogs();
        if (dialogs.isEmpty()) {
            activity.onBackPressed();
        } else {
            dialogs.get(dialogs.size() - 1).onBackPressed();
        }
        waitFor(100);
    }

    /**
     * Plays the part of the Google sign-in screen, which the sign-in stand-in does not have.
     */
    private void answerGoogleSignIn() {
        ShadowActivity shadowActivity = shadowOf(activity);
        ShadowActivity.IntentForResult started = shadowActivity.getNextStartedActivityForResult();
        // Any other started activity is taken off the queue and left unanswered.
        if (started != null && GoogleSignInClient.ACTION_SIGN_IN.equals(started.intent.getAction())) {
            shadowActivity.receiveResult(started.intent, Activity.RESULT_OK, new Intent());
        }
    }

    public Fragment currentFragment() {
        return ((FragmentActivity) activity).getSupportFragmentManager().findFragmentById(R.id.fragment_container_layout);
    }

    public List<Dialog> shownDialogs() {
        List<Dialog> dialogs = new ArrayList<>();
        // The shadow list keeps dismissed dialogs and may repeat one, so only showing ones are
        // kept, once each, in the order shown.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing() && !dialogs.contains(dialog)) {
                dialogs.add(dialog);
            }
        }
        return dialogs;
    }

    public List<View> windows() {
        List<View> windows = new ArrayList<>();
        // The activity comes first and dialogs after, so the last entry is the top-most window.
        windows.add(activity.getWindow().getDecorView());
        for (Dialog dialog : shownDialogs()) {
            windows.add(dialog.getWindow().getDecorView());
        }
        return windows;
    }

    /**
     * The texts shown, window after window, as "idName: text" lines.
     */
    public String texts() {
        StringBuilder texts = new StringBuilder();
        for (View window : windows()) {
            appendTexts(window, texts);
        }
        return texts.toString();
    }

    private void appendTexts(View view, StringBuilder texts) {
        // Hidden views and their children are left out, and so are empty texts.
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            String name = "";
            if (view.getId() != View.NO_ID) {
                try {
                    name = view.getResources().getResourceEntryName(view.getId());
                } catch (Resources.NotFoundException e) {
                    name = "";
                }
            }
            // Newlines become spaces so each text is one line. A view with no id, or an id not in
            // the resources, gets an empty name.
            texts.append("  ").append(name).append(": ")
                    .append(((TextView) view).getText().toString().replace('\n', ' ')).append('\n');
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                appendTexts(group.getChildAt(i), texts);
            }
        }
    }
}
