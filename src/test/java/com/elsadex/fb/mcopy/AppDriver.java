package com.elsadex.fb.mcopy;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/**
 * Drives the app under Robolectric as Android would: starts activities from intents, lets the
 * main looper run, follows the activities the app starts, and draws a screen to a PNG.
 */
public final class AppDriver {

    private AppDriver() {
    }

    public static Context context() {
        return RuntimeEnvironment.getApplication();
    }

    /** Starts the activity an intent names, up to resumed. */
    public static Activity start(Intent intent) throws ClassNotFoundException {
        Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(cls, intent).setup().get();
        settle(Duration.ofMillis(100));
        return activity;
    }

    /** The launcher's start: the MAIN/LAUNCHER activity of the manifest. */
    public static Activity launch() throws ClassNotFoundException {
        Intent intent = context().getPackageManager().getLaunchIntentForPackage(context().getPackageName());
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return start(intent);
    }

    /** Runs the main looper for the given time, with background work given time too. */
    public static void settle(Duration duration) {
        long end = System.nanoTime() + Math.min(duration.toNanos(), 2_000_000_000L);
        do {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        } while (System.nanoTime() < end);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The next activity the app started, or null. */
    public static Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** Starts the next activity the app started; null when it started none. */
    public static Activity followNext() throws ClassNotFoundException {
        Intent next = nextStarted();
        return next == null ? null : start(next);
    }

    /** Draws the activity's window to target/name.png. */
    public static File savePng(Activity activity, String name) throws Exception {
        View root = activity.getWindow().getDecorView();
        int w = Math.max(root.getWidth(), 1);
        int h = Math.max(root.getHeight(), 1);
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File dir = new File(System.getProperty("buildDir", "target"));
        dir.mkdirs();
        File file = new File(dir, name + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }
}
