package com.cynetor.mafia.start;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;

import com.cynetor.mafia.main.MainActivity;
import com.cynetor.mafia.testing.Screen;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowChoreographer;

import java.io.File;
import java.io.FileOutputStream;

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
    private Screen screen;
    private int shot;

    @Test
    public void run() throws Exception {
        // Frames come as the clock moves with real time, as on a device: the room's action icons
        // pulse without end, which would hold the looper if each frame moved the clock itself.
        ShadowChoreographer.setPaused(true);
        screen = new Screen(Robolectric.buildActivity(MainActivity.class).setup().get());
        // Three seconds of real time let the start settle before the first shot, 00.png.
        screen.waitFor(3000);
        show("start");
        for (String step : System.getProperty("steps", "").split(";")) {
            step = step.trim();
            if (step.isEmpty()) {
                continue;
            }
            // Limits of 2 keep later ':' and '=' in the text, so "type:etName=a=b" types "a=b".
            String[] parts = step.split(":", 2);
            String[] args = (parts.length > 1 ? parts[1] : "").split("=", 2);
            switch (parts[0]) {
                case "type":
                    screen.type(args[0], args[1]);
                    break;
                case "click":
                    screen.click(args[0]);
                    break;
                case "item":
                    screen.clickItem(args[0], Integer.parseInt(args[1]));
                    break;
                case "back":
                    screen.back();
                    break;
                case "wait":
                    // Seconds may be fractional: "wait:1.5" waits 1500 ms.
                    screen.waitFor((long) (Double.parseDouble(args[0]) * 1000));
                    break;
                default:
                    throw new IllegalArgumentException("Unknown step: " + step);
            }
            // Every step gets a further second before its shot, so replies it started can arrive.
            screen.waitFor(1000);
            show(step);
        }
    }

    private void show(String step) throws Exception {
        View root = screen.activity.getWindow().getDecorView();
        // The decor view must already be laid out; a zero width or height makes createBitmap
        // throw.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        root.draw(canvas);
        // Dialogs have their own windows, so each is drawn by hand over a dimming layer, centred,
        // in the order shown. Each further dialog darkens what lies under it again.
        for (Dialog dialog : screen.shownDialogs()) {
            View dialogView = dialog.getWindow().getDecorView();
            canvas.drawColor(Color.argb(120, 0, 0, 0));
            canvas.save();
            // Centring: a 600-pixel-wide dialog on a 720-pixel root moves 60 pixels right.
            canvas.translate((root.getWidth() - dialogView.getWidth()) / 2f, (root.getHeight() - dialogView.getHeight()) / 2f);
            dialogView.draw(canvas);
            canvas.restore();
        }
        File dir = new File("target/start");
        dir.mkdirs();
        // Shots count from 00 for the start, one per step, so names sort in step order up to 99.
        String name = String.format("%02d", shot++);
        try (FileOutputStream out = new FileOutputStream(new File(dir, name + ".png"))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The texts go to standard output beside the shot's number and step.
        System.out.println("== " + name + " " + step + "\n" + screen.texts());
    }
}
