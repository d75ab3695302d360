package com.elsadex.fb.mcopy.tcp;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.IntentFilter;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.net.wifi.SupplicantState;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.provider.Settings;

import androidx.core.content.FileProvider;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.elsadex.fb.mcopy.AppDriver;
import com.elsadex.fb.mcopy.stubs.TcpMachine;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowNetwork;
import org.robolectric.shadows.ShadowNetworkCapabilities;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowWifiInfo;

import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.time.Duration;
import java.util.Map;
import java.util.function.BooleanSupplier;

/**
 * The host's part in the TCP machine's jobs (Android's Wi-Fi, connectivity, location and service
 * start), played through Robolectric's shadows, and the stand-in machine on a port fixed for the
 * JVM (TCPProcess reads mcopy.tcp.host/port once).
 */
final class Host {
    static final String MACHINE_SSID = "711_PrintScan";

    private Host() {
    }

    static TcpMachine startMachine() throws Exception {
        synchronized (System.class) {
            if (System.getProperty("mcopy.tcp.port") == null) {
                try (ServerSocket s = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
                    System.setProperty("mcopy.tcp.port", String.valueOf(s.getLocalPort()));
                }
            }
            System.setProperty("mcopy.tcp.host", "127.0.0.1");
        }
        return TcpMachine.start(Integer.getInteger("mcopy.tcp.port"));
    }

    /**
     * Screen brightness set, storage with free space, location on (its permission is granted from
     * the manifest); Wi-Fi on, joined to the home network.
     */
    static void atHome() throws Exception {
        Settings.System.putInt(AppDriver.context().getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 100);
        AppDriver.freeStorage(AppDriver.context().getFilesDir().getPath(), 100_000, 50_000);
        AppDriver.locationOn(true);
        wifi().setWifiEnabled(true);
        onWifi("HomeNet");
    }

    /** An app on the phone that opens and receives shared files. */
    static void installShareApp() throws Exception {
        // FileProvider keeps its roots in a static cache; each Robolectric test has its own files dir.
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
        ShadowPackageManager pm = shadowOf(AppDriver.context().getPackageManager());
        ComponentName mail = new ComponentName("com.example.mail", "com.example.mail.Compose");
        pm.addActivityIfNotPresent(mail);
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_SEND);
        filter.addAction(Intent.ACTION_SEND_MULTIPLE);
        filter.addAction(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataType("*/*");
        pm.addIntentFilterForActivity(mail, filter);
    }

    static void onWifi(String ssid) throws Exception {
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setSSID(ssid);
        shadowOf(info).setInetAddress(InetAddress.getByAddress(new byte[]{(byte) 192, (byte) 168, (byte) 137, 20}));
        shadowOf(info).setSupplicantState(SupplicantState.COMPLETED);
        shadowOf(wifi()).setConnectionInfo(info);
    }

    /** Waits for the app's request for the machine's network, then joins it (or refuses). */
    static void answerNetworkRequest(boolean join) throws Exception {
        ConnectivityManager cm = (ConnectivityManager) AppDriver.context().getSystemService(Context.CONNECTIVITY_SERVICE);
        ShadowConnectivityManager scm = shadowOf(cm);
        waitFor(() -> !scm.getNetworkCallbacks().isEmpty());
        Network network = ShadowNetwork.newInstance(137);
        if (join) {
            scm.clearAllNetworks();
            NetworkInfo info = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                    ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
            scm.addNetwork(network, info);
            NetworkCapabilities caps = ShadowNetworkCapabilities.newInstance();
            shadowOf(caps).addTransportType(NetworkCapabilities.TRANSPORT_WIFI);
            scm.setNetworkCapabilities(network, caps);
            onWifi(MACHINE_SSID);
        }
        for (ConnectivityManager.NetworkCallback cb : scm.getNetworkCallbacks()) {
            if (join) {
                cb.onAvailable(network);
            } else {
                cb.onUnavailable();
            }
        }
    }

    /** Runs the IntentService the app started, as Android would (its worker thread). */
    static void runStartedService() throws Exception {
        Intent[] started = new Intent[1];
        waitFor(() -> (started[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null);
        AppDriver.runService(started[0]);
    }

    static void waitFor(BooleanSupplier condition) {
        AppDriver.waitFor(condition, Duration.ofSeconds(30));
    }

    /** Settles until the app starts an activity, and returns its intent. */
    static Intent nextStartedActivity() {
        return AppDriver.waitForNext(Duration.ofSeconds(30));
    }

    /** Clicks a button of the app's confirm dialog (JukouConfirmDialog) shown over the activity. */
    static void clickDialogButton(FragmentActivity activity, int which) {
        AppDriver.settle(Duration.ofMillis(100));
        DialogFragment dialog = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("CONFIRM_DIALOG_TAG");
        assertTrue("no confirm dialog", dialog != null);
        ((AlertDialog) dialog.getDialog()).getButton(which).performClick();
        AppDriver.settle(Duration.ofMillis(100));
    }

    static WifiManager wifi() {
        return (WifiManager) AppDriver.context().getSystemService(Context.WIFI_SERVICE);
    }
}
