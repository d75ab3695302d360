package com.elsadex.fb.mcopy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.location.LocationManager;
import android.media.ExifInterface;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.elsadex.fb.mcopy.app.AppBean;
import com.elsadex.fb.mcopy.app.PrintTransitionManager;
import com.elsadex.fb.mcopy.document.JukouFileOperator;
import com.elsadex.fb.mcopy.saved.models.SavedPrintInfo;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowStatFs;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;

/**
 * Drives the app under Robolectric as Android would: starts activities from intents, lets the
 * main looper run, follows the activities the app starts, and draws a screen to a PNG; plays the
 * host's part (storage, location, files a test picks) and the add-files path's last step.
 */
public final class AppDriver {

    private AppDriver() {
    }

    public static Context context() {
        return RuntimeEnvironment.getApplication();
    }

    /** The activities started in this test, oldest first: Android's task. */
    private static final List<ActivityController<? extends Activity>> TASK = new ArrayList<>();

    /**
     * Starts the activity an intent names, up to resumed; or, as Android does for an activity the
     * manifest declares singleTop, hands the intent to the one in the task (with
     * FLAG_ACTIVITY_CLEAR_TOP) or on top of it, which comes back to the front.
     */
    public static Activity start(Intent intent) throws ClassNotFoundException {
        Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        ActivityController<? extends Activity> controller = singleTopInTask(intent, cls);
        if (controller != null) {
            controller.pause().stop().restart().newIntent(intent).resume();
        } else {
            controller = Robolectric.buildActivity(cls, intent).setup();
            TASK.add(controller);
        }
        settle(Duration.ofMillis(100));
        return controller.get();
    }

    private static ActivityController<? extends Activity> singleTopInTask(Intent intent, Class<?> cls) {
        TASK.removeIf(c -> c.get().getApplication() != context() || c.get().isFinishing());
        try {
            if (context().getPackageManager().getActivityInfo(intent.getComponent(), 0).launchMode != ActivityInfo.LAUNCH_SINGLE_TOP) {
                return null;
            }
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
        for (int i = TASK.size() - 1; i >= 0; i--) {
            if (TASK.get(i).get().getClass() == cls) {
                return TASK.get(i);
            }
            if ((intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) == 0) {
                return null;
            }
        }
        return null;
    }

    /** Starts the activity an intent names, which must be of the given class. */
    public static <T extends Activity> T start(Intent intent, Class<T> expected) throws ClassNotFoundException {
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return expected.cast(start(intent));
    }

    /** Creates the service an intent names and runs its command once, as Android would. */
    public static void runService(Intent intent) throws ClassNotFoundException {
        Class<? extends Service> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Service.class);
        Service service = Robolectric.buildService(cls, intent).create().get();
        service.onStartCommand(intent, 0, 1);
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

    /** Settles a step at a time until the condition holds, at most the given number of steps; whether it holds. */
    public static boolean settleUntil(BooleanSupplier condition, int steps, Duration step) {
        for (int i = 0; !condition.getAsBoolean(); i++) {
            if (i == steps) {
                return false;
            }
            settle(step);
        }
        return true;
    }

    /** Settles in steps of 200 ms until the condition holds; fails after 20 of them (4 s). */
    public static void waitFor(BooleanSupplier condition) {
        assertTrue("waited 4 s", settleUntil(condition, 20, Duration.ofMillis(200)));
    }

    /** Settles in steps of 100 ms until the condition holds; fails once the time limit has passed. */
    public static void waitFor(BooleanSupplier condition, Duration limit) {
        long end = System.currentTimeMillis() + limit.toMillis();
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            settle(Duration.ofMillis(100));
        }
    }

    /** The next activity the app started, or null. */
    public static Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** The last activity the app started (those before it are dropped), or null. */
    public static Intent lastStarted() {
        Intent last = null;
        for (Intent i = nextStarted(); i != null; i = nextStarted()) {
            last = i;
        }
        return last;
    }

    /** The next activity the app starts, waited for as waitFor(condition) does. */
    public static Intent waitForNext() {
        Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = nextStarted()) != null);
        return next[0];
    }

    /** The next activity the app starts, waited for as waitFor(condition, limit) does. */
    public static Intent waitForNext(Duration limit) {
        Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = nextStarted()) != null, limit);
        return next[0];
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

    /** The text of a TextView. */
    public static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Clicks a button of the latest dialog, then settles. */
    public static void answerDialog(int which) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(which).performClick();
        settle(Duration.ofMillis(200));
    }

    // ---- the host's part ----

    /** Storage at the path, with blocks in all and free of them free and available. */
    public static void freeStorage(String path, int blocks, int free) {
        ShadowStatFs.registerStats(path, blocks, free, free);
    }

    /** Location on or off in the phone's settings. */
    public static void locationOn(boolean on) {
        shadowOf((LocationManager) context().getSystemService(Context.LOCATION_SERVICE)).setLocationEnabled(on);
    }

    /** A black JPEG of the given size, written by the JDK (so in any graphics mode). */
    public static File jpeg(File file, int width, int height) throws IOException {
        file.getParentFile().mkdirs();
        ImageIO.write(new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB), "jpg", file);
        return file;
    }

    /** A JPEG of one colour, as Bitmap.compress writes it (quality 90), with an EXIF capture date unless null. */
    public static File photo(File file, int width, int height, int color, String date) throws IOException {
        file.getParentFile().mkdirs();
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        if (date != null) {
            ExifInterface exif = new ExifInterface(file.getPath());
            exif.setAttribute(ExifInterface.TAG_DATETIME, date);
            exif.saveAttributes();
        }
        return file;
    }

    /** Writes that many random bytes (seeded with their number) to the file; the bytes. */
    public static byte[] write(File file, int size) throws IOException {
        byte[] bytes = new byte[size];
        new Random(size).nextBytes(bytes);
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), bytes);
        return bytes;
    }

    // ---- the print services ----

    /** Makes the file a test picks by its name. */
    public interface Picker {
        File pick(String name) throws Exception;
    }

    /** The add-files path's copy step: each picked file copied into the print folder under its name. */
    public static void addFiles(Picker picker, String... names) throws Exception {
        String dir = AppBean.getAppSettings().getPrintTargetSaveDirectory();
        for (String name : names) {
            assertTrue(JukouFileOperator.importFile(picker.pick(name).getPath(), dir, name));
        }
    }

    /**
     * The add-files path's last step, as its copy task ends: the picked files copied into the print
     * folder, then the screen the transition manager names, started (with FLAG_ACTIVITY_CLEAR_TOP
     * set when clearTop, as some of the add-files screens set it).
     */
    public static Activity importFiles(Activity from, boolean clearTop, Picker picker, String... names) throws Exception {
        addFiles(picker, names);
        Intent intent = new PrintTransitionManager().getTransitionScreen((FragmentActivity) from);
        if (clearTop) {
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        }
        Activity a = start(intent);
        settle(Duration.ofMillis(500));
        return a;
    }

    /** The one saved print there must be. */
    public static SavedPrintInfo onlySavedPrint() {
        List<SavedPrintInfo> saved = AppBean.getAppSettings().getSavedPrintList();
        assertEquals(1, saved.size());
        return saved.get(0);
    }

    /** The image file must be width x height pixels. */
    public static void assertSize(String path, int width, int height) {
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, bounds);
        assertEquals(path, width + "x" + height, bounds.outWidth + "x" + bounds.outHeight);
    }
}
