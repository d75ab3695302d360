/*
 * Drives the app's scan and send paths end to end under Robolectric, against an SdCardMachine
 * served from a temporary folder. Each test starts a fresh machine, fakes a connected Wi-Fi
 * network whose SSID is the one the app's settings expect, and registers free storage for the scan
 * folder. The tests start screens by intent, click through them and run each service the app
 * starts. They then check the screens, the current error setting and what the machine recorded.
 * Robolectric only records the activities and services the app starts, so the helpers take each
 * recorded intent and start it themselves.
 */
package com.elsadex.fb.mcopy.flashair;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.net.wifi.SupplicantState;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.widget.ListView;

import com.elsadex.fb.mcopy.AppDriver;
import com.elsadex.fb.mcopy.R;
import com.elsadex.fb.mcopy.app.AppBean;
import com.elsadex.fb.mcopy.app.AppSettings;
import com.elsadex.fb.mcopy.app.Constant;
import com.elsadex.fb.mcopy.document.JukouDocument;
import com.elsadex.fb.mcopy.error.activities.JukouErrorDetailActivity;
import com.elsadex.fb.mcopy.help.activities.JukouHowToConnectDfeActivity;
import com.elsadex.fb.mcopy.main.activities.JukouMainMenuActivity;
import com.elsadex.fb.mcopy.print.activities.JukouFileSendActivity;
import com.elsadex.fb.mcopy.scan.activities.JukouScanFileListActivity;
import com.elsadex.fb.mcopy.scan.activities.JukouScanProcessActivity;
import com.elsadex.fb.mcopy.stubs.SdCardMachine;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowNetwork;
import org.robolectric.shadows.ShadowNetworkCapabilities;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWifiInfo;

import java.awt.image.BufferedImage;
import java.io.File;
import java.net.InetAddress;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.imageio.ImageIO;

/** Jobs 22 and 23: scan from and print to the SD-card machine's stand-in; key exchange faults. */
@RunWith(RobolectricTestRunner.class)
public class SdCardMachineTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Bounds each wait on the app's work with the machine: waiting for a started activity, for the
     * adapter or for a success view.
     */
    private static final Duration WAIT = Duration.ofSeconds(30);

    private SdCardMachine machine;

    @Before
    public void setUp() throws Exception {
        // The machine is started on a new folder and the app pointed at it before any screen runs;
        // the field keeps it for tearDown.
        machine = SdCardMachine.start(tmp.newFolder("machine")).pointAppHere();
        onTheMachinesNetwork();
        String scanDir = AppBean.getAppSettings().getScanSaveDirectory();
        new File(scanDir).mkdirs();
        // Registers 1 << 20 (1,048,576) blocks, with 1 << 19 (524,288) of them free and available,
        // so a free-space check on the scan folder sees half the storage free.
        AppDriver.freeStorage(scanDir, 1 << 20, 1 << 19);
    }

    @After
    public void tearDown() {
        // Closing after each test lets the next setUp start its own machine.
        machine.close();
    }

    @Test
    public void scannedFilesAreSavedAndListed() throws Exception {
        machine.setIdle("03", "00");
        File folder = tmp.newFolder("scans");
        machine.setScanFolder(folder);
        // Files of different sizes get different seeded bytes, so the byte comparisons below can
        // tell the two apart.
        byte[] first = AppDriver.write(new File(folder, "scan1.pdf"), 70_000);
        byte[] second = AppDriver.write(new File(folder, "scan2.jpg"), 3_000);

        Activity menu = AppDriver.start(new Intent(AppDriver.context(), JukouMainMenuActivity.class));
        menu.findViewById(R.id.select_scan_item_button).performClick();
        Activity list = AppDriver.start(nextStartedActivity(), JukouScanFileListActivity.class);
        // The connect button sits in an action view of the options menu, so it is reached through
        // the shadow's options menu and not the content view.
        shadowOf(list).getOptionsMenu().findItem(R.id.action_scan_start_connection_button).getActionView()
                .findViewById(R.id.connect_button).performClick();
        Activity scan = connectAndScan(nextStartedActivity());

        // The finished scan screen starts the file list again; that intent is taken now and
        // started only after the checks on the scan screen.
        Intent back = nextStartedActivity();
        assertTrue(scan.isFinishing());
        // only the receiving state shows: the connection number and the save guide are gone
        assertNotNull(scan.findViewById(R.id.scan_file_saving_message));
        assertNull(scan.findViewById(R.id.scan_connection_confirm_number));
        assertNull(scan.findViewById(R.id.navigation_text));
        assertTrue(machine.awaitStatus("02", 1000));
        // Saved scans must land in exactly one subfolder of the scan directory, holding
        // byte-for-byte copies of the machine's files.
        File[] saved = new File(AppBean.getAppSettings().getScanSaveDirectory()).listFiles(File::isDirectory);
        assertEquals(1, saved.length);
        assertArrayEquals(first, Files.readAllBytes(new File(saved[0], "scan1.pdf").toPath()));
        assertArrayEquals(second, Files.readAllBytes(new File(saved[0], "scan2.jpg").toPath()));
        Activity shown = AppDriver.start(back, JukouScanFileListActivity.class);
        ListView listView = shown.findViewById(R.id.imported_scan_file_list);
        List<String> names = new ArrayList<>();
        // The list's adapter is only there once the list has loaded, so the test waits for it
        // before reading items.
        AppDriver.waitFor(() -> listView.getAdapter() != null, WAIT);
        for (int i = 0; i < listView.getAdapter().getCount(); i++) {
            names.add(((JukouDocument) listView.getAdapter().getItem(i)).getFileName());
        }
        // Both names must be present, in any order; on failure the message shows the whole list.
        assertTrue(names.toString(), names.containsAll(Arrays.asList("scan1.pdf", "scan2.jpg")));
    }

    @Test
    public void aPngIsSentAsAJpegUnderItsOwnNameBesideAJpegWhoseNameStartsTheSame() throws Exception {
        machine.setIdle("02", "00");
        File png = new File(tmp.getRoot(), "docs/IMG_1.png");
        png.getParentFile().mkdirs();
        ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "png", png);
        ArrayList<JukouDocument> documents = new ArrayList<>();
        documents.add(new JukouDocument(png));
        documents.add(new JukouDocument(AppDriver.jpeg(new File(tmp.getRoot(), "docs/IMG_10.jpg"), 8, 8)));

        Activity send = sendDocuments(documents);
        AppDriver.waitFor(() -> send.findViewById(R.id.print_file_send_success_message) != null, WAIT);
        // The first document, IMG_1.png, must arrive as IMG_1.jpg, while IMG_10.jpg, whose name
        // begins with IMG_1, keeps its own name. Entries are checked in the order the documents
        // were listed.
        assertEquals("IMG_1.jpg", machine.receivedFiles().get(0).entryName);
        assertEquals("IMG_10.jpg", machine.receivedFiles().get(1).entryName);
    }

    @Test
    public void documentsSentWithAppType01ReachTheMachine() throws Exception {
        machine.setIdle("02", "00");
        ArrayList<JukouDocument> documents = new ArrayList<>();
        byte[] a = AppDriver.write(new File(tmp.getRoot(), "docs/a.pdf"), 50_000);
        // Sizes of 50,000 and 1,000 bytes give distinct seeded contents, so a swapped or truncated
        // file fails the content checks.
        byte[] b = AppDriver.write(new File(tmp.getRoot(), "docs/b.pdf"), 1_000);
        documents.add(new JukouDocument(new File(tmp.getRoot(), "docs/a.pdf")));
        documents.add(new JukouDocument(new File(tmp.getRoot(), "docs/b.pdf")));

        Activity send = sendDocuments(documents);
        AppDriver.waitFor(() -> send.findViewById(R.id.print_file_send_success_message) != null, WAIT);
        // Once sending succeeds, the sending message is gone and only the success state shows.
        assertNull(send.findViewById(R.id.print_file_sending_message));
        assertEquals(2, machine.receivedFiles().size());
        assertEquals("a.pdf", machine.receivedFiles().get(0).entryName);
        assertArrayEquals(a, machine.receivedFiles().get(0).content);
        assertEquals("b.pdf", machine.receivedFiles().get(1).entryName);
        assertArrayEquals(b, machine.receivedFiles().get(1).content);
        assertTrue(machine.awaitStatus("02", 1000));
    }

    @Test
    public void aRefusedKeyOrAWrongHashEndsInTheErrorDetails() throws Exception {
        machine.setIdle("02", "00");
        // With the key refused, sending must stop before any file arrives. The next screen must be
        // the error details, with PRINT_ERR_SYSTEM_OTHER as the current error.
        machine.refuseKey("01");
        ArrayList<JukouDocument> documents = new ArrayList<>();
        AppDriver.write(new File(tmp.getRoot(), "doc.pdf"), 100);
        documents.add(new JukouDocument(new File(tmp.getRoot(), "doc.pdf")));
        sendDocuments(documents);
        AppDriver.start(nextStartedActivity(), JukouErrorDetailActivity.class);
        assertEquals(Constant.JukouErrorType.PRINT_ERR_SYSTEM_OTHER, AppSettings.getCurrentErrorType());
        assertTrue(machine.receivedFiles().isEmpty());

        // Clearing the refusal and turning on sendWrongHash moves the failure to the scan path's
        // key step. That must end in SCAN_ERR_CONFIRM_PIN_DFE_SERVICE_STOPPED, with no status
        // frame reaching the machine.
        machine.refuseKey(null);
        machine.sendWrongHash(true);
        machine.setIdle("03", "00");
        Intent guide = new Intent(AppDriver.context(), JukouHowToConnectDfeActivity.class);
        connectAndScan(guide.putExtra("INTENT_KEY_APP_TYPE", "02"));
        AppDriver.start(nextStartedActivity(), JukouErrorDetailActivity.class);
        assertEquals(Constant.JukouErrorType.SCAN_ERR_CONFIRM_PIN_DFE_SERVICE_STOPPED, AppSettings.getCurrentErrorType());
        assertTrue(machine.statusFrames().isEmpty());
    }

    /** The how-to-connect screen for a scan → connect → pre-scan → the scan screen and its service. */
    private static Activity connectAndScan(Intent guide) throws Exception {
        // Fails unless the guide carries app type "02". Clicking send_or_connect starts a service,
        // which is run by hand; the scan screen then starts, and the next started service is run
        // after it. The two runs must come in this order, because each takes the next service from
        // Robolectric's queue.
        assertEquals("02", guide.getStringExtra("INTENT_KEY_APP_TYPE"));
        Activity connect = AppDriver.start(guide, JukouHowToConnectDfeActivity.class);
        connect.findViewById(R.id.send_or_connect).performClick();
        runStartedService();
        Activity scan = AppDriver.start(nextStartedActivity(), JukouScanProcessActivity.class);
        runStartedService();
        return scan;
    }

    /** The how-to-connect screen started with app type "01" → send → the print service runs. */
    private Activity sendDocuments(ArrayList<JukouDocument> documents) throws Exception {
        Intent intent = new Intent(AppDriver.context(), JukouHowToConnectDfeActivity.class);
        intent.putExtra("INTENT_KEY_APP_TYPE", "01");
        intent.putParcelableArrayListExtra("INTENT_KEY_SEND_SELECTED_DOCUMENT", documents);
        // Together with the document list, the how-to-connect screen receives app type "01" and
        // service type "02", and clicking send_or_connect takes it to JukouFileSendActivity.
        intent.putExtra("INTENT_KEY_SEND_DFE_SERVICE_TYPE", "02");
        // No screen starts this yet; its caller would have chosen the SD-card machine, as the scan list does.
        AppBean.getAppSettings().setSelectedDfe(Constant.Dfe.JUKOU.getString());
        Activity connect = AppDriver.start(intent);
        connect.findViewById(R.id.send_or_connect).performClick();
        Activity send = AppDriver.start(nextStartedActivity(), JukouFileSendActivity.class);
        // The send screen must be started before its service is run, as with the scan screen.
        runStartedService();
        return send;
    }

    // ---- the host's part, through Robolectric's shadows

    private static void onTheMachinesNetwork() throws Exception {
        Context app = AppDriver.context();
        // Android reveals the connected Wi-Fi SSID only with location permission granted and
        // location on, so both are set before the connection info.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        AppDriver.locationOn(true);
        WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        wifi.setWifiEnabled(true);
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setSSID(AppBean.getAppSettings().getJukouWiFiSSID());
        shadowOf(info).setInetAddress(InetAddress.getByAddress(new byte[]{(byte) 192, (byte) 168, 0, 20}));
        shadowOf(info).setSupplicantState(SupplicantState.COMPLETED);
        shadowOf(wifi).setConnectionInfo(info);
        ShadowConnectivityManager cm = shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE));
        Network network = ShadowNetwork.newInstance(50);
        // Clearing Robolectric's default networks leaves this Wi-Fi network, id 50, as the only
        // one. Its capabilities carry TRANSPORT_WIFI for code that checks the transport and not
        // the legacy type.
        cm.clearAllNetworks();
        cm.addNetwork(network, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        NetworkCapabilities caps = ShadowNetworkCapabilities.newInstance();
        shadowOf(caps).addTransportType(NetworkCapabilities.TRANSPORT_WIFI);
        cm.setNetworkCapabilities(network, caps);
    }

    /** Runs the IntentService the app started, as Android would. */
    private static void runStartedService() throws Exception {
        // Each call takes the next recorded service intent off the queue, so repeated calls run
        // services in the order they were started.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertNotNull("no service started", intent);
        AppDriver.runService(intent);
    }

    private static Intent nextStartedActivity() {
        // Waits up to WAIT for the next activity the app starts and takes it off Robolectric's
        // queue.
        return AppDriver.waitForNext(WAIT);
    }
}
