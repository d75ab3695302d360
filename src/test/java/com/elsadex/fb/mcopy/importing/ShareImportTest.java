/*
 * Robolectric tests of files shared in from other apps. A share intent goes to SplashActivity,
 * which leads to ImportFileFromExternalAppActivity and then to the service choice, and the chosen
 * service opens the imported file list. One test shares two content URIs, one shares a file URI
 * along with a URL in its text that a local HTTP server answers, and one shares nothing and checks
 * that the splash closes. setUp installs FakeMedia and sets the confirm update dialog and consent
 * to use flags to false before each test.
 */
package com.elsadex.fb.mcopy.importing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.widget.ListView;

import com.elsadex.fb.mcopy.AppDriver;
import com.elsadex.fb.mcopy.R;
import com.elsadex.fb.mcopy.app.AppBean;
import com.elsadex.fb.mcopy.document.JukouDocument;
import com.elsadex.fb.mcopy.main.activities.ImportFileFromExternalAppActivity;
import com.elsadex.fb.mcopy.print.activities.JukouImportedFileListActivity;
import com.elsadex.fb.mcopy.print.activities.JukouSelectServiceActivity;
import com.elsadex.fb.mcopy.splash.activities.SplashActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** Job 18: files shared from another app. */
@RunWith(RobolectricTestRunner.class)
public class ShareImportTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        FakeMedia.install();
        AppDriver.freeStorage(app.getFilesDir().getPath(), 100_000, 100_000);
        AppBean.getAppSettings().updateShowConfirmUpdateDialog(false);
        AppBean.getAppSettings().updateShowConsentToUse(false);
    }

    @Test
    public void sharedPhotosEndOnThePhotoListAsTheyAre() throws Exception {
        // The shares are FakeMedia content URIs, passed as an EXTRA_STREAM array list, the form
        // ACTION_SEND_MULTIPLE uses.
        ArrayList<Uri> shared = new ArrayList<>(List.of(
                FakeMedia.put("DCIM/Camera", "sea.jpg", 640, 480),
                FakeMedia.put("DCIM/Camera", "sky.jpg", 640, 480)));
        Intent send = new Intent(Intent.ACTION_SEND_MULTIPLE).setClass(app, SplashActivity.class)
                .setType("image/jpeg").putParcelableArrayListExtra(Intent.EXTRA_STREAM, shared);

        Activity splash = AppDriver.start(send);
        // The splash screen is let run for two and a half seconds in all before its next started
        // screen is followed.
        AppDriver.settle(Duration.ofSeconds(2));
        AppDriver.settle(Duration.ofMillis(500));
        Activity importer = AppDriver.followNext();
        assertEquals(ImportFileFromExternalAppActivity.class, importer.getClass());
        // follow checks that the next started screen is the service choice; by then the splash
        // must be finishing.
        Activity services = follow(JukouSelectServiceActivity.class);
        assertTrue(splash.isFinishing());

        services.findViewById(R.id.select_print_photo).performClick();
        Activity list = follow(JukouImportedFileListActivity.class);
        // The list must be opened with IS_SHARE_FILE set; the names are sorted because the row
        // order is not fixed.
        assertTrue(list.getIntent().getBooleanExtra("IS_SHARE_FILE", false));
        ListView files = list.findViewById(R.id.imported_file_list);
        AppDriver.waitFor(() -> files.getAdapter() != null && files.getAdapter().getCount() == 2);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < 2; i++) {
            names.add(((JukouDocument) files.getAdapter().getItem(i)).getFileName());
        }
        names.sort(null);
        assertEquals(List.of("sea.jpg", "sky.jpg"), names);
    }

    @Test
    public void aSharedFilePathAndAUrlInTheTextAreBothImported() throws Exception {
        // Port 0 lets the system pick a free loopback port, which is read back when the URL is
        // built; a backlog of 0 takes the system default.
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        FakeMedia.put("Download", "flower.jpg", 640, 480);
        // The server answers with the bytes of the JPEG FakeMedia just wrote, so the download is a
        // real image; the file must be put before its bytes are read.
        byte[] flower = Files.readAllBytes(new File(Environment.getExternalStorageDirectory(), "Download/flower.jpg").toPath());
        server.createContext("/pics/flower.jpg", exchange -> {
            exchange.sendResponseHeaders(200, flower.length);
            exchange.getResponseBody().write(flower);
            exchange.close();
        });
        server.start();
        try {
            FakeMedia.put("DCIM/Camera", "sea.jpg", 640, 480);
            File sea = new File(Environment.getExternalStorageDirectory(), "DCIM/Camera/sea.jpg");
            Intent send = new Intent(Intent.ACTION_SEND).setClass(app, SplashActivity.class).setType("image/jpeg")
                    .putExtra(Intent.EXTRA_STREAM, Uri.fromFile(sea))
                    .putExtra(Intent.EXTRA_TEXT, "http://127.0.0.1:" + server.getAddress().getPort() + "/pics/flower.jpg");
            AppDriver.start(send);
            AppDriver.settle(Duration.ofSeconds(2));
            AppDriver.settle(Duration.ofMillis(500));
            AppDriver.followNext();
            Activity services = follow(JukouSelectServiceActivity.class);
            services.findViewById(R.id.select_print_plain_paper).performClick();
            Activity list = follow(JukouImportedFileListActivity.class);
            ListView files = list.findViewById(R.id.imported_file_list);
            AppDriver.waitFor(() -> files.getAdapter() != null && files.getAdapter().getCount() == 2);
        } finally {
            // Stops the server with no delay even when the test fails, so its port is released.
            server.stop(0);
        }
    }

    @Test
    public void aShareWithNothingToImportClosesTheSplash() throws Exception {
        // A text share with no stream and no text leaves nothing to import.
        Activity splash = AppDriver.start(new Intent(Intent.ACTION_SEND).setClass(app, SplashActivity.class).setType("text/plain"));
        AppDriver.settle(Duration.ofSeconds(2));
        AppDriver.settle(Duration.ofMillis(500));
        Intent start = AppDriver.nextStarted();
        // The importer is started from the intent the splash started and must finish at once; its
        // result code is then handed to the splash by hand, after which the splash must be
        // finishing as well.
        Activity importer = AppDriver.start(start);
        assertTrue(importer.isFinishing());
        shadowOf(splash).receiveResult(start, shadowOf(importer).getResultCode(), null); // Android hands the result back
        assertTrue(splash.isFinishing());
    }

    /**
     * Waits for the next started intent and starts it through AppDriver with the class the caller
     * expects.
     */
    private static Activity follow(Class<? extends Activity> expected) throws Exception {
        return AppDriver.start(AppDriver.waitForNext(), expected);
    }
}
