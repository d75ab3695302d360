/*
 * Drives the app end to end under Robolectric against a TcpMachine that serves three generated
 * JPEG files. It checks that a scan lands byte for byte in the scan save directory, and that the
 * scanned file list can preview, share, open and delete those files. One machine and one scan
 * folder are shared by every test: startMachine creates them once, setUp resets the machine before
 * each test, and stopMachine closes it. Most tests go through scanFromTheList, which leaves the
 * machine holding its SCAN_PARAMS answers, so each test chooses when the scan goes on by calling
 * release, failAt or holdAnswers.
 */
package com.elsadex.fb.mcopy.tcp;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Process;
import android.os.storage.StorageManager;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.elsadex.fb.mcopy.AppDriver;
import com.elsadex.fb.mcopy.R;
import com.elsadex.fb.mcopy.app.AppBean;
import com.elsadex.fb.mcopy.app.ServiceType;
import com.elsadex.fb.mcopy.common.activities.JukouImagePreviewActivity;
import com.elsadex.fb.mcopy.common.activities.JukouProcessCancelActivity;
import com.elsadex.fb.mcopy.error.activities.EisaiErrorDetailActivity;
import com.elsadex.fb.mcopy.document.JukouDocument;
import com.elsadex.fb.mcopy.main.activities.JukouMainMenuActivity;
import com.elsadex.fb.mcopy.qrcode.activities.QRCodeActivity;
import com.elsadex.fb.mcopy.scan.activities.EisaiScanProcessActivity;
import com.elsadex.fb.mcopy.scan.activities.JukouScanFileListActivity;
import com.elsadex.fb.mcopy.setting.activities.JukouSettingScreenActivity;
import com.elsadex.fb.mcopy.stubs.TcpMachine;
import com.elsadex.fb.mcopy.utils.FileProviderHelper;

import org.apache.commons.io.FileUtils;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.StorageVolumeBuilder;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;

/** Job 21 (and 24 for scans): scanning from the TCP machine's stand-in, and the scanned file list. */
@RunWith(RobolectricTestRunner.class)
public class TcpScanTest {

    /**
     * Shared by all tests and reset in setUp before each one, because tests leave failAt,
     * holdAnswers and notReady calls on it.
     */
    private static TcpMachine machine;
    /**
     * Holds scan_0001.jpg to scan_0003.jpg; saved, shared and opened bytes are all compared
     * against these files.
     */
    private static Path scans;

    @BeforeClass
    public static void startMachine() throws Exception {
        machine = Host.startMachine();
        scans = Files.createTempDirectory("machine-scans");
        for (int i = 1; i <= 3; i++) {
            // The names are rebuilt later with the same "scan_000" + i pattern, which only works
            // for single-digit i.
            AppDriver.jpeg(scans.resolve("scan_000" + i + ".jpg").toFile(), 300 + i, 200);
        }
        // The SD card test points the machine at another folder and restores this one in its
        // finally block.
        machine.setScanFolder(scans);
    }

    @AfterClass
    public static void stopMachine() {
        machine.close();
    }

    @Before
    public void setUp() throws Exception {
        machine.reset();
        Host.atHome();
        Host.installShareApp();
    }

    @Test
    public void aScanIsSavedAndListedAndItsFilesArePreviewedSharedAndDeleted() throws Exception {
        // Enters the list through the main menu's scan item; the other tests start the list
        // activity directly.
        Activity menu = AppDriver.start(new Intent(AppDriver.context(), JukouMainMenuActivity.class));
        menu.findViewById(R.id.select_scan_item_button).performClick();
        JukouScanFileListActivity list = AppDriver.start(Host.nextStartedActivity(), JukouScanFileListActivity.class);

        // On the home network the connect button shows the QR code in scan mode.
        clickConnect(list);
        QRCodeActivity qr = AppDriver.start(Host.nextStartedActivity(), QRCodeActivity.class);
        assertEquals("02", qr.getIntent().getStringExtra("INTENT_KEY_APP_TYPE"));
        qr.findViewById(R.id.send_or_connect).performClick();
        // Approving the network request leads to the pre-scan service, which scanFromTheList notes
        // only runs before the first scan.
        Host.answerNetworkRequest(true);
        Host.runStartedService(); // the pre-scan
        // notReady(2) is set after the pre-scan has run, so only the scan service meets the two
        // not-ready answers and has to ask again.
        machine.notReady(2);
        AppDriver.start(Host.nextStartedActivity(), EisaiScanProcessActivity.class);
        Host.runStartedService(); // the scan: the machine is not ready twice, the app asks again
        // The scan service starts the list again when it ends, so the list is the next started
        // activity.
        list = AppDriver.start(Host.nextStartedActivity(), JukouScanFileListActivity.class);

        // Takes the first entry of the scan save directory as the folder this scan made; all three
        // files are then checked inside it.
        File saved = new File(AppBean.getAppSettings().getScanSaveDirectory()).listFiles()[0];
        for (int i = 1; i <= 3; i++) {
            String name = "scan_000" + i + ".jpg";
            assertArrayEquals(Files.readAllBytes(scans.resolve(name)), Files.readAllBytes(new File(saved, name).toPath()));
        }
        ListView files = list.findViewById(R.id.imported_scan_file_list);
        // Rows load asynchronously, so the test waits for the adapter and for the last file before
        // it counts folder rows.
        Host.waitFor(() -> files.getAdapter() != null && row(files, "scan_0003.jpg") >= 0);
        List<String> folders = new java.util.ArrayList<>(); // the dated folder once, no row for the scan folder itself
        for (int i = 0; i < files.getAdapter().getCount(); i++) {
            JukouDocument item = (JukouDocument) files.getAdapter().getItem(i);
            if (item.isFolder()) {
                folders.add(item.getFileName());
            }
        }
        // Compares the whole list, so an extra folder row or a row for the save directory itself
        // fails the test.
        assertEquals(List.of(saved.getName()), folders);

        // rowView asks the adapter for a freshly built row view (convertView null) rather than for
        // a child of the ListView.
        View toPreview = rowView(files, "scan_0001.jpg").findViewById(R.id.item_go_to_preview);
        java.util.ArrayList<View> words = new java.util.ArrayList<>();
        toPreview.findViewsWithText(words, list.getString(R.string.act_preview), View.FIND_VIEWS_WITH_TEXT);
        assertEquals(1, words.size()); // the button shows its word
        toPreview.performClick();
        Activity preview = AppDriver.start(Host.nextStartedActivity(), JukouImagePreviewActivity.class);
        // The preview's action bar title must be the file name of the row that was clicked.
        assertEquals("scan_0001.jpg", preview.getActionBar().getTitle().toString());

        // Footer buttons as the steps below use them: 3 shares through a chooser, 1 deletes after
        // a confirm dialog, and this one, 2, opens.
        View open = list.findViewById(R.id.image_button_2_of_3_in_footer);
        rowView(files, "scan_0001.jpg").findViewById(R.id.item_select_region).performClick();
        assertTrue(open.isEnabled());
        rowView(files, "scan_0002.jpg").findViewById(R.id.item_select_region).performClick();
        // Open is enabled with one selected file and disabled once a second is selected; the share
        // below then carries both files.
        assertFalse(open.isEnabled());
        list.findViewById(R.id.image_button_3_of_3_in_footer).performClick();
        Intent share = AppDriver.nextStarted();
        assertEquals(Intent.ACTION_CHOOSER, share.getAction());
        // The chooser wraps the send intent, whose EXTRA_STREAM list holds one content Uri for
        // each selected file.
        List<Uri> streams = ((Intent) share.getParcelableExtra(Intent.EXTRA_INTENT)).getParcelableArrayListExtra(Intent.EXTRA_STREAM);
        assertEquals(2, streams.size());
        // Index 0 must match scan_0001.jpg and index 1 scan_0002.jpg, read back through the
        // FileProvider authority rather than from file paths.
        for (int i = 0; i < 2; i++) {
            assertEquals(FileProviderHelper.AUTHORITY, streams.get(i).getAuthority());
            try (InputStream in = AppDriver.context().getContentResolver().openInputStream(streams.get(i))) {
                assertArrayEquals(Files.readAllBytes(scans.resolve("scan_000" + (i + 1) + ".jpg")), in.readAllBytes());
            }
        }

        list.findViewById(R.id.image_button_1_of_3_in_footer).performClick();
        // Confirms the delete of the two selected files; scan_0003.jpg, which was never selected,
        // must stay.
        Host.clickDialogButton(list, DialogInterface.BUTTON_POSITIVE);
        Host.waitFor(() -> row(files, "scan_0001.jpg") < 0);
        assertEquals(-1, row(files, "scan_0002.jpg"));
        assertTrue(row(files, "scan_0003.jpg") >= 0);
        // Checking the folder on disk shows the delete removed the files themselves, not only
        // their rows.
        assertEquals(Arrays.asList("scan_0003.jpg"), Arrays.asList(saved.list()));
    }

    @Test
    public void aSelectedScanOpensWithAnotherAppAndAnEjectClearsTheSelection() throws Exception {
        // Builds a scan folder by hand instead of scanning, so the list shows one file without any
        // machine traffic.
        File folder = new File(AppBean.getAppSettings().getScanSaveDirectory(), "scan-2601011200");
        folder.mkdirs();
        Files.copy(scans.resolve("scan_0001.jpg"), new File(folder, "scan_0001.jpg").toPath());
        AppBean.getAppSettings().setServiceType(ServiceType.SCAN);
        Activity list = AppDriver.start(new Intent(AppDriver.context(), JukouScanFileListActivity.class));
        ListView files = list.findViewById(R.id.imported_scan_file_list);
        Host.waitFor(() -> files.getAdapter() != null && row(files, "scan_0001.jpg") >= 0);

        rowView(files, "scan_0001.jpg").findViewById(R.id.item_select_region).performClick();
        list.findViewById(R.id.image_button_2_of_3_in_footer).performClick();
        // Button 2 starts a chooser whose EXTRA_INTENT is an ACTION_VIEW intent; its content Uri
        // must resolve to image/jpeg and to the original bytes.
        Intent open = AppDriver.nextStarted().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals("image/jpeg", AppDriver.context().getContentResolver().getType(open.getData()));
        try (InputStream in = AppDriver.context().getContentResolver().openInputStream(open.getData())) {
            assertArrayEquals(Files.readAllBytes(scans.resolve("scan_0001.jpg")), in.readAllBytes());
        }

        // An eject broadcast for a storage path; afterwards the selection count must drop to 0 and
        // the delete button must be disabled.
        AppDriver.context().sendBroadcast(new Intent(Intent.ACTION_MEDIA_EJECT, Uri.parse("file:///storage/card")));
        // Polled because the broadcast is handled after sendBroadcast returns.
        Host.waitFor(() -> ((TextView) list.findViewById(R.id.selected_file_count_value)).getText().toString().equals("0"));
        assertFalse(list.findViewById(R.id.image_button_1_of_3_in_footer).isEnabled());
    }

    @Test
    public void aLostConnectionIsReconnectedFromTheErrorScreenAndTheScanGoesOn() throws Exception {
        // On the machine's SSID the connect button goes straight to the scan, with no QR screen in
        // between, which is what scanFromTheList relies on.
        Host.onWifi(Host.MACHINE_SSID);
        scanFromTheList();
        // Arms a DROP at SCAN_FILE (argument 2) while the SCAN_PARAMS answers are still held, then
        // releases them so the scan runs into the drop.
        machine.failAt(TcpMachine.SCAN_FILE, 2, TcpMachine.DROP).release();
        // The app reads on for its retries (about 18 s), then offers to reconnect.
        Activity error = AppDriver.start(Host.nextStartedActivity(), EisaiErrorDetailActivity.class);
        Button reconnect = error.findViewById(R.id.settings_button);
        assertEquals(error.getString(R.string.act_reconnect_to_machine), reconnect.getText().toString());
        reconnect.performClick();
        // Reconnecting leads back to the list, and the saved folder must then hold all three
        // files, so the scan went on past the drop.
        assertEquals(JukouScanFileListActivity.class.getName(), Host.nextStartedActivity().getComponent().getClassName());
        String[] saved = new File(AppBean.getAppSettings().getScanSaveDirectory()).listFiles()[0].list();
        // Sorted because File.list gives no order, while the expected array is in name order.
        Arrays.sort(saved);
        assertArrayEquals(new String[]{"scan_0001.jpg", "scan_0002.jpg", "scan_0003.jpg"}, saved);
    }

    @Test
    public void aScanCancelledFromTheLostConnectionScreenWaitsForTheMachineWithoutBlockingTheScreen() throws Exception {
        Host.onWifi(Host.MACHINE_SSID);
        scanFromTheList();
        machine.failAt(TcpMachine.SCAN_FILE, 2, TcpMachine.DROP).release();
        Activity error = AppDriver.start(Host.nextStartedActivity(), EisaiErrorDetailActivity.class);
        // The click must return before the screen finishes; waitFor then polls until the cancel
        // has been sent and the screen closes.
        error.findViewById(R.id.back_to_list).performClick();
        assertFalse(error.isFinishing()); // the click returns at once; the screen then waits for the cancel
        Host.waitFor(() -> error.isFinishing());
        // The machine must have received the cancel before the list is checked as the last started
        // activity.
        assertTrue(machine.cancelReceived());
        assertEquals(JukouScanFileListActivity.class.getName(), AppDriver.lastStarted().getComponent().getClassName());
    }

    @Test
    public void aCancelWhileSavingAndAMachineErrorReachTheirScreens() throws Exception {
        Host.onWifi(Host.MACHINE_SSID);
        EisaiScanProcessActivity scan = scanFromTheList();
        // Waits for the second SCAN_PARAMS request, so the stop arrives in the middle of the scan
        // while answers are still held.
        Host.waitFor(() -> machine.count(TcpMachine.SCAN_PARAMS) == 2);
        // Stop is chosen from the options menu and confirmed before release, so the cancel is in
        // place before the held answers let the scan continue.
        scan.onOptionsItemSelected(new RoboMenuItem(R.id.action_send_file_stop));
        Host.clickDialogButton(scan, DialogInterface.BUTTON_POSITIVE);
        machine.release();
        Activity cancel = AppDriver.start(Host.nextStartedActivity(), JukouProcessCancelActivity.class);
        assertTrue(machine.cancelReceived());
        assertEquals(cancel.getString(R.string.message_notice_stop_store),
                ((TextView) cancel.findViewById(R.id.scan_cancel_message)).getText().toString());
        cancel.findViewById(R.id.go_back_to_scan_list_button).performClick();
        assertEquals(JukouScanFileListActivity.class.getName(), AppDriver.nextStarted().getComponent().getClassName());

        // Second half: REASON_JOB can be armed before scanFromTheList, since the scan cannot pass
        // SCAN_PARAMS until release.
        machine.reset();
        machine.failAt(TcpMachine.SCAN_FILE, 2, TcpMachine.REASON_JOB);
        scanFromTheList();
        machine.release();
        Activity error = AppDriver.start(Host.nextStartedActivity(), EisaiErrorDetailActivity.class);
        // The error screen must show the job error text, and its back button must lead to the
        // list.
        assertEquals(error.getString(R.string.message_error_tcp_content_dfe_job),
                ((TextView) error.findViewById(R.id.content_error)).getText().toString());
        error.findViewById(R.id.back_to_list).performClick();
        assertEquals(JukouScanFileListActivity.class.getName(), AppDriver.nextStarted().getComponent().getClassName());
    }

    @Test
    public void aScanInterruptedAfterItsSaveNoticeIsRecoveredAtTheMainMenu() throws Exception {
        Host.onWifi(Host.MACHINE_SSID);
        EisaiScanProcessActivity scan = scanFromTheList();
        // Holds the SCAN_SAVED answers and releases SCAN_PARAMS, so the scan goes on until its
        // save notices stop being answered.
        machine.holdAnswers(TcpMachine.SCAN_SAVED).release(TcpMachine.SCAN_PARAMS);
        // Four save notices must reach the machine, and the screen must show the saving message,
        // before the app is started again.
        Host.waitFor(() -> machine.savedNotices().size() == 4);
        Host.waitFor(() -> scan.findViewById(R.id.scan_file_saving_message) != null);
        assertNull(scan.findViewById(R.id.navigation_text)); // the state before receiving is gone
        // The app dies here, with the first file received; at its next start the main menu puts it in the scan folder.
        AppDriver.start(new Intent(AppDriver.context(), JukouMainMenuActivity.class));
        // The recovery result arrives as a dialog; its message must be the recovery success text.
        Host.waitFor(() -> ShadowDialog.getLatestDialog() != null);
        assertEquals(AppDriver.context().getString(R.string.message_notice_scan_file_recovery_success),
                ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString());
        File[] saved = new File(AppBean.getAppSettings().getScanSaveDirectory()).listFiles();
        assertArrayEquals(Files.readAllBytes(scans.resolve("scan_0001.jpg")),
                Files.readAllBytes(new File(saved[0], "scan_0001.jpg").toPath()));
        // The recovery list must be empty once the main menu has moved the file into the scan
        // folder.
        assertTrue(AppBean.getAppSettings().getScanRecoveryList().isEmpty());
        machine.release(); // lets the interrupted service end before the next test
        AppDriver.settle(Duration.ofSeconds(1));
    }

    @Test
    public void withTheSdCardChosenInTheSettingsAScanIsSavedOnTheCard() throws Exception {
        // The host's part: a mounted removable card; the app finds its mount point as /storage/<uuid>.
        String hex = UUID.randomUUID().toString().toUpperCase();
        // Uses the first eight hex characters of a random UUID, so "3f2a9c1b-..." gives
        // "3F2A-9C1B"; each run gets a new card folder.
        String uuid = hex.substring(0, 4) + "-" + hex.substring(4, 8);
        File storage = new File("/storage");
        // Remembered so that finally removes /storage only when this test created it.
        boolean madeStorage = !storage.exists();
        File card = new File(storage, uuid);
        Path two = Files.createTempDirectory("machine-scans-two");
        try {
            // mkdirs returns false for a folder that already exists, so a leftover card folder
            // with the same id fails here.
            assertTrue(card.mkdirs());
            // Registers the folder as a mounted, removable volume whose file-system uuid matches
            // the folder name.
            shadowOf(AppDriver.context().getSystemService(StorageManager.class)).addStorageVolume(new StorageVolumeBuilder(
                    "public:179,1", card, "SD card", Process.myUserHandle(), Environment.MEDIA_MOUNTED)
                    .setIsRemovable(true).setFsUuid(uuid).build());
            ShadowEnvironment.setExternalStoragePublicDirectory(card.toPath()); // the app's files folder is on the card
            AppDriver.freeStorage(card.getPath(), 100_000, 50_000);

            FragmentActivity settings = (FragmentActivity) AppDriver.start(new Intent(AppDriver.context(), JukouSettingScreenActivity.class));
            settings.findViewById(R.id.scan_setting_switch_button).performClick();
            // Settles so the chooser dialog fragment exists before it is looked up by its tag.
            AppDriver.settle(Duration.ofMillis(100));
            DialogFragment chooser = (DialogFragment) settings.getSupportFragmentManager().findFragmentByTag("DIALOG_TAG_SD_PATH_CHOOSER");
            ((android.app.AlertDialog) chooser.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            AppDriver.settle(Duration.ofMillis(100));
            String folder = AppBean.getAppSettings().getScanSaveDirectory();
            // Choosing the card moves the save folder to card/Android/data/package/scan/, with a
            // trailing slash.
            assertEquals(card + "/Android/data/" + AppDriver.context().getPackageName() + "/scan/", folder);

            // Only two files go into the second folder, so a count of two in the saved folder
            // proves the scan came from it.
            for (int i = 1; i <= 2; i++) {
                Files.copy(scans.resolve("scan_000" + i + ".jpg"), two.resolve("scan_000" + i + ".jpg"));
            }
            machine.setScanFolder(two);
            Host.onWifi(Host.MACHINE_SSID);
            scanFromTheList();
            machine.release();
            assertEquals(JukouScanFileListActivity.class.getName(), Host.nextStartedActivity().getComponent().getClassName());
            // The card is new for this run, so this scan's folder is taken to be its first entry.
            File saved = new File(folder).listFiles()[0];
            assertEquals(2, saved.list().length);
            for (int i = 1; i <= 2; i++) {
                String name = "scan_000" + i + ".jpg";
                assertArrayEquals(Files.readAllBytes(two.resolve(name)), Files.readAllBytes(new File(saved, name).toPath()));
            }
        } finally {
            // Restores the three-file folder for the other tests, which share the machine.
            machine.setScanFolder(scans);
            FileUtils.deleteDirectory(card);
            FileUtils.deleteDirectory(two.toFile());
            if (madeStorage) {
                storage.delete(); // only if empty
            }
        }
    }

    /** The phone is on the machine's network: the list's connect button (pre-scans and) scans, answers to 4400 held. */
    private static EisaiScanProcessActivity scanFromTheList() throws Exception {
        AppBean.getAppSettings().setServiceType(ServiceType.SCAN);
        JukouScanFileListActivity list = (JukouScanFileListActivity) AppDriver.start(new Intent(AppDriver.context(), JukouScanFileListActivity.class));
        // Read before clicking connect so the test knows whether a pre-scan service comes first;
        // it must run before nextStartedActivity returns the scan activity.
        boolean preScan = AppBean.getAppSettings().shouldProcessPreScanService(); // only before the first scan
        clickConnect(list);
        if (preScan) {
            Host.runStartedService();
        }
        Intent next = Host.nextStartedActivity();
        // Answers are held after the scan activity's intent exists but before the activity and its
        // service run, so the caller decides when the scan goes on.
        machine.holdAnswers(TcpMachine.SCAN_PARAMS);
        EisaiScanProcessActivity scan = AppDriver.start(next, EisaiScanProcessActivity.class);
        Host.runStartedService();
        return scan;
    }

    /**
     * Linear search by file name over the adapter, returning -1 when the name is absent; callers
     * use that to wait for a row or check that it was removed.
     */
    private static int row(ListView files, String name) {
        for (int i = 0; i < files.getAdapter().getCount(); i++) {
            if (((JukouDocument) files.getAdapter().getItem(i)).getFileName().equals(name)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Callers only pass names that are already listed, because row gives -1 for any other name.
     */
    private static View rowView(ListView files, String name) {
        return files.getAdapter().getView(row(files, name), null, files);
    }

    private static void clickConnect(FragmentActivity list) {
        // Settles for 200 ms before reading the options menu; the connect button sits inside the
        // action view of a menu item, reached through Robolectric's shadow.
        AppDriver.settle(Duration.ofMillis(200));
        android.view.Menu options = shadowOf(list).getOptionsMenu();
        options.findItem(R.id.action_scan_start_connection_button).getActionView().findViewById(R.id.connect_button).performClick();
    }
}
