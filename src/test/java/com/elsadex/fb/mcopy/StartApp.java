package com.elsadex.fb.mcopy;

import android.app.Activity;

import com.elsadex.fb.mcopy.stubs.SdCardMachine;
import com.elsadex.fb.mcopy.stubs.TcpMachine;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

/**
 * The README's start command (not one of the tests): starts the stand-in machines on loopback
 * and points the app at them, launches the app as Android's launcher would, lets each screen run its course, follows every activity the app starts, and prints and
 * draws (target/start-N-Name.png) each screen until the one it rests on.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        File scans = Files.createTempDirectory("scans").toFile();
        try (TcpMachine tcp = TcpMachine.start(0).exportSystemProperties();
             SdCardMachine sd = SdCardMachine.start(scans).pointAppHere()) {
            run();
        }
    }

    private void run() throws Exception {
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
