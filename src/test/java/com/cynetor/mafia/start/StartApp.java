package com.cynetor.mafia.start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cynetor.mafia.main.MainActivity;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Starts the app under Robolectric as Android would (the manifest's Application, then
 * MainActivity), against the stand-in servers on 127.0.0.1, and runs the steps given in the
 * system property "steps", separated by ';':
 * type:ID=TEXT, click:ID, item:ID=INDEX (a row of a list), back, wait:SECONDS.
 * After the start and after each step it writes target/start/NN.png and prints the screen's texts.
 * Run it the README's way: mvn -B -ntp -q test -Dtest=StartApp -Dsteps='...'
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {
    private Activity activity;
    private int shot;

    @Test
    public void run() throws Exception {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitFor(3000);
        show("start");
        String steps = System.getProperty("steps", "");
        for (String step : steps.split(";")) {
            step = step.trim();
            if (step.isEmpty()) {
                continue;
            }
            doStep(step);
            waitFor(1000);
            show(step);
        }
    }

    private void doStep(String step) throws Exception {
        String[] parts = step.split(":", 2);
        String arg = parts.length > 1 ? parts[1] : "";
        switch (parts[0]) {
            case "type": {
                String[] idText = arg.split("=", 2);
                EditText editText = (EditText) find(idText[0]);
                editText.requestFocus();
                editText.setText(idText[1]);
                break;
            }
            case "click":
                find(arg).performClick();
                break;
            case "item": {
                String[] idIndex = arg.split("=", 2);
                View list = find(idIndex[0]);
                int index = Integer.parseInt(idIndex[1]);
                if (list instanceof AdapterView) {
                    AdapterView<?> adapterView = (AdapterView<?>) list;
                    View row = adapterView.getChildAt(index - adapterView.getFirstVisiblePosition());
                    adapterView.performItemClick(row, index, adapterView.getItemIdAtPosition(index));
                } else {
                    ((RecyclerView) list).findViewHolderForAdapterPosition(index).itemView.performClick();
                }
                break;
            }
            case "back": {
                List<Dialog> dialogs = shownDialogs();
                if (dialogs.isEmpty()) {
                    activity.onBackPressed();
                } else {
                    dialogs.get(dialogs.size() - 1).onBackPressed();
                }
                break;
            }
            case "wait":
                waitFor((long) (Double.parseDouble(arg) * 1000));
                break;
            default:
                throw new IllegalArgumentException("Unknown step: " + step);
        }
        answerGoogleSignIn();
    }

    /**
     * Plays the part of the Google sign-in screen, which the sign-in stand-in does not have.
     */
    private void answerGoogleSignIn() {
        ShadowActivity shadowActivity = shadowOf(activity);
        ShadowActivity.IntentForResult started = shadowActivity.getNextStartedActivityForResult();
        if (started != null && GoogleSignInClient.ACTION_SIGN_IN.equals(started.intent.getAction())) {
            shadowActivity.receiveResult(started.intent, Activity.RESULT_OK, new Intent());
        }
    }

    /**
     * Runs the main looper while the socket's and REST's threads answer.
     */
    private void waitFor(long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        do {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        } while (System.currentTimeMillis() < end);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private List<Dialog> shownDialogs() {
        List<Dialog> dialogs = new ArrayList<>();
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing()) {
                dialogs.add(dialog);
            }
        }
        return dialogs;
    }

    private List<View> windows() {
        List<View> windows = new ArrayList<>();
        windows.add(activity.getWindow().getDecorView());
        for (Dialog dialog : shownDialogs()) {
            windows.add(dialog.getWindow().getDecorView());
        }
        return windows;
    }

    /**
     * The view with that id name in the top-most window that shows one.
     */
    private View find(String idName) {
        int id = activity.getResources().getIdentifier(idName, "id", activity.getPackageName());
        List<View> windows = windows();
        for (int i = windows.size() - 1; i >= 0; i--) {
            View view = windows.get(i).findViewById(id);
            if (view != null && view.isShown()) {
                return view;
            }
        }
        throw new IllegalArgumentException("No view shown with id " + idName);
    }

    private void show(String step) throws Exception {
        View root = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        root.draw(canvas);
        System.out.println("== " + String.format("%02d", shot) + " " + step);
        printTexts(root);
        for (Dialog dialog : shownDialogs()) {
            View dialogView = dialog.getWindow().getDecorView();
            canvas.drawColor(Color.argb(120, 0, 0, 0));
            canvas.save();
            canvas.translate((root.getWidth() - dialogView.getWidth()) / 2f, (root.getHeight() - dialogView.getHeight()) / 2f);
            dialogView.draw(canvas);
            canvas.restore();
            System.out.println("  [dialog]");
            printTexts(dialogView);
        }
        File dir = new File("target/start");
        dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(dir, String.format("%02d.png", shot++)))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    private void printTexts(View view) {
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
            System.out.println("  " + name + ": " + ((TextView) view).getText().toString().replace('\n', ' '));
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                printTexts(group.getChildAt(i));
            }
        }
    }
}
