package com.elsadex.fb.mcopy;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.time.Duration;

/**
 * The README's start command (not one of the tests): launches the app as Android's launcher
 * would, lets each screen run its course, follows every activity the app starts, and prints and
 * draws (target/start-N-Name.png) each screen until the one it rests on.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        Activity activity = AppDriver.launch();
        for (int step = 1; ; step++) {
            AppDriver.settle(Duration.ofSeconds(4));
            String name = activity.getClass().getSimpleName();
            System.out.println("START screen " + step + ": " + activity.getClass().getName()
                    + " -> " + AppDriver.savePng(activity, "start-" + step + "-" + name));
            Activity next;
            try {
                next = AppDriver.followNext();
            } catch (ClassNotFoundException e) {
                System.out.println("START stopped: missing class " + e.getMessage());
                return;
            }
            if (next == null) {
                System.out.println("START rests on " + activity.getClass().getName());
                return;
            }
            activity = next;
        }
    }
}
